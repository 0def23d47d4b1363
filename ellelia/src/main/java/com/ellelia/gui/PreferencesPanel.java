package com.ellelia.gui;

import java.awt.LayoutManager;

/**
 * This class is the base of a preferences popup panel which has a visual background.
 *
 */
public abstract class PreferencesPanel extends GradientPanel implements Applyable {
    /**
     * Constructor
     */
    protected PreferencesPanel() {
        // Protected: only concrete subclasses of this abstract panel are instantiated.
        super();
    }

    /**
     * Constructor
     */
    protected PreferencesPanel(final LayoutManager l) {
        // The layout manager goes straight to GradientPanel.
        super(l);
    }

    /**
     * Will the panel allow the enclosing window to be closed without forcing the user to click Apply? If false is returned
     * here, user must click Apply or Cancel. Otherwise (if true is returned), Cancel just means close, doing no work.
     */
    public boolean isOkToClose() {
        return true;
    }
    
    /**
     * Should this panel be enclosed in a JScrollPane?
     * This method returns true by default, but it's acceptable to override.
     * @return boolean
     */
    public boolean embedInScrollPane() {
    	return true;
    }
}
