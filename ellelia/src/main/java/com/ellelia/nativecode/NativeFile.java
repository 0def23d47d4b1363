package com.ellelia.nativecode;

import com.ellelia.util.AppLogger;

/**
 * Native file operations.
 */
public class NativeFile {

	/**
	 * DLL name.
	 */
	private static final String NL_NATIVEFILE = "NativeFile"; //$NON-NLS-1$
	private static final String NL_CHDIR = "chdir"; //$NON-NLS-1$
	private static final String NL_COPYPERMISSIONS = "copyPermissions"; //$NON-NLS-1$

	/**
	 * The NativeFile dll.  Contains basic initialization information
	 * and loaded status.
	 */
	public static NativeDLL dll = new NativeDLL(NL_NATIVEFILE);

	
	/**
	 * Copies rwx attributes from file to newfile.
	 * @param file is the file to copy from
	 * @param newfile is the file to copy to
	 * @return true if the permissions were copied, false otherwise
	 */
	public native static boolean doCopyPermissions(String file, String newfile);

	public static boolean copyPermissions(String file, String newfile) throws NativeCodeException {
		// The DLL search runs on first use. When no library is found, the copy is not attempted
		// and the exception carries copyPermissions.
		if ( ! dll.isLoaded() ) throw new NativeCodeException(NL_COPYPERMISSIONS);
		try {
			// A false result is the native side reporting failure. Only a thrown error or
			// exception becomes NativeCodeException.
			return doCopyPermissions(file, newfile);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException(NL_COPYPERMISSIONS);
	}

	/**
	 * Changes the current working directory.
	 * @param dir to chdir into
	 * @return true if the chdir was successful.
	 */
	public native static boolean doChdir(String dir);
	
	public static boolean chdir(String dir) throws NativeCodeException {
		// Same guard as copyPermissions. A missing library and a native failure both raise
		// NativeCodeException with message chdir.
		if ( ! dll.isLoaded() ) throw new NativeCodeException(NL_CHDIR);
		try {
			return doChdir(dir);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException(NL_CHDIR);
	}

}
