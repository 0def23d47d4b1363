package com.ellelia.gui;

/**
 * Event fired from WizardControlPanel and other components within a Wizard.
 */
public class WizardChangeEvent {

    /**
     * May be any object, including a MouseEvent or TreeSelectionEvent.
     */
    private Object source;

    public WizardChangeEvent(Object source) {
        this.source = source;
    }

    /**
     * @return the object that fired the event
     */
    public Object getSource() {
        return this.source;
    }
}
