package com.ellelia.gui.output;

import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.GuiConstants;

import java.util.Vector;

/**
 * The wizard model of "Add output": one state choosing among the output configurations.
 */
public class OutputProviderWizardModel extends DefaultWizardModel
{
  public OutputProviderWizardModel(Vector outputConfigurations)
  {
    super(new ExecutableConfigurationWizardState(GuiConstants.get("add.output"), "", outputConfigurations));
  }
}
