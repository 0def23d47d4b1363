package com.ellelia.util;

/**
 * Checked exception that carries only a caller-supplied message.
 */
public class UndeclaredPrefixException extends Exception {
	public UndeclaredPrefixException(String message) {
		super(message);
	}
}
