package com.ellelia.gui;

/**
 * Implementors of this interface are informed when a ToolControl changes
 * values such that its tool becomes valid or invalid.
 * @see com.ellelia.gui.ToolControl
 */
public interface ToolControlListener {
   /**
    * Method is called when the configuration of a control changes such
    * that the tool is valid or invalid.
    */
   public void isValid (boolean valid);
}
