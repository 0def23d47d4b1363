/*
 * Supplies a wizard step's name, description and icon, plus two flags.
 */
package com.ellelia.gui;

import javax.swing.Icon;

public interface WizardDescriptionProvider {	
	public String getName();
	public String getDescription();
	public Icon getIcon();
	
	public boolean isMinimal();
	
	public boolean isEnabled();
}
