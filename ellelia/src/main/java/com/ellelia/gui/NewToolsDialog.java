package com.ellelia.gui;

import com.ellelia.tool.ToolDescriptor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A dialog that allows user to choose a new tool. Returns a ToolDescriptor.
 */
public class NewToolsDialog extends OkCancelDialog {

  private JList descriptors;
  private ToolDescriptor selection = null;


  public NewToolsDialog(Console parent, String title, Vector toolDescriptors) {
    super(parent, title);
    // Content is built here, not passed to super, so there is no user panel.
    setUp(title, toolDescriptors);
  }

  public NewToolsDialog(Dialog dialog, String title, Vector toolDescriptors) {
    super (dialog, title);
    setUp(title, toolDescriptors);
  }

  private void setUp(String title, Vector toolDescriptors) {

    Container container = getContentPane();
    // Replaces the gradient panel's layout with one that has 4-pixel gaps.
    container.setLayout( new BorderLayout(4, 4) );

    // a message
    JLabel label = new JLabel(GuiConstants.get("select.tool"));
    container.add( label, BorderLayout.NORTH);

    // a list of possible tools.
    descriptors = new JList( toolDescriptors );
    descriptors.setCellRenderer( new IconListCellRenderer() );
    JScrollPane pane = new JScrollPane( descriptors );
    container.add( pane, BorderLayout.CENTER);

    // Buttons are added here because showDialog shows the dialog with show(), not display().
    addButtonsPanel();
    pack();
  }

  // accessor methods

  public ToolDescriptor getSelectedTool() {
    return selection;
  }

  /**
   * This method is mapped to the Ok button in the dialog box.
   * It stores the selected tool and disposes the dialog.
   */
  protected void onOk() {
    // null when nothing is selected; Cancel leaves selection null too.
    selection = (ToolDescriptor)descriptors.getSelectedValue();
    dispose();
  }

  /**
   * Displays the dialog and returns the reference to it.
   */
  public static NewToolsDialog showDialog( Dialog parent,
                                           String title, Vector v ) {
    NewToolsDialog dlg = new NewToolsDialog(parent, title, v);
    DialogUtil.centerDialog(parent, dlg);
    // Modal by default, so this returns only after the dialog closes and getSelectedTool is final.
    dlg.show();
    return dlg;
  }

  public static NewToolsDialog showDialog(Console parent,
                                          String title, Vector v) {
    NewToolsDialog dlg = new NewToolsDialog(parent, title, v);
    DialogUtil.centerDialog(parent, dlg);
    dlg.show();
    return dlg;
  }
}
