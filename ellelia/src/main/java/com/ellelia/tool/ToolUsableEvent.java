package com.ellelia.tool;

import java.awt.event.ActionEvent;

/**
 * Extends ActionEvent by introducing the item member variable.
 */
public class ToolUsableEvent extends ActionEvent 
{
    protected Usable item;

    public ToolUsableEvent(Object source, Usable newItem) 
    {
      // The command string is empty; the payload travels in item.
      super(source, ActionEvent.ACTION_PERFORMED, "");
      item = newItem;
    }

    public Usable getItem() 
    {
      return item;
    }
}
