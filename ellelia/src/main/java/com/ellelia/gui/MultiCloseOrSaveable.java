package com.ellelia.gui;

import java.util.Iterator;

/**
general simplification interface for GUIs which can
be "closed", "quit", or "saved" (or all three)
**/
public interface MultiCloseOrSaveable {
    /**
     * returns <code>Iterator</code> of closeable items,
     * Collection of objects which must be 
     * Closable, Saveable or Quittable
     */
    public abstract Iterator getCloseables();
}
