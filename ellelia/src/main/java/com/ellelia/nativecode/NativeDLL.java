package com.ellelia.nativecode;

import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.util.Vector;

/**
 * A class for managing DLL loading.  
 * Pass it a name and it will attempt to load the corresponding DLL based on the
 * operating system information.  If this fails, further attempts are made with
 * less and less operating system information in the path.
 */
public class NativeDLL {

	private static final String NL_OS_ARCH = "os.arch"; //$NON-NLS-1$
	private static final String NL_OS_NAME = "os.name"; //$NON-NLS-1$
	private static final String NL_OS_VERSION = "os.version"; //$NON-NLS-1$
	private static final String NL_COM_PARASOFT_NATIVECODE_LIBPATH = "com.ellelia.nativecode.libpath"; //$NON-NLS-1$
	private static final String NL_DLL = ".dll"; //$NON-NLS-1$
	private static final String NL_LIB = "lib"; //$NON-NLS-1$
	private static final String NL_SO = ".so"; //$NON-NLS-1$
	private static final String NL_SL = ".sl"; //$NON-NLS-1$
	private static final String NL_A = ".a"; //$NON-NLS-1$
	private static final String NL_DYLIB = ".dylib"; //$NON-NLS-1$
	private static final String NL_MAC_OS = "Mac OS"; //$NON-NLS-1$
	private static final String NL_CHANGED_NATIVEDLL_AFTER_LOADING = "Someone changed NativeDLL name after loading occurred"; //$NON-NLS-1$
	
	private String name;
	/**
	 * Stays true until the first isLoaded call. After that the search never repeats, even when it
	 * failed.
	 */
	private boolean init = true;
	private boolean ok = false;
	
	/**
	 * Shared by every instance and by the static load method. Only load clears it, so instance
	 * searches keep appending missing paths.
	 */
	protected static Vector failedFilenames = new Vector();

	/**
	 * New native DLL.  
	 * @param name the name of the DLL
	 */
	public NativeDLL(String name) {
		this.name = name;
	}
	
	/**
	 * Set the name of the DLL.
	 * @param str new name
	 */
	public void setName(String str) {
		// Renaming after the search has run cannot change what was loaded, so it is logged as a
		// firewall error. The name is still replaced.
		if ((init==false) && (StringUtil.equals(name,str)==false)) {
			AppLogger.firewall(NL_CHANGED_NATIVEDLL_AFTER_LOADING);
		}
		name = str;
	}
	
	/**
	 * Returns true only when the file exists and System.load succeeds. A missing file is recorded
	 * in failedFilenames. Load errors are logged unless silent.
	 */
	private static boolean attemptLoad(String nameOfDLL,boolean silent) {
		File ref = new File(nameOfDLL);
		if (ref.exists()) {
			try {
				// System.load needs an absolute path. The canonical form also resolves relative
				// libpath values.
				System.load(ref.getCanonicalPath());
				return true;
			} catch(Exception e) {
				if (silent == false) {
					AppLogger.logException(e);
				}
				return false;
			} catch (LinkageError le) {
				if (silent == false) {
					AppLogger.logException(le);
				}
				return false;
			}
		} else {
			failedFilenames.add(nameOfDLL);
		}
		return false;
	}
	
	/**
	 * Removes every whitespace character, but only if a plain space is present. For example
	 * "Windows 10" + "amd64" + "10.0" becomes "Windows10amd6410.0".
	 */
	private static String smush(String str) {
		String ret = str;
		if (str.indexOf(' ') >= 0) {
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<str.length();i++) {
				char c = str.charAt(i);
				if (Character.isWhitespace(c) == false) {
					sb.append(c);
				}
			}
			ret = sb.toString();
		}
		return ret;		
	}
	
	/**
	 * Tries .dll, .dylib and .so, each first under libpath+"lib" and then under libpath itself.
	 * Because libpath is joined directly to "lib", it must end with a separator to reach a lib
	 * subdirectory.
	 */
	private boolean attempt(String version,String libpath) {
		boolean silent = true;
		String fixup = version;
		// An empty version searches the directories themselves. Failures there are not logged,
		// while failures in versioned directories are.
		if (fixup.length() > 0) {
			silent = false;
			fixup = smush(fixup) + File.separator;
		}
		if (attemptLoad(libpath+NL_LIB+File.separator+fixup+name+NL_DLL,silent) ||
			attemptLoad(libpath+File.separator+fixup+name+NL_DLL,silent) ||
			attemptLoad(libpath+NL_LIB+File.separator+fixup+name+NL_DYLIB,silent) ||
			attemptLoad(libpath+File.separator+fixup+name+NL_DYLIB,silent) ||
			attemptLoad(libpath+NL_LIB+File.separator+fixup+name+NL_SO,silent) ||
			attemptLoad(libpath+File.separator+fixup+name+NL_SO,silent)) {
			ok = true;
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * The install root always wins. The com.ellelia.nativecode.libpath property is only a
	 * fallback, and a separator is appended to it.
	 */
	private boolean attempt(String version) {
		String lplibpath = ParaSystem.getInstallRoot();
		boolean found = false;
		if (lplibpath != null) {
			found = attempt(version,lplibpath);
		}
		if (found) {
			return true;
		}
		lplibpath = System.getProperty(NL_COM_PARASOFT_NATIVECODE_LIBPATH);
		if (lplibpath == null) {
			return false;
		} else {
			return attempt(version,lplibpath+File.separator);
		}
	}
	
	private void initialize() {
		// Cleared before searching, so a failed search is not retried and setName can detect later
		// renames.
		init = false;
		
		// Candidate directory names join these properties with no separator, most specific first.
		// For example Linux + amd64 + a version gives "Linuxamd64<version>". If every attempt
		// fails, ok stays false.
		String os_arch = System.getProperty(NL_OS_ARCH);
		String os_name = System.getProperty(NL_OS_NAME);
		String os_version = System.getProperty(NL_OS_VERSION);
		
		// Only an exact "Mac OS" match skips the directory search. In that case loadLibrary uses
		// the JVM library path, and its outcome is final.
		if (os_name.equals(NL_MAC_OS)) {
			try {
				System.loadLibrary(name);
				ok = true;
			} catch (Exception e) {
				AppLogger.logException(e);
			} catch (LinkageError le) {
				AppLogger.logException(le);
			}
			return;
		}
		
		//	Try load with full version information	
		if (attempt(os_name+os_arch+os_version)) {
			return;
		}
		
		//	Try without the architecture information
		if (attempt(os_name+os_version)) {
			return;
		}

		//	Try without the version information
		if (attempt(os_name+os_arch)) {
			return;
		}

		//	Try with just the OS name
		if (attempt(os_name)) {
			return;
		}
		
		//	Try with just the architecture information, any OS will do
		if (attempt(os_arch)) {
			return;
		}

		//	Try without any OS information either
		if (attempt("")) {
			return;
		}
	}
	
	/**
	 * All attempts here are silent. A name containing a dot is tried as given, only in the
	 * versioned lib directory. Other names also get unversioned "lib"-prefixed candidates such as
	 * libNativeFile.so, .a and .sl.
	 */
	private static boolean attemptExplicit(String version,String dllName,String libpath) {
		if (version.length() > 0) {
			version = smush(version) + File.separator;
		}
		if (dllName.indexOf('.') >= 0) {
			return attemptLoad(libpath+NL_LIB+File.separator+version+dllName,true);
		} else {
			if (attemptLoad(libpath+NL_LIB+File.separator+version+dllName+NL_DLL,true) == false &&
				attemptLoad(libpath+NL_LIB+File.separator+version+dllName+NL_DYLIB,true) == false &&
				attemptLoad(libpath+NL_LIB+File.separator+version+dllName+NL_SO,true) == false &&
				attemptLoad(libpath+File.separator+NL_LIB+dllName+NL_SO,true) == false &&
				attemptLoad(libpath+File.separator+dllName+NL_DLL,true) == false &&
				attemptLoad(libpath+File.separator+NL_LIB+dllName+NL_A,true) == false &&
				attemptLoad(libpath+File.separator+NL_LIB+dllName+NL_SL,true) == false &&
				attemptLoad(libpath+File.separator+dllName+NL_DYLIB,true) == false) {
				return false;
			}
		}
		return true;
	}

	private static boolean attemptExplicit(String version,String dllName) {
		boolean found = false;
		String lplibpath = ParaSystem.getInstallRoot();
		if (lplibpath != null) {
			found = attemptExplicit(version,dllName,lplibpath);
		}
		if (found) {
			return true;
		}
		lplibpath = System.getProperty(NL_COM_PARASOFT_NATIVECODE_LIBPATH);
		if (lplibpath == null) {
			return false;
		} else {
			found = attemptExplicit(version,dllName,lplibpath+File.separator);
		}
		return found;
	}
	
	/**
	 * Static search for any library name. It sets no instance's ok flag. Clearing first makes
	 * failedFilenames list this call's missing paths after a false return.
	 */
	public static boolean load(String dllName) {
		failedFilenames.clear();
		
		String os_arch = System.getProperty(NL_OS_ARCH);
		String os_name = System.getProperty(NL_OS_NAME);
		String os_version = System.getProperty(NL_OS_VERSION);
		
		//	Try load with full version information	
		if (attemptExplicit(os_name+os_arch+os_version,dllName)) {
			return true;
		}
		
		//	Try without the architecture information
		if (attemptExplicit(os_name+os_version,dllName)) {
			return true;
		}

		//	Try without the version information
		if (attemptExplicit(os_name+os_arch,dllName)) {
			return true;
		}

		//	Try with just the OS name
		if (attemptExplicit(os_name,dllName)) {
			return true;
		}
		
		//	Try with just the architecture information, any OS will do
		if (attemptExplicit(os_arch,dllName)) {
			return true;
		}

		//	Try without any OS information either
		if (attemptExplicit("",dllName)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Loads the DLL on first call.
	 * @return true if the DLL was loaded successfully
	 */
	public synchronized boolean isLoaded() {
		// synchronized so that concurrent first callers run the search only once.
		if (init) {
			initialize();
		}
		return ok;
	}
	
	/**
	 * DLL <u>is known to be</u> loaded.
	 * @return success
	 */
	public boolean wasLoaded() {
		// Never triggers the search. It returns false both before the first isLoaded call and
		// after a failed one.
		return ok;
	}
	
	public static Vector getFailedFilenames() {
		// Returns the live shared Vector, which later searches keep changing.
		return failedFilenames;
	}
	
}
