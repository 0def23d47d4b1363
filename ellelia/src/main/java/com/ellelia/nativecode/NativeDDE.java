package com.ellelia.nativecode;

import com.ellelia.util.AppLogger;

/**
 * Wraps native DDE commands.
 */
public class NativeDDE {

	private static final String NL_NATIVEDDE = "NativeDDE"; //$NON-NLS-1$
	private static final String NL_IS_COMMAND = "isCommand"; //$NON-NLS-1$
	private static final String NL_ISSUE_COMMAND = "issueCommand"; //$NON-NLS-1$

	/**
	 * The NativeDDE dll.  Contains basic initialization information
	 * and loaded status.
	 */
	public static NativeDLL dll = new NativeDLL(NL_NATIVEDDE);

	/**
	 * Issues a DDE command.
	 * @param serviceName the DDE service name.
	 * @param topicName the DDE topic name.
	 * @param command the command
	 * @return true if the command succeeded
	 */
	public native static boolean doDDEIssueCommand(String serviceName, String topicName, String command);
	
	public static boolean issueCommand(String serviceName, String topicName, String command) throws NativeCodeException {
		// isLoaded runs the one-time library search on first use. If no library was found, the
		// native call is never made.
		if ( ! dll.isLoaded() ) throw new NativeCodeException(NL_ISSUE_COMMAND);
		try {
			// LinkageError is an Error, not an Exception, so it needs its own catch. An
			// UnsatisfiedLinkError for a missing symbol lands there.
			return doDDEIssueCommand(serviceName, topicName, command);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		// Reached only after the native call threw and was logged. This path uses the isCommand
		// key.
		throw new NativeCodeException(NL_IS_COMMAND);
	}
	
}
