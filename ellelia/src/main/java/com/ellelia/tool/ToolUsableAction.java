/*
 * Wraps a Swing Action so that firing it delivers a ToolUsableEvent carrying a fixed Usable item
 * in place of the original event. Every other Action call is forwarded to the wrapped action. When
 * the wrapper is built for a menu, it hides the small icon and, for a ToolAction, reports the
 * tool's name as the label.
 */
package com.ellelia.tool;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Shim for Action, that takes ToolUsableEvents.
 * 
 */
public class ToolUsableAction implements Action 
{

    private Action action;
    private Usable item;
    private boolean onMenu;

    public ToolUsableAction( Action action, Usable item ) 
    {
	this( action, item, false );
    }

    public ToolUsableAction( Action action, Usable item, boolean onMenu ) 
    {
	this.action = action;
	this.item = item;
	this.onMenu = onMenu;
    }

    public void actionPerformed( ActionEvent e) 
    {
	// The new event keeps the original source but not the original command string or modifiers.
	action.actionPerformed( new ToolUsableEvent(e.getSource(), item) );
    }

    public Object getValue(String key) 
    {
	// "SmallIcon" and "Name" are the values of Action.SMALL_ICON and Action.NAME, so on a menu the
	// icon is suppressed and a ToolAction is labelled by its tool; other keys fall through.
	if ( onMenu ) {
	    if ( "SmallIcon".equals( key ) ) {
		return null;
	    } else if ( "Name".equals( key ) && action instanceof ToolAction ) {
		return ((ToolAction)action).getTool().getName();
	    }
	}
	return action.getValue(key);
    }

    public void putValue(String key, Object newValue) 
    {
	// On a menu, a value stored here for the icon or, for a ToolAction, the name is still masked
	// by getValue.
	action.putValue(key, newValue);
    }

    public void setEnabled(boolean b) 
    {
	action.setEnabled(b);
    }

   public boolean isEnabled() 
   {
      return action.isEnabled();
   }

   public void addPropertyChangeListener(PropertyChangeListener listener) 
   {
      action.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) 
   {
      action.removePropertyChangeListener(listener);
   }

    public String toString() {
		return action.toString();
	}
}
