package com.ellelia.tool;

import java.util.Iterator;

/**
 * Provides a way to access all of the Tools in some defined scope. Abstraction
 * necessary because Tools can belong to many different types of objects.
 */
public interface ToolProvider {

	/**
	 * Returns every tool in this object's scope. The signature does not fix the element type.
	 */
	public Iterator getAllToolsInScope();
}
