package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages interaction with UserLanguages and executing startup scripts.
 *
 * @see UserLanguage
 * @see UserCode
 * @see UserInterpreter
 */
public class ScriptingLanguageManager {
    /**
     * convertClassName maps names under NL_OLD_SCRIPTING to the same names under NL_NEW_SCRIPTING.
     */
    private static final String NL_NEW_SCRIPTING = "com.ellelia.scripting";
    private static final String NL_OLD_SCRIPTING = "webtool.scripting";
    private static final String NL_STARTUP = "startup";

	// list of system scripts that are still run when user scripts are skipped
	private static final String[] SYSTEM_SCRIPTS = {
	};

	/**
	 * Holds at most one instance per class when filled through getLanguage. Order matters: the
	 * first entry is the fallback default, and detectLanguage and createInvocable return the first
	 * match.
	 */
	private final Vector languages = new Vector();
    private UserLanguage defaultLanguage = null;

    /**
     * Loads language specific extensions from the file system.
     * <p>
     * The startup directory (<code>${install.root}/startup</code>) is searched
     * for script file extensions that match a <code>UserLanguage</code> extension.
     * The run time environment must have a registered <code>UserLanguage</code>
     * associated with the extension name.
     * <p>
     * When user scripts are skipped only system scripts will be executed.
     *
     * @param skipUserScripts true if only system scripts should be executed
     * @see UserLanguage#getExtensions
     */
    public void loadExtensions(boolean skipUserScripts) {
        // With no system scripts, skipping user scripts leaves nothing to run.
        if ( skipUserScripts && SYSTEM_SCRIPTS.length == 0 )
			return;

        Hashtable extMapping = getExtensionUserLanguageMapping();
        if( extMapping.size() == 0 )
            return;

        // listFiles returns null when the startup directory is missing or cannot be read.
        File[] list = new File(ParaSystem.getInstallRoot(), NL_STARTUP).listFiles();
        if( list == null )
            return;
        for( int i = 0; i < list.length; i++ ) {
            if( list[i].isDirectory() )
                continue;
            String ext = FileUtil.getExtension(list[i]);
            if( ext == null )
                continue;
            // When several languages claim one extension, the mapping keeps the last one in the
            // list, whereas detectLanguage returns the first.
            UserLanguage lang = (UserLanguage) extMapping.get(ext);
            if( lang == null )
                continue;

        	// Each startup script gets its own interpreter.
        	UserInterpreter interpreter = lang.createInterpreter();
            if ( skipUserScripts && !isSystemScript(list[i]) )
				continue;

			// A failing script is reported and logged, and the remaining scripts still run.
			try{
                interpreter.eval( new BaseFile(list[i]) );
            }catch(IOException e){
                AppLogger.showMessage(ScriptingConstants.get("startup.script.failed")+e.getMessage());
                AppLogger.logException(e);
            }catch(UserMethodException e){
                AppLogger.showMessage(ScriptingConstants.get("startup.script.failed")+e.getMessage());
                AppLogger.logException(e);
			}
        }
    }

    private Hashtable getExtensionUserLanguageMapping() {
        Hashtable extMapping = new Hashtable();
        for( Enumeration enumr = getLanguageVector().elements(); enumr.hasMoreElements(); ) {
            UserLanguage lang = (UserLanguage) enumr.nextElement();
            String[] ext = lang.getExtensions();
            for( int i = 0; i < ext.length; i++ )
                extMapping.put(ext[i], lang);
        }
        return extMapping;
    }

	private boolean isSystemScript( File file ){
		for( int i = 0; i < SYSTEM_SCRIPTS.length; i++ )
			if( file.getName().equals( SYSTEM_SCRIPTS[i] ) )
				return true;
		return false;
	}

    /** Returns the UserLanguage that represents the specified class. */
    public UserLanguage getLanguage( Class languageClass ){
		for( Enumeration enumr = languages.elements(); enumr.hasMoreElements(); ){
			UserLanguage ul = (UserLanguage) enumr.nextElement();
            if( ul.getClass() == languageClass )
				return ul;
		}
        try {
            UserLanguage ul = (UserLanguage) languageClass.newInstance();
            languages.add( ul );
            return ul;
        } catch( InstantiationException e ) {
            AppLogger.logException(e);
            throw new UnreachableCodeException(e);
        } catch( IllegalAccessException e ) {
            AppLogger.logException(e);
            throw new UnreachableCodeException(e);
        }
	}

    public void setDefaultLanguage( Class aClass ) {
        setDefaultLanguage( getLanguage(aClass) );
    }

    public void setDefaultLanguage( UserLanguage language ) {
        defaultLanguage = language;
    }

    /**
     * Sets a new default language. The new class name may be obsolete and is run through
     * a conversion process if necessary. If the class cannot be found, the old default
     * language is preserved.
     *
     * @param className the default language class name.
     */
    public void setDefaultLanguage( String className ) {
        // If the class is not found, the error is logged and the current default is kept.
        className = convertClassName(className);
        try {
            setDefaultLanguage( Class.forName( className ) );
        } catch( ClassNotFoundException e ) {
            AppLogger.logException( e );
        }
    }

    /**
     * Returns the default language, or null if none has been set.
     */
    public UserLanguage getDefaultLanguage(){
        return defaultLanguage;
    }

    /**
     * With no default set, the first registered language becomes the default and stays so.
     */
    public UserCode createDefaultUserCode(){
        if( defaultLanguage == null ) {
            // if language was not set, then set first
            if( languages.isEmpty() )
                return null;
            defaultLanguage = (UserLanguage) languages.firstElement();
        }

        return defaultLanguage.createUserCode();
	}

    public UserLanguage[] getLanguages(){
        UserLanguage[] ret = new UserLanguage[languages.size()];
		for( int i = 0; i < ret.length; i++ )
            ret[i] = (UserLanguage) languages.get(i);
		return ret;
	}

    /**
     * Returns the languages that satisfy the filter criteria.
     */
    public UserLanguage[] getLanguages(LanguageFilter filter) {
        int count = 0;
        Enumeration enumr = languages.elements();
        while( enumr.hasMoreElements() ) {
            UserLanguage lang = (UserLanguage) enumr.nextElement();
            if( filter.accepts(lang) )
                count++;
        }

        UserLanguage[] ret = new UserLanguage[count];
        enumr = languages.elements();
        for( int i = 0; i < count; ) {
            UserLanguage lang = (UserLanguage) enumr.nextElement();
            if( filter.accepts(lang) )
                ret[i++] = lang;
        }
        return ret;
    }

    /**
     * Returns the number of languages available for scripting.
     */
    public int size(){
        return languages.size();
    }

	/**
	 * Creates an <code>Invocable</code> using a callback object. The callback
	 * object is directly returned if it implements <code>Invocable</code>.
	 * <p>
	 * When the callback is an arbitrary object a <code>UserLanguage</code> is
	 * used to attempt the creation of an <code>Invocable</code> instance.
	 * <p>
	 * @param o the callback object.
	 * @return an instance of <code>Invocable</code> if one can be found, otherwise null.
	 * @see UserLanguage#createInvocable
	 */
	public Invocable createInvocable(Object o) {
		if( o instanceof Invocable )
			return (Invocable)o;
		for( Enumeration enumr = languages.elements(); enumr.hasMoreElements(); ){
			UserLanguage lang = (UserLanguage) enumr.nextElement();

			Invocable cb = lang.createInvocable(o);
			if( cb != null )
				return cb;
		}
		return null;
	}

	/**
	 * Returns a <code>UserLanguage</code> based on the filename extension.
	 * <p>
	 * The filename is parsed to determine if it ends with one of the
	 * registered <code>UserLanguage</code>'s extensions. If a match is
	 * found the <code>UserLanguage</code> is returned. Otherwise, null is
	 * returned.
	 */
	public UserLanguage detectLanguage(BaseLocation file) {
		// The extension is compared exactly, so case matters.
		String ext = FileUtil.getExtension(file.getName());
		if( ext == null )
			return null;
        for( Enumeration enumr = languages.elements(); enumr.hasMoreElements(); ) {
			UserLanguage lang = (UserLanguage) enumr.nextElement();
			String[] exts = lang.getExtensions();
			for( int i = 0; i < exts.length; i++ )
				if( exts[i].equals(ext))
					return lang;
		}
		return null;
	}

    /**
     * Reads a file and detects the scripting language based on the extension.
     */
	public UserCode createUserCode(BaseLocation file) throws IOException, UserMethodException {
		UserLanguage lang = detectLanguage(file);
		// A null result from detectLanguage also fails this test and gives the
		// unsupported-language error.
		if( !(lang instanceof ScriptedUserLanguage) )
            throw new UserMethodException( ScriptingConstants.get("unsupported.language")+file.getName() );
		return ((ScriptedUserLanguage)lang).createUserCode(file);
	}

	/**
	 * Returns the live list; changes to it change this manager.
	 */
	public Vector getLanguageVector(){
		return languages;
	}


    /**
     * Converts a scripting class name to the new class name. The new scripting names
     * are resolved from the old scripting structure.
     */
    public static String convertClassName( String oldClassName ) {
        String result = oldClassName;
        if( oldClassName.startsWith(NL_OLD_SCRIPTING) )
            result = StringUtil.replace
                        ( oldClassName,NL_OLD_SCRIPTING, NL_NEW_SCRIPTING);
        return result;
    }
}
