/*
 * Edits an ApplyableBooleanConfiguration inside a titled border showing its name: a check box when
 * there is no second text, or else a pair of grouped radio buttons where the first means true. The
 * display shows the stored value negated when the configuration is inverted, and getValue negates
 * it back, so apply writes the original meaning to the configuration.
 */
package com.ellelia.gui;

import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Control for boolean applyable configurations
 * 
 */
public class ApplyableBooleanConfigurationControl extends JPanel implements Applyable
{
	private ApplyableBooleanConfiguration config;
	private JCheckBox checkBox;
	private JRadioButton firstButton;
	private JRadioButton secondButton;
	private DisableableTitledBorder border;
	
	public ApplyableBooleanConfigurationControl( ApplyableBooleanConfiguration config, Branch parentBranch)
	{
		super(new BorderLayout());
		border = new DisableableTitledBorder(config.getName());
		setBorder( border);
		this.config = config;
		String firstDescription = config.getFirstDescription();
		String secondDescription = config.getSecondDescription();
		boolean value = config.getValue(); 
		// Example: stored true with inverted set displays false, so the second radio button starts
		// selected, and getValue later returns true again.
		if(config.isInverted())
			value = !value;
		if(secondDescription != null){
			firstButton = new JRadioButton(firstDescription, value);
			secondButton = new JRadioButton(secondDescription, !value);
			ButtonGroup bg = new ButtonGroup();
			bg.add(firstButton);
			bg.add(secondButton);
			add(firstButton,BorderLayout.WEST);
			add(secondButton);
		}
		else{
			checkBox = new JCheckBox(firstDescription, value);
			add(checkBox);
		}
	}

	@Override
	public void apply(){
		config.setValue( getValue());
	}
	
	@Override
    public void setEnabled(boolean enabled) {
     super.setEnabled(enabled);
     if(checkBox != null) checkBox.setEnabled(enabled);
	 if(firstButton != null) firstButton.setEnabled(enabled);
	 if(secondButton != null) secondButton.setEnabled( enabled );
	 // Also greys the border title to match.
	 border.setEnabled( this, enabled);
    }
	
	/**
	 * With radio buttons only the first one is read, since the group keeps the pair opposite.
	 */
	public boolean getValue() {
		boolean selected = true;
		if(checkBox != null)
			selected = checkBox.isSelected();
		else if(firstButton != null && secondButton != null)
			selected = firstButton.isSelected();
		else
			AppLogger.firewall("Something not right!");
		if(config.isInverted())
			selected = !selected;
		return selected;
	}
	
	public void setValue(boolean value) {
		if(config.isInverted())
			value = !value;
		if(checkBox != null)
			checkBox.setSelected(value);
		else if(firstButton != null && secondButton != null){
			firstButton.setSelected(value);
			secondButton.setSelected(!value);
		}
		else
			AppLogger.firewall("Something not right!");
	}
	
	/**
	 * Only for the radio-button form; in the check-box form both buttons are null.
	 */
	public void addActionListeners( ActionListener listener)
	{
		firstButton.addActionListener( listener);
		secondButton.addActionListener( listener);
	}
}
