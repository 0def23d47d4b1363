/*
 * Base for a wizard step that ends the wizard: it has no container and no next state, it can
 * always finish, and finishing runs the subclass's execute. The shorter constructors default the
 * description to empty and the icon name to "DefaultTool", and every constructor marks the state
 * finish-only.
 */
package com.ellelia.gui;

import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

public abstract class TerminalWizardState extends WizardModelState {

  private static final String NL_ICON_NAME = "DefaultTool";

  private String name;
  private String description;

  public TerminalWizardState(String name) {
    this(name, "");
  }

  public TerminalWizardState(String name, String description) {
    this(name, description, NL_ICON_NAME);
  }

  public TerminalWizardState(String name, String description, String iconName) {
    this.name = name;
    this.description = description;
    setIconName(iconName);
    setFinishOnly(true);
  }


  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDescription() {
    return description;
  }


  @Override
  public WizardContainer createContainer(WizardContainerFactory factory) {
    // A null container means this state shows no page of its own.
    return null;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  @Override
  public WizardModelState getNext() {
    return null;
  }

  @Override
  public boolean canFinish() {
    return true;
  }

  @Override
  public void finish() {
    execute();
  }

  @Override
  public String getHelpContextId() {
    return null;
  }

  @Override
  public abstract void execute();

}
