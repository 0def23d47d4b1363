package com.ellelia.util;

/**
 * A RuntimeException to be used to indicate special functionality has been deliberately left unimplemented at this
 * time.
 */
public class NotYetImplementedException extends RuntimeException {

	/**
	 * String constant bundled with Util. Localized "Not yet implemented"
	 */
	private static final String STR_NYI = UtilConstants.get("not.yet.implemented"); //$NON-NLS-1$

	/**
	 * Creates a newly initialized RuntimeException with nothing but a message that indicates that something has not yet
	 * been implemented.
	 * 
	 * @param message
	 *            informative message about what hasn't been implemented.
	 */
	public NotYetImplementedException(String message) {
		super(message);
	}

	/**
	 * Creates a newly initialized RuntimeException with nothing but a message that indicates that something has not yet
	 * been implemented.
	 */
	public NotYetImplementedException() {
		super();
	}

	/**
	 * Override of toString() method.
	 * 
	 * @return string representation this object.
	 */
	@Override
	public String toString() {
		// The localized text may be null, so an empty string is used instead; with a message,
		// output reads "<localized text>:  <message>".
		StringBuffer buffer = new StringBuffer(STR_NYI == null ? "" : STR_NYI); //$NON-NLS-1$
		String msg = getMessage();
		if (msg != null) {
			buffer.append(":  " + msg); //$NON-NLS-1$
		}
		return buffer.toString();
	}
}
