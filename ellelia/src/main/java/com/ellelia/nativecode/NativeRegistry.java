package com.ellelia.nativecode;

import com.ellelia.util.AppLogger;

/**
 * Native registry specific implementation.
 */
public class NativeRegistry {

	private static final String NL_NATIVE_DLL_NAME = "NativeRegistry"; //$NON-NLS-1$

	/**
	 * The NativeRegistry DLL.  Contains basic initialization information and 
	 * loaded status
	 */
	public static final NativeDLL dll = new NativeDLL(NL_NATIVE_DLL_NAME); 

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @return Returns the first non null value associated with the key,
	 *		   or null if the key has no values.
	 */
	protected native static String doGetRegistryKey(String registryKey);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @param	valueName The value we want to get
	 * @return	Returns the value
	 */
	protected native static String doGetRegistryKeyValue(String registryKey, String valueName);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @param	valueName The value we want to set
	 * @param	value The value
	 * @return	Returns true if successful, false otherwise.
	 */
	protected native static boolean doSetRegistryKeyValue(String registryKey, String valueName, String value);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @param	valueName The value we want to set
	 * @param	value The value
	 * @return	Returns true if successful, false otherwise.
	 */
	protected native static boolean doSetRegistryKeyIntValue(String registryKey, String valueName, int value);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @return	Returns true if the key is successfully created or already exists, false otherwise
	 */
	protected native static boolean doCreateRegistryKey(String registryKey);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @return	Returns true if the key is successfully deleted or does not exist, false otherwise.
	 */
	protected native static boolean doDeleteRegistryKey(String registryKey);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @param	valueName The value we want to delete
	 * @return	Returns true if the value is successfully deleted or does not exist, false otherwise
	 */
	protected native static boolean doDeleteRegistryKeyValue(String registryKey, String valueName);

	/**
	 * @param	registryKey The registry key separated by backslashes.
	 *			i.e. HKEY_CURRENT_USER\\Environment
	 * @return	Returns an object array of subkey values
	 */
	protected native static Object[] doEnumerateSubKeys(String registryKey);

	/**
	 * Passes a null value name, which selects the first non-null value of the key.
	 */
	public static String getRegistryKey(String registryKey) throws NativeCodeException {
		return getRegistryKey(registryKey, null);
	}

	public static String getRegistryKey(String registryKey, String valueName) throws NativeCodeException {
		// Every wrapper below follows one rule. A false result is the native side reporting
		// failure, while a missing DLL or a thrown error becomes NativeCodeException named after
		// the method.
		if ( ! dll.isLoaded() ) throw new NativeCodeException("getRegistryKey"); //$NON-NLS-1$
		try {
			// A null valueName selects doGetRegistryKey. Any non-null name selects
			// doGetRegistryKeyValue.
			if (valueName == null)
				return doGetRegistryKey(registryKey);
			else
				return doGetRegistryKeyValue(registryKey, valueName);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("getRegistryKey"); //$NON-NLS-1$
	}

	public static boolean setRegistryValue(String registryKey, String valueName, String value) throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException("setRegistryValue"); //$NON-NLS-1$
		try {
			return doSetRegistryKeyValue(registryKey, valueName, value);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("setRegistryValue"); //$NON-NLS-1$
	}

	public static int getRegistryIntValue(String registryKey, String valueName) throws NativeCodeException {
		// DLL and native failures surface from getRegistryKey with message getRegistryKey, not
		// getRegistryIntValue.
		String value = getRegistryKey(registryKey, valueName);
		try {
			// Decimal only, for example "42" gives 42 while "0x2A" or " 42" fail. A null value
			// also throws NumberFormatException here.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			AppLogger.logException(e);
			throw new NativeCodeException("getRegistryIntValue"); //$NON-NLS-1$
		}
	}

	/**
	 * Writes through doSetRegistryKeyIntValue, but getRegistryIntValue reads through the string
	 * path and parses decimal.
	 */
	public static boolean setRegistryIntValue(String registryKey, String valueName, int value) throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException("setRegistryIntValue"); //$NON-NLS-1$
		try {
			return doSetRegistryKeyIntValue(registryKey, valueName, value);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("setRegistryIntValue"); //$NON-NLS-1$
	}

	/**
	 * Also returns true when the key already exists.
	 */
	public static boolean createRegistryKey(String registryKey) throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException("createRegistryKey"); //$NON-NLS-1$
		try {
			return doCreateRegistryKey(registryKey);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("createRegistryKey"); //$NON-NLS-1$
	}

	/**
	 * Also returns true when the key did not exist.
	 */
	public static boolean deleteRegistryKey(String registryKey) throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException("deleteRegistryKey"); //$NON-NLS-1$
		try {
			return doDeleteRegistryKey(registryKey);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("deleteRegistryKey"); //$NON-NLS-1$
	}
	
	/**
	 * Also returns true when the value did not exist.
	 */
	public static boolean deleteRegistryKeyValue(String registryKey, String valueName) throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException("deleteRegistryKeyValue"); //$NON-NLS-1$
		try {
			return doDeleteRegistryKeyValue(registryKey, valueName);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("deleteRegistryKeyValue"); //$NON-NLS-1$
	}

	/**
	 * The element type is not fixed by the signature, so callers must cast each entry.
	 */
	public static Object[] enumerateSubKeys(String registryKey) throws NativeCodeException {
		if ( ! dll.isLoaded() ) throw new NativeCodeException("enumerateSubKeys"); //$NON-NLS-1$
		try {
			return doEnumerateSubKeys(registryKey);
		} catch (LinkageError le) {
		    AppLogger.logException(le);
		} catch (Exception e) {
		    AppLogger.logException(e);
		}
		throw new NativeCodeException("enumerateSubKeys"); //$NON-NLS-1$
	}
}
