package com.ellelia.gui;

import com.ellelia.gui.wizard.WizardContainer;

/**
   Containers that expose the WizardModelState currently selected in them.
*/
public interface WizardStateProvider extends WizardContainer {
        /**
         * Lets callers read the chosen state from the container rather than from the model.
         */
        WizardModelState getSelectedState();
}
