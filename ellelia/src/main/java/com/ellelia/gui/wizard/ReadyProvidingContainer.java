package com.ellelia.gui.wizard;

import com.ellelia.util.ReadyProvider;

/**
   Allows arbitrary components to signal some type of readiness to take some specified action.
*/

public interface ReadyProvidingContainer extends ReadyProvider, WizardContainer {

}
