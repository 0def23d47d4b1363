package com.ellelia.gui;

import com.ellelia.util.Branch;

/**
 * A context gives each part of the wizard access to everything else in the wizard.
 */
public abstract class WizardContext implements Branch {

    protected WizardContext rootContext;

    public WizardContext getRootContext() {
        return rootContext;
    }
    
    /**
     * Returns rootContext, so every context's parent branch is the root context.
     */
    public Branch getParentBranch() {
        return rootContext;
    }
}
