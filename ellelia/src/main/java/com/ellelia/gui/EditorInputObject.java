package com.ellelia.gui;

/**
 * Declares no methods; implementing it only marks the class.
 */
public interface EditorInputObject
{
	// marker interface
}
