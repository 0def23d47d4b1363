package com.ellelia.gui;

import com.ellelia.gui.wizard.WizardContainer;

/**
 * <code>ExecutableConfigurationProvider</code> is a wizard container that provides the
 * selected <code>ExecutableConfiguration</code>.
 * @see ExecutableConfiguration
 */
public interface ExecutableConfigurationProvider extends WizardContainer
{
	/**
	 * May return null when nothing executable is selected; callers check for that.
	 */
	public ExecutableConfiguration getSelectedConfiguration();
}
