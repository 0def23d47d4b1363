/*
 * An exception that carries a short message, a longer detailed message and optional help text
 * along with its cause.
 */
package com.ellelia.util;

/**
 *	This is used to specify more detail for an exception.
 */

public class DetailedMessageException extends Exception {

	private Throwable exception;
	private String message;
	private String detailedMessage;
	private String help;

	public DetailedMessageException(Throwable p_einfo, String p_message, String p_detailedMessage) {
		this( p_einfo, p_message, p_detailedMessage, null );
	}

	public DetailedMessageException(Throwable p_einfo, String p_message, String p_detailedMessage, String p_help ) {
		// The cause goes both to super and into exception, so getCause and getException return the
		// same throwable.
		super(p_message, p_einfo);
		exception = p_einfo;
		message = p_message;
		detailedMessage = p_detailedMessage;
		help = p_help;
	}

	public String getDetailedMessage() {
		return detailedMessage;
	}

	public Throwable getException() {
		return exception;
	}

	/**
	 * Returns the stored field, which is the same string that was handed to super.
	 */
	public String getMessage() {
		return message;
	}

        public String getHelp(){
        	return help;
        }

}
