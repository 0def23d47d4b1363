package com.ellelia.nativecode;

import com.ellelia.util.AppLogger;

/**
 * Native process operations.
 */
public class NativeProcess {

	/**
	 * DLL name
	 */
	private static final String NL_NATIVEPROCESS = "NativeProcess"; //$NON-NLS-1$
	private static final String NL_GETPID = "getpid"; //$NON-NLS-1$

	/**
	 * The NativeProcess dll.  Contains basic initialization information
	 * and loaded status.
	 */
	public static NativeDLL dll = new NativeDLL(NL_NATIVEPROCESS);

	/**
	 * Obtain the PID of the process.
	 * @return the actual PID of the underlying process.
	 */
	public native static int doGetPid();
	
	/**
	 * Both a missing library and a native failure become NativeCodeException with message getpid.
	 * The search runs on the first call.
	 */
	public static int getPID() throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException(NL_GETPID);
		try {
			return doGetPid();
		} catch(LinkageError le) {
		    AppLogger.logException(le);
		} catch(Exception e) {
		    AppLogger.logException(e);
		}
        throw new NativeCodeException(NL_GETPID);
	}

}
