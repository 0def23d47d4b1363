/*
 * Checked exception thrown when opening, reading or saving a component archive fails; it carries a
 * message, a cause or both.
 */
package com.ellelia.simulator.component.archive;

public class ComponentArchiveException extends Exception {
	public ComponentArchiveException(String message) {
		super(message);
	}

	public ComponentArchiveException(Throwable cause) {
		super(cause);
	}

	public ComponentArchiveException(String message, Throwable cause) {
		super(message, cause);
	}
}
