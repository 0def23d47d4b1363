package com.ellelia.scripting.cpython;

import com.ellelia.nativecode.NativeDLL;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Loads the native CPython modules and registers the CPython language.
 * It is called by the product when the interpreter needs to be started.
 */
public class CPythonLoader {

	private static final String INSTALL_ROOT_PROPERTY = "install.root";
	private static final String OS_NAME_PROPERTY      = "os.name";
	private static final String PS_PYTHON_LIBRARY     = "pspython";
    private static final String SCRIPTING_LIBRARY     = "scripting";
	private static final String PYTHON22_LIBRARY      = "python22";
	private static final String PYLIB_PROPERTY        = "pylib";
	private static final String PYTHON_LANGUAGE_CLASS = "com.ellelia.scripting.cpython.CPythonLanguage";
	private static final String WINDOWS_PREFIX        = "Win";
	private static final String osName = System.getProperty(OS_NAME_PROPERTY);     
	
	/**
	 * Read by loadModules(); the overload taking a flag sets it first.
	 */
	public static boolean showPythonOutput = false;
	
	/**
	 * @param showPythonOutput true to show Python output, false to suppress
	 */
	static public void loadModules(boolean showPythonOutput) 
	{
		CPythonLoader.showPythonOutput = showPythonOutput;
		loadModules();
	}
	
	/**
	 * This method loads the Python library (on Windows only), the "scripting" library,
	 * and the pspython library. Then it should be able
	 * to use the CPython interpreter.
	 * @return false on an error
	 */
	static public boolean loadModules() 
	{	
		//First, load the pylib - default is python22
		String pyLib = System.getProperty(PYLIB_PROPERTY);
		// An unset or empty pylib property falls back to python22.
		if (pyLib == null || pyLib.length() == 0) {
			pyLib = PYTHON22_LIBRARY;
		}
		boolean pylibLoaded = true;
		
		if (osName.startsWith(WINDOWS_PREFIX)) {
			pylibLoaded = NativeDLL.load(pyLib);
		    if (!pylibLoaded) {
			    AppLogger.showMessage(getFailedToLoadLibraryMessage(pyLib));
			    System.out.println(getFileListAsString());
			    return false;
		    }
	    }
	   
	    //Load the "scripting" DLL
	    boolean scriptingLoaded = NativeDLL.load(SCRIPTING_LIBRARY);
        if (!scriptingLoaded) {
            AppLogger.showMessage(getFailedToLoadLibraryMessage(SCRIPTING_LIBRARY));
            System.out.println(getFileListAsString());
            return false;
        }
        
		//Load the pspython DLL
		boolean pspythonLoaded = NativeDLL.load(PS_PYTHON_LIBRARY);
		if (pspythonLoaded) {
			// On Windows initializeDLL is never called; it runs only on other systems.
			if (!osName.startsWith(WINDOWS_PREFIX)) {
				CPython.initializeDLL();
			}
			// Output suppression and the home directory are set before initializePython.
			CPython.suppressPythonOutput(!showPythonOutput);
			// install.root must be set: new File(null) throws NullPointerException. The home is
			// the parent of the install root, or null if none.
			File installRoot = new File(System.getProperty(INSTALL_ROOT_PROPERTY));
			String parasoftHome = installRoot.getParent();
			CPython.setParasoftHome(parasoftHome);
			CPython.initializePython();
			
			ScriptingLanguageManager scriptingManager = new ScriptingLanguageManager();
			AppFeatureProvider.addAppFeature(scriptingManager);
			Class langClass = null;
			// A missing language class is only logged; loading still returns true.
			try {
				langClass = Class.forName(PYTHON_LANGUAGE_CLASS);
				UserLanguage language = scriptingManager.getLanguage(langClass);
				scriptingManager.setDefaultLanguage(language);
			} catch (ClassNotFoundException e) {
				AppLogger.logException(e);
			}  
			return true;
		}
		else {
			AppLogger.showMessage(getFailedToLoadLibraryMessage(PS_PYTHON_LIBRARY));
			System.out.println(getFileListAsString());
			return false;
		}
	}
	
	public static String getFailedToLoadLibraryMessage(String libraryName) {
		return ScriptingConstants.get("io.error.loading.library")
		+ " " + libraryName;
	}
	
	/**
	 * The list of files that failed to load as native libraries
	 * @return String
	 */
	public static String getFileListAsString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ScriptingConstants.get("failed.to.find"));
		buffer.append("\n");
		// Lists every name NativeDLL recorded as failed, one per line.
		Vector failedFiles = NativeDLL.getFailedFilenames();
		Enumeration enumeration = failedFiles.elements();
		while (enumeration.hasMoreElements()) {
			buffer.append(enumeration.nextElement());
			buffer.append("\n");
		}
		return buffer.toString();
	}
	
}
