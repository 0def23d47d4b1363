package com.ellelia.gui;

import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The <b>ApplyableStringEnumerationConfigurationControl</b> class is the user
 * interface for an {@link ApplyableConfiguration} that wraps a single string
 * value which tested against for membership in a given, fixed set.
 *
 * @see com.ellelia.gui.ApplyableStringConfigurationControl
 * @see com.ellelia.gui.ApplyableConfigurationPanel
 * @see com.ellelia.gui.ApplyableConfiguration
 * @see com.ellelia.gui.Applyable
 * @see com.ellelia.gui.ApplyableStringEnumerationConfiguration
 */
public class ApplyableStringEnumerationConfigurationControl extends JPanel implements Applyable {
    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
    /** 
     * {@link JComboBox} for this <b>ApplyableStringEnumerationConfigurationControl</b>.
     */
    private JComboBox choiceBox;

    /** Titled border for this ApplyableStringEnumerationConfigurationControl */
    private DisableableTitledBorder mainBorder;    

    /** An {@link ApplyableStringEnumerationConfiguration} under control by this <b>ApplyableStringEnumerationConfigurationControl</b>. */
    private ApplyableStringEnumerationConfiguration config;
        
    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************
    
    /**
     * Constructs an <b>ApplyableStringEnumerationConfigurationControl</b> to adjust a given
     * {@linkplain ApplyableStringEnumerationConfiguration configuration} with a string value as input.
     * @param config an {@link ApplyableStringEnumerationConfiguration} under control of this
     *        <b>ApplyableStringEnumerationConfigurationControl</b>.
     * @param parentBranch a {@link Branch} that can be used to route UI actions.
     */
    public ApplyableStringEnumerationConfigurationControl(ApplyableStringEnumerationConfiguration config, 
            Branch parentBranch) 
        {
        super(new BorderLayout());
        
        mainBorder = new DisableableTitledBorder(config.getName());
        setBorder(mainBorder);
               
        this.config = config;
        
        // The choices must already have been set through init, because they are not restored by
        // deserialization.
        choiceBox = new JComboBox(config.getChoices());
        // If the current string is not among the choices, this uneditable combo box keeps its
        // existing selection. Applying then stores that item instead.
        choiceBox.setSelectedItem(config.getString());
	    choiceBox.setEnabled( config.getEnabled() );
        add(choiceBox);
    }
    
    // **************************************************************************
    // MODIFICATION
    // **************************************************************************
    
    /**
     * Accepts the user's modifications to this
     * <b>ApplyableStringEnumerationConfigurationControl</b>.
     */
    public void apply() {
        // Stores whichever item is selected, which is null if nothing is selected.
        config.setString((String) choiceBox.getSelectedItem());
    }
    
    public String getSelectedItem(){
	    return (String)choiceBox.getSelectedItem();
    }
    
    public void setEnabled( boolean enabled){
        // The combo box and the border are toggled; the panel's own enabled flag is left
        // unchanged.
        choiceBox.setEnabled( enabled );
        mainBorder.setEnabled( this, enabled );
    }
}
