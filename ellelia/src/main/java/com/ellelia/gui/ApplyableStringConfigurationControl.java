package com.ellelia.gui;

import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <b>ApplyableStringConfigurationControl</b> class is the user interface
 * for an {@link ApplyableConfiguration} that wraps a single string value.
 *
 * @see com.ellelia.gui.ApplyableStringEnumerationConfigurationControl
 * @see com.ellelia.gui.ApplyableConfigurationPanel
 * @see com.ellelia.gui.ApplyableConfiguration
 * @see com.ellelia.gui.Applyable
 * @see com.ellelia.gui.ApplyableStringConfiguration
 */
public class ApplyableStringConfigurationControl extends JPanel implements Applyable {
    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
    /**
     * {@link JTextField} for this <b>ApplyableStringConfigurationControl</b>.
     */
    private JTextField stringField;
    
    /** TitledBorder for this ApplyableStringConfigurationControl that can be disabled */
    private DisableableTitledBorder border;
    
    /** An {@link ApplyableStringConfiguration} under control by this <b>ApplyableStringConfigurationControl</b>. */
    private ApplyableStringConfiguration config;
    
    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************
    
    /**
     * Constructs an <b>ApplyableStringConfigurationControl</b> to adjust a given
     * {@linkplain ApplyableStringConfiguration configuration} with a string value as input.
     * @param config an {@link ApplyableStringConfiguration} under control of this
     *        <b>ApplyableStringConfigurationControl</b>.
     * @param parentBranch a {@link Branch} that can be used to route UI actions.
     */
    public ApplyableStringConfigurationControl(ApplyableStringConfiguration config, Branch parentBranch) {
        super(new BorderLayout());
        border = new DisableableTitledBorder(config.getName());
        setBorder(border);
        this.config = config;
        // The field starts with the configuration's string, so a null value shows as empty.
        // Applying that empty field stores "" rather than null.
        stringField = new JTextField(config.getString());
	    stringField.setEnabled( config.getEnabled() );
	    // Editability is set separately from enabled state, so a field can be enabled but
	    // read-only.
	    stringField.setEditable( config.getEditable() );
        add(stringField);
    }
    
    // **************************************************************************
    // MODIFICATION
    // **************************************************************************
    
    /**
     * Accepts the user's modifications to this
     * <b>ApplyableStringConfigurationControl</b>.
     */
    public void apply() {
        config.setString(stringField.getText());
    }    

    /**
     * Set the string value of this <b>ApplyableStringConfigurationControl</b>.
     */
    public void setStringValue(String value) {
        // A null value is ignored and the field keeps its current text.
        if (!(value == null)) {
            this.stringField.setText(value);
        }
    }

    /** Sets the enabled or disabled state of this control */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        stringField.setEnabled(enabled);
        // The border title is greyed together with the field, so the whole control looks disabled.
        border.setEnabled(this, enabled);  
    }
}
