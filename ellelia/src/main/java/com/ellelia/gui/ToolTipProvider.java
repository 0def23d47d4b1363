/*
 * Lets an object supply its own tool tip text when asked.
 */
package com.ellelia.gui;

public interface ToolTipProvider {
	public String getToolTipText();
}
