package com.ellelia.gui;

/**
   Marker interface for components that provide options from the model.
*/

public interface WizardModelOptionProvider {


}
