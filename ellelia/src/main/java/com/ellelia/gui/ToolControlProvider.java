package com.ellelia.gui;

/**
 * Provides a ToolControl.
 */
public interface ToolControlProvider {
   /**
    * Returns the ToolControl this object supplies.
    */
   ToolControl getToolControl();
}
