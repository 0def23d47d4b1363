package com.ellelia.util;

/**
 * CancelException is intended to be thrown as a way to cancel a process.
 * This carries no semantic explaination with it -- it is game OVER ... cancelled..
 */
public class CancelException extends Exception {

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public CancelException() {
		super();
	}
	
	public CancelException(String message) {
		super(message);
	}
}
