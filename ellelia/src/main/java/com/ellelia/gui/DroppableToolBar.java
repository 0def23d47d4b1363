package com.ellelia.gui;

import com.ellelia.tool.ActionSet;

import java.awt.Component;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * <code>DroppableToolBar</code> is a ToolBar that can adds DropSite accepting behavior to
 * it's Tools. All Tools that implement DropSite will automatically accept the propogation
 * of drop events at the Point p the drag occurs over the ToolBar.
 * @see Tool, DropSite
 */
public class DroppableToolBar extends ToolBar implements DropSite
{
	public DroppableToolBar( ActionSet anActionSet, int index )
	{
		super( anActionSet, index );  
	}
	
	/**
	 * Returns the DropSite action of the button at Point p,
	 * or null if there is none.
	 */
	private DropSite getDropSite( Point p )
	{
		// p is in toolbar coordinates. Only buttons whose Action implements DropSite can take
		// drops.
		Component c = getComponentAt( p );
		if( c instanceof JButton )
		{
			Action action = ( ( JButton )c ).getAction();
			if( action instanceof DropSite )
				return ( DropSite )action;
		}
		return null;
	}
	
	/**
	 * Object source represents the object that is being dragged over the ToolBar.
	 * Returns true if the object is can be dropped on the ToolBar, false otherwise.
	 */
	public boolean acceptsDrop( Point p, Object source )
	{
		DropSite site = getDropSite( p );
		if( site != null )
			return site.acceptsDrop( p, source );
		else
			return false;
	}

	/**
	 * Causes the object represented by source to be dropped on a DropSite of the ToolBar.
	 */
	public void acceptDrop( Point p, Object source )
	{
		DropSite site = getDropSite( p );
		// Rechecked so that a drop on a refusing site or an empty area is silently ignored.
		if( site != null && site.acceptsDrop( p, source ) )
			site.acceptDrop( p, source );
	}	
}
