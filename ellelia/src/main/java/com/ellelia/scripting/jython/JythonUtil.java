package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import org.python.core.Options;
import org.python.core.Py;
import org.python.core.PyFunction;
import org.python.core.PySystemState;
import org.python.core.PyTableCode;

/**
 * An utility class with some useful Jython-related methods.
 */
public class JythonUtil {
	/** Local name to access the Jython home directory value. */
	private final static String NL_PYTHON_HOME = "python.home"; //$NON-NLS-1$
	/** Local name to access the Jython path value. */
	private final static String NL_PYTHON_PATH = "python.path"; //$NON-NLS-1$
	/** Local name to access the Jython package cache directory value. */
	private final static String NL_PYTHON_CACHEDIR = "python.cachedir"; //$NON-NLS-1$
	/** The original Jython home folder at the point before initilization. */
	private final static String originalPythonHome = System.getProperty(NL_PYTHON_HOME);
	/** The original Jython path at the point before initilization. */
	private final static String originalPythonPath = System.getProperty(NL_PYTHON_PATH);
	/** Local name to access to the build folder. */
	private final static String NL_BUILD = "build"; //$NON-NLS-1$
	/** Local name to access to the cache folder at application start. */
	private final static String NL_CACHEDIR = "cachedir"; //$NON-NLS-1$
	/** Local name for a ".jar" extension. */
	private final static String NL_DOT_JAR = ".jar"; //$NON-NLS-1$
	/** Local name to access the 'packageManager' field in the <code>PySystemState</code> class. */
	private final static String NL_PACKAGE_MANAGER = "packageManager"; //$NON-NLS-1$
	/** Local name to access the 'addClassPath' method of the package manager. */
	private final static String NL_ADD_CLASS_PATH = "addClassPath"; //$NON-NLS-1$
	/** Local name to access the 'saveCache' method of the package manager. */
	private final static String NL_SAVE_CACHE = "saveCache"; //$NON-NLS-1$
	/** Indicates whether Jython has been initialized. */
	private static boolean initialized = false;
	
	/**
	 * Indicates whether Jython has been initialized.
	 * 
	 * @return <code>true</code> if Jython has been initialized
	 */
	public static boolean isJythonInitialized() {
		// The empty synchronized block waits for any initialization still holding the class lock,
		// and taking the lock makes the value written inside that lock visible before the second
		// read.
		if(!initialized) {
			synchronized(JythonUtil.class) {
				// do nothing
			}
		}
		
		return initialized;
	}
	
	/**
	 * Initializes Jython with some basic default parameters and values.
	 */
	public static void initializeJython() {
		// Uses no class loader, and the jar list only takes effect for embedding applications.
		initializeJython(false, null, getSystemJars());
	}
	
	/**
	 * Initializes Jython with providing some initial parameters.
	 * 
	 * @param isEmbeddedApp <code>true</code> if a Jython-embedding application triggers the initialization
	 * @param cl an optional class-loader
	 * @param classpath a list of additional classpath entries
	 */
	public static synchronized void initializeJython(boolean isEmbeddedApp, final ClassLoader cl, final List<String> classpath) {
		// Initialize Jython
		final String home = getDefaultHome();
		final String path = getDefaultPath();
		final String cache = getDefaultCache();
		// Home and path fall back to the startup system properties only when the preference is
		// empty.
		initializeJython(home, path, cache);

		// If a system state is available, use the given class loader for consecutive use.
		final PySystemState state = Py.getSystemState();
		if(state != null) {
			// Applied whenever a state exists, even if the core setup was skipped.
			state.setClassLoader(cl);
		}
		
		// Process class path
		if(isEmbeddedApp) {
			updateJython(classpath);
			saveCache();
		}
		
		// Set only after the class path and cache work, so callers of isJythonInitialized, who wait
		// on the same lock, never see true for a partly set up Jython.
		initialized = true;
	}
	
	/**
	 * Returns a {@link Vector} with all file-paths of all ".jar" files in the install root directory.
	 * 
	 * @return a list with file-paths of all ".jar" files in the install root
	 */
	public static Vector<String> getSystemJars() {
		final Vector<String> cp = new Vector<String>();
		File jarDir = new File(ParaSystem.getInstallRoot());
		// Only the top level is scanned. listFiles gives null when the root is not a readable
		// directory, which yields an empty list.
		File[] list = jarDir.listFiles();
		
		if (list != null) {
			for (int i = 0; i < list.length; ++i) {
				try{
					String jarPath = list[i].getCanonicalPath();
					// The suffix check ignores case, so ".JAR" files are included. A file whose
					// canonical path fails is logged and skipped.
					if (jarPath.toLowerCase().endsWith(NL_DOT_JAR)) {
						cp.add(jarPath);
					}
				}catch(IOException e){
					AppLogger.logException(e);
				}
			}
		}
		return cp;
	}
	
	/**
	 * Returns the default (original) Jython home directory.
	 * 
	 * @return the default Jython home directory 
	 */
	private static String getDefaultHome() {
		String home = AppPreferenceProvider.getScriptingPreferenceProvider().getPythonHome();
		// If Jython home is empty but it has been provided as java property use that
		if(home.length() == 0 && originalPythonHome != null) {
			home = originalPythonHome;
		}
		
		return home;
	}
	
	/**
	 * Returns the default Jython path.
	 * 
	 * @return the default Jython path
	 */
	private static String getDefaultPath() {
		String path = AppPreferenceProvider.getScriptingPreferenceProvider().getPythonPath();
		
		// If Jython path is empty but it has been provided as java property use that
		if(path.length() == 0 && originalPythonPath != null) {
			path = originalPythonPath;
		}

		// Built by plain concatenation, so this names the build folder only if the install root
		// ends with a separator, e.g. "/opt/x/" gives "/opt/x/build/".
		String buildDir = ParaSystem.getInstallRoot() + NL_BUILD + File.separator;

		if (path.length() == 0) {
			path = buildDir;
		} else if (path.indexOf(buildDir) == -1) {
			path += File.pathSeparator + buildDir;
		}
		
		File bldroot = FileUtil.findBLDROOT();
		if (bldroot != null) {
			String bldrootPath = bldroot.getAbsolutePath();
			if (path.indexOf(bldrootPath) == -1) {
				path += File.pathSeparator + bldrootPath;
			}
		}
		
		return path;
	}
	
	/**
	 * Returns the default Jython package cache directory.
	 * 
	 * @return the default Jython package cache directory
	 */
	private static String getDefaultCache() {
		return ParaSystem.getInstallRoot() + NL_CACHEDIR;
	}
	
	/**
	 * Initializes Jython with providing some initial parameters.
	 * 
	 * @param home the Jython home directory
	 * @param path the Jython path
	 * @param cache the Jython package cache directory
	 */
	private static void initializeJython(final String home, final String path, final String cache) {
		// Raise firewall if Jython has already been initlized
		if(isJythonInitialized()) {
			AppLogger.firewall("Tried to initialize Jython more than once!"); //$NON-NLS-1$
			return;
		}
		
		// Set parameters
		if(StringUtil.hasContent(home)) {
			System.setProperty(NL_PYTHON_HOME, home);
		}
		
		if(StringUtil.hasContent(path)) {
			System.setProperty(NL_PYTHON_PATH, path);
		}
		
		if(StringUtil.hasContent(cache)) {
			System.setProperty(NL_PYTHON_CACHEDIR, cache);
		}
		
		// Disable output
		Options.verbose = Py.ERROR;
		
		// Initialize Jython
		PySystemState.initialize();
	}
	
	/**
	 * Updates Jython by adding new {@link java.lang.Class} paths.
	 * 
	 * @param classpath a list of additional classpath entries
	 */
	public static synchronized void updateJython(List<String> classpath) {
		PySystemState state = Py.getSystemState();	
		// With no current state, nothing happens and the class paths are not added.
		if(state != null) {
			updateJython(classpath, state.getClassLoader());
		}
	}
	
	/**
	 * Updates Jython.
	 * 
	 * @param classpath a list of additional classpath entries
	 * @param cl an optional class-loader
	 */
	public static synchronized void updateJython(List<String> classpath, ClassLoader cl) {
		// Add new class paths
		for(String path : classpath) {
			addClassPath(path);
		}
		
		// Generate system state with classpaths included
		final PySystemState newSystemState = new PySystemState();
		if(Py.getSystemState() != null) {
			newSystemState.setClassLoader(cl);
		}
		
		Py.defaultSystemState = newSystemState;
		Py.setSystemState(Py.defaultSystemState);
	}
	
	/**
	 * Returns the argument count of a Jython function.
	 * 
	 * @param func the function to receive the argument count from
	 * @return the argument count of a function
	 * @throws UserMethodException if the internal data structure type of the provided Jython function element is unexpected
	 */
	@SuppressWarnings("restriction")
	public static int getArgumentCount(PyFunction func) throws UserMethodException {
		// Only table code carries co_argcount; any other code object is reported as a user method
		// error.
		if (!(func.__code__ instanceof PyTableCode)) {
			throw new UserMethodException(ScriptingConstants.get("unexpected.func.code") + func.__code__); //$NON-NLS-1$
		}
		PyTableCode tableCode = (PyTableCode) func.__code__;
		return tableCode.co_argcount;
	}
	
	/**
	 * Adds a new class path.
	 * 
	 * @param path the new class path
	 */
	private static void addClassPath(String path) {
        try {
        	// From 'org.python.core.PySystemState.packageManager'
        	@SuppressWarnings("restriction")
			final Field packageManagerField = PySystemState.class.getDeclaredField(NL_PACKAGE_MANAGER);
        	final Object packageManager = packageManagerField.get(null);
        	if (packageManager != null) {
	        	// 'addClassPath(String)' of the package manager
        		final Method addClassPath = getAddClassPathMethod(packageManager.getClass());
        		addClassPath.invoke(packageManager, path);
        	} else {
        		AppLogger.firewall("null " + NL_PACKAGE_MANAGER + "!"); //$NON-NLS-1$//$NON-NLS-2$
        	}
        } catch(Exception e) {
        	AppLogger.logException(e);
        }
	}
	
    /**
     * Saves the internal Jython package cache.
     */
    public static synchronized void saveCache() {
    	try {
        	// From 'org.python.core.PySystemState.packageManager'
        	@SuppressWarnings("restriction")
			final Field packageManagerField = PySystemState.class.getDeclaredField(NL_PACKAGE_MANAGER);
        	final Object packageManager = packageManagerField.get(null);
        	if (packageManager != null) {
	        	// 'saveCache()' of the package manager
        		final Method saveCache = getSaveCacheMethod(packageManager.getClass());
        		saveCache.invoke(packageManager);
        	} else {
            	AppLogger.firewall("null " + NL_PACKAGE_MANAGER + "!"); //$NON-NLS-1$//$NON-NLS-2$
            }
        } catch(Exception e) {
           	AppLogger.logException(e);
        }
    }
	
	/**
	 * Returns the 'addClassPath' method of a class.
	 * 
	 * @param theClass the class to call
	 * @return the 'addClassPath' method
	 * @throws NoSuchMethodException see {@link java.lang.Class#getDeclaredMethod(String, Class...)}
	 */
	private static Method getAddClassPathMethod(Class<?> theClass) throws NoSuchMethodException {
		try {
			return theClass.getDeclaredMethod(NL_ADD_CLASS_PATH, new Class[] { String.class });
		} catch(NoSuchMethodException e) {
			// getDeclaredMethod sees only the class's own methods, so superclasses are searched.
			// If none declares it, the exception from the most derived class is rethrown.
			final Class<?> parent = theClass.getSuperclass();
			if(parent != null) {
				try {
					return getAddClassPathMethod(parent);
				} catch (NoSuchMethodException e2) {
					// ignore
				}
			}
			
			throw e;
		}
	}
	
	/**
	 * Returns the 'saveCache' method of a class.
	 * 
	 * @param theClass the class to call
	 * @return the 'saveCache' method
	 * @throws NoSuchMethodException see {@link java.lang.Class#getDeclaredMethod(String, Class...)}
	 */
	private static Method getSaveCacheMethod(Class<?> theClass) throws NoSuchMethodException {
		try {
			return theClass.getDeclaredMethod(NL_SAVE_CACHE, new Class[] { });
		} catch(NoSuchMethodException e) {
			final Class<?> parent = theClass.getSuperclass();
			if(parent != null) {
				try {
					return getSaveCacheMethod(parent);
				} catch (NoSuchMethodException e2) {
					// ignore
				}
			}
			
			throw e;
		}
	}
}
