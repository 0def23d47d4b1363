package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModelState;

/**
 * <CODE>AddOutputWizardContainerFactory</CODE>
 * <P>
 * An instance of <CODE>com.ellelia.gui.wizard.WizardContainerFactory</CODE>
 * used to create containers suitable for being shown in a 'Add Output Wizard'.
 */
public class AddOutputWizardContainerFactory implements WizardContainerFactory {

    /**
     * Creates the <CODE>WizardContainer</CODE> from the supplied
     * <CODE>com.ellelia.gui.WizardModelState</CODE>by determining the
     * appropriate
     * container class based on the runtime type of the WizardModelState.
     *
     * @param state the state used to create the container
     * @return a wizard container if supported, <CODE>null</CODE>, otherwise
     * @see com.ellelia.gui.wizard.WizardContainer
     */
    public WizardContainer createContainer(WizardModelState state) {
        // Only SelectableListWizardState is handled. Returning null for other types lets a
        // CompositeWizardContainerFactory ask the next factory.
        if (state instanceof SelectableListWizardState) {
            return new SelectableListPanel((SelectableListWizardState) state);
        }
        return null;
    }
}
