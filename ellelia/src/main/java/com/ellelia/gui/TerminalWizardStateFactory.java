/*
 * Creates terminal wizard states from a name, description and icon name.
 */
package com.ellelia.gui;

public interface TerminalWizardStateFactory {

  public TerminalWizardState createTerminalState(String name, String description, String iconName);

}
