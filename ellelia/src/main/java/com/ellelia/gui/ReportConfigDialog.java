/*
 * Dialog that edits a ReportConfig through a ReportConfigPanel and can also store it under a new
 * name in ReportPreferences. A name field and save check box sit above the scrollable panel, and
 * the constructor shows the dialog at once through display(). onOk decides whether the dialog
 * closes, and callers read isOk and getConfig afterwards.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ReportConfigDialog extends OkCancelDialog {
  
  

  private static final String STR_REPORT_CONFIGURATION = GuiConstants.get("report.configuration");
  private static final String STR_CONFIGURATION = GuiConstants.get("configuration");
  private static final String STR_SAVE = GuiConstants.get("save.configuration");
  private static final String STR_REPORT = GuiConstants.get("report");
  private static final String STR_FORMAT_MSG = GuiConstants.get("please.enter.unique.name2");
  private static final String STR_ERROR = GuiConstants.get("error");
  
  private ReportConfig config;
  /**
   * Becomes true only on an accepted OK; stays false after Cancel or a rejected duplicate name.
   */
  private boolean isOk = false;
  private ReportConfigPanel configPanel;
  private JTextField nameField;
  private JCheckBox saveCheckBox;
  private ReportPreferences prefs;


  
  public ReportConfigDialog(ReportConfig config, ReportPreferences prefs) {
    super(STR_REPORT_CONFIGURATION);
    this.config = config;
    this.prefs = prefs;
    
    JPanel saveAsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    nameField = new JTextField(STR_CONFIGURATION, 40);
    saveCheckBox = new JCheckBox(STR_SAVE);
    saveCheckBox.setSelected(false); 
    saveAsPanel.add(nameField);
    saveAsPanel.add(saveCheckBox);
    saveAsPanel.setBorder(new TitledBorder(STR_REPORT));
    getContentPane().add(BorderLayout.NORTH, saveAsPanel);
    
    configPanel = new ReportConfigPanel(config, false); 
    JScrollPane scrollPane = new JScrollPane(configPanel);
    getContentPane().add(BorderLayout.CENTER, scrollPane);
    
    display();
  }
  

  
  public ReportConfig getConfig() {
    return this.config;
  }
  
  public boolean isOk() {
    return this.isOk;
  }

  @Override
  protected void onOk() {
    
    
    if (saveCheckBox.isSelected()) {
      
      
      // Surrounding spaces are dropped, so "  Weekly " is checked and stored as "Weekly". On a
      // duplicate the error box shows and the dialog stays open with nothing applied.
      String name = nameField.getText().trim(); 
      if (!prefs.isDuplicate(name)) {
        this.isOk = true;
        // setName runs after apply so the typed name is what gets stored, and the configuration is
        // added only once the name has passed the duplicate check.
        configPanel.apply();
        config.setName(name);
        
        prefs.addConfiguration(config);
        
        super.onOk();
      } else {
        JOptionPane.showMessageDialog(this, STR_FORMAT_MSG, STR_ERROR, JOptionPane.ERROR_MESSAGE);
      }
    } else {
      
      // Without saving, the panel's changes go into the config, but its name stays as it was and
      // nothing is added to prefs.
      this.isOk = true;
      configPanel.apply();
      super.onOk();
    }
  }
  

  
  @Override
  protected void adjustSize() {
    // Fixed size regardless of content; anything larger scrolls inside the config panel's scroll
    // pane.
    setSize(500, 400);
    
  }
  
}
