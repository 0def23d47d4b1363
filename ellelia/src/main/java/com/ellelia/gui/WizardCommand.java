package com.ellelia.gui;

import com.ellelia.app.AppCommand;

/**
 * A Command to be executed by the wizard.
 */
public interface WizardCommand extends AppCommand {
    /**
     * Executes this command.
     */
    public void execute();
}
