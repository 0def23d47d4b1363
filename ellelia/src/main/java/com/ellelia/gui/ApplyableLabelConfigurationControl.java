package com.ellelia.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * The <b>ApplyableLabelConfigurationControl</b> class is an {@link Applyable} for a panel
 * with only a label showing instructions for the user.
 *
 * @see com.ellelia.gui.ApplyableConfigurationPanel
 * @see com.ellelia.gui.ApplyableConfiguration
 * @see com.ellelia.gui.Applyable
  */
public class ApplyableLabelConfigurationControl extends JPanel implements Applyable {
    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
   
    /** 
     * {@link JTextArea} containing the instructional text for this 
     * <b>ApplyableLabelConfigurationControl</b>.
     */
    private JTextArea descriptionArea;
    
    // **************************************************************************
    // CLASS METHODS
    // **************************************************************************
    
    
    /**
     * Constructs an <b>ApplyableLabelConfigurationControl</b> with given title and
     * message text.
     * 
     * @param title the title that should be displayed on a {@link TitledBorder}
     *        for this <b>ApplyableLabelConfigurationControl</b>.
     * @param descriptionText the descriptive a text that should be displayed
     *        in the content area of this <b>ApplyableLabelConfigurationControl</b>.
     */
    public ApplyableLabelConfigurationControl(String title, String descriptionText) {
        // This control holds no configuration, so it has no value to apply.
        super(new BorderLayout());
        setBorder(new TitledBorder(title));
        
        // The instructions are shown read-only and wrap at word boundaries to the panel's width.
        descriptionArea = new JTextArea(descriptionText);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        add(descriptionArea);
    }

    
    // **************************************************************************
    // MODIFICATION
    // **************************************************************************
    
    /**
     * Accepts the user's modifications to this
     * <b>ApplyableLabelConfigurationControl</b>.
     */
    public void apply() { 
        // do nothing 
    }
    
    public void setEnabled(boolean enabled) {
        // Passing the state on to the text area makes the instructions grey out along with the
        // panel.
        super.setEnabled(enabled);
	    descriptionArea.setEnabled(enabled);
    }
}
