package com.ellelia.nativecode;

import com.ellelia.util.AppLogger;

/**
 * Native Password operations.
 */
public class NativePassword {

	private static final String NL_NATIVE_DLL_NAME = "NativePassword"; //$NON-NLS-1$

	/**
	 * The NativePassword DLL.  Contains basic initialization information
	 * and loaded status.
	 */
	public static NativeDLL dll = new NativeDLL(NL_NATIVE_DLL_NAME);

	/**
	 * Gets the architecture.
	 * 
	 * @return The architecture
	 */
	public native static String doGetArch();

	/**
	 * Gets the machine ID.
	 * 
	 * @return The machine ID
	 */
	public native static String doGetMachineID();

	/**
	 * Gets the network ID.
	 * 
	 * @return The network ID
	 */
	public native static String doGetNetworkID();

	/**
	 * Gets the password information.
	 * 
	 * @param toolName
	 * @param versionMajor
	 * @param versionMinor
	 * @param password
	 * @param simulateClockSetback
	 *            simulate clock set back
	 * @return The password information
	 */
	public native static String doGetPasswordInfo(String toolName, int versionMajor, int versionMinor, String password,
			boolean simulateClockSetback);

	/**
	 * Read on every getPasswordInfo call and passed to native as simulateClockSetback. It is
	 * public, and nothing synchronizes it.
	 */
	public static boolean debugIsClockSetBack = false;

	public native static void doSetDefaultLicenseServerHost(String hostName);

	public native static void doSetDefaultLicenseServerPort(int portNumber);

	/**
	 * Get a license from the server, if possible. If not possible return
	 * indication of reason for not getting the license.
	 * 
	 * @param toolName
	 * @param versionMajor
	 * @param versionMinor
	 * @return the result code of the request
	 */
	public native static int doGetLicense(String toolName, int versionMajor, int versionMinor);

	public native static void doSetDefaultLicenseServerTimeout(int seconds);

	/**
	 * Release a license from the server, if possible.
	 * 
	 * @param toolName
	 * @param versionMajor
	 * @param versionMinor
	 * @param hostName
	 * @param portNumber
	 * @return the result code of the request
	 */
	public native static int doReleaseLicenseServerLicense(String toolName, int versionMajor, int versionMinor,
			String hostName, int portNumber);

	/**
	 * Returns a descriptive string associated with a license error code.
	 * 
	 * @param reason
	 * @param toolName
	 * @return The string
	 */
	public native static String doGetFailReasonString(int reason, String toolName);

	/**
	 * Gets the architecture.
	 * 
	 * @return The architecture
	 * @throws NativeCodeException
	 */
	public static String getArch() throws NativeCodeException {
		// Unlike getMachineID and getNetworkID, this result is not cached, so every call reaches
		// native code.
		if (!dll.isLoaded()) {
			throw new NativeCodeException("getArch"); //$NON-NLS-1$
		}
		try {
			return doGetArch();
		} catch (LinkageError le) {
			AppLogger.logException(le);
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		throw new NativeCodeException("getArch"); //$NON-NLS-1$
	}

	/**
	 * Holds the first successful native result and is guarded by the class lock through
	 * getMachineID. A null native result leaves it unset, so the call repeats.
	 */
	private static String machineId = null;

	/**
	 * Gets the machine ID.
	 * 
	 * @return The machine ID
	 * @throws NativeCodeException
	 */
	public synchronized static String getMachineID() throws NativeCodeException {
		// Once cached, the value is returned without checking the DLL again.
		if (machineId == null) {
			if (dll.isLoaded() == false) {
				throw new NativeCodeException("getMachineID"); //$NON-NLS-1$
			}
			try {
				machineId = doGetMachineID();
				return machineId;
			} catch (LinkageError le) {
				AppLogger.logException(le);
			} catch (Exception e) {
				AppLogger.logException(e);
			}
			// Reached only after native code threw. Nothing is cached, so the next call retries.
			throw new NativeCodeException("getMachineID"); //$NON-NLS-1$
		}
		return machineId;
	}

	/**
	 * Cached like machineId, under the same class lock, so the two getters also serialize against
	 * each other.
	 */
	private static String networkId = null;

	/**
	 * Gets the network ID.
	 *
	 * @return The network ID
	 * @throws NativeCodeException
	 */
	public synchronized static String getNetworkID() throws NativeCodeException {
		if (networkId == null) {
			if (dll.isLoaded() == false) {
				throw new NativeCodeException("getNetworkID"); //$NON-NLS-1$
			}
			try {
				networkId = doGetNetworkID();
				return networkId;
			} catch (LinkageError le) {
				AppLogger.logException(le);
			} catch (Exception e) {
				AppLogger.logException(e);
			}
			throw new NativeCodeException("getNetworkID"); //$NON-NLS-1$
		}
		return networkId;
	}

	/**
	 * Gets the password information.
	 * 
	 * @param toolName
	 * @param versionMajor
	 * @param versionMinor
	 * @param password
	 * @return The password information
	 * @throws NativeCodeException
	 */
	public static String getPasswordInfo(String toolName, int versionMajor, int versionMinor, String password)
			throws NativeCodeException {
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("getPasswordInfo"); //$NON-NLS-1$
		}
		try {
			// Uses the current debugIsClockSetBack value, so changing that field affects only
			// later calls.
			return doGetPasswordInfo(toolName, versionMajor, versionMinor, password, debugIsClockSetBack);
		} catch (LinkageError le) {
			AppLogger.logException(le);
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		throw new NativeCodeException("getPasswordInfo"); //$NON-NLS-1$
	}

	/**
	 * Unlike the getters, the setters and license calls below do not catch native errors. A
	 * LinkageError or runtime exception reaches the caller unwrapped. Their messages use the
	 * native method names.
	 */
	public static void setDefaultLicenseServerHost(String hostName) throws NativeCodeException {
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("doSetDefaultLicenseServerHost"); //$NON-NLS-1$
		}
		doSetDefaultLicenseServerHost(hostName);
	}

	public static void setDefaultLicenseServerPort(int portNumber) throws NativeCodeException {
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("doSetDefaultLicenseServerPort"); //$NON-NLS-1$
		}
		doSetDefaultLicenseServerPort(portNumber);
	}

	public static void setDefaultLicenseServerTimeout(int seconds) throws NativeCodeException {
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("doSetDefaultLicenseServerTimeout"); //$NON-NLS-1$
		}
		doSetDefaultLicenseServerTimeout(seconds);
	}

	/**
	 * The result code is passed through unchanged. getFailReasonString turns a code into text.
	 */
	public static int getLicense(String toolName, int versionMajor, int versionMinor) throws NativeCodeException {
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("getLicense"); //$NON-NLS-1$
		}
		return doGetLicense(toolName, versionMajor, versionMinor);
	}

	public static int releaseLicenseServerLicense(String toolName, int versionMajor, int versionMinor, String hostName,
			int portNumber) throws NativeCodeException {
		// The exception message is releaseLicense, not the method name.
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("releaseLicense"); //$NON-NLS-1$
		}
		return doReleaseLicenseServerLicense(toolName, versionMajor, versionMinor, hostName, portNumber);
	}

	/**
	 * Returns a descriptive string associated with a license error code.
	 * 
	 * @param reason
	 * @param toolName
	 * @return The string
	 * @throws NativeCodeException
	 */
	public static String getFailReasonString(int reason, String toolName) throws NativeCodeException {
		if (dll.isLoaded() == false) {
			throw new NativeCodeException("getFailReasonString"); //$NON-NLS-1$
		}
		return doGetFailReasonString(reason, toolName);
	}

}
