/*
 * Arguments object for user code called with no inputs; every call returns the same zero-length
 * array.
 */
package com.ellelia.scripting;

/**
 * 无参数
 */
public class EmptyUserCodeArguments extends UserCodeArguments {
	private Object[] emptyObject = new Object[0];

	protected Object[] getInputArgs() {
		return emptyObject;
	}
}
