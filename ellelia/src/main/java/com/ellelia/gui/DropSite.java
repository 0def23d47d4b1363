package com.ellelia.gui;

import java.awt.Point;

/**
 * An interface for components that accept side-by-side Draging and Dropping.
 */
public interface DropSite
{
	/**
	 * Determines if a source object
	 * can be accepted at the point p in this drop site.
	 */
  public boolean acceptsDrop( Point p, Object source );
	
	/**
	 * Attempts to add a source object
	 * to this drop site.
	 */
  public void acceptDrop( Point p, Object source );
}
