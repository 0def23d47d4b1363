/*
 * Turns a location string into a BaseLocation by trying several kinds in a fixed order, stopping
 * at the first non-null result. Null input gives null. A TCM location is tried first, then a
 * built-in rule location. If no base is given, the string is then tried as a URL and finally as a
 * file; with a base, the base resolves the string itself. Every concrete class is loaded by name
 * through ReflectionUtil, so this class refers to none of them directly.
 */
package com.ellelia.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class BaseLocationFactory {
	//Classes
	private static final String BASE_FILE_CLASS_NAME            = "com.ellelia.file.BaseFile";
    private static final String BASE_URL_CLASS_NAME             = "com.ellelia.net.BaseURL";
    private static final String TCM_LOCATION_CLASS_NAME         = "com.ellelia.tcm.TCMLocation";
    private static final String BUILT_IN_RULE_LOCATION_CLASS_NAME = "webtool.wizard.rules.BuiltInRuleLocation";
    
    //Methods
    private static final String CREATE_METHOD_NAME              = "create";
	
	/**
	 * With a null base, a string that no earlier step accepts ends up as a URL or, failing that, a
	 * file.
	 */
	public static BaseLocation getLocation(String location) {
		return getLocation(null, location);
	}
	
	/**
	 * Example: with a null base, a string that has no URL protocol makes createBaseURL return
	 * null, so createBaseFile wraps it.
	 */
	public static BaseLocation getLocation(BaseLocation base, String location) {
		BaseLocation newLocation = null;
		
		if(location != null) {
			// The base is handed on even when it is null; a non-null result here overrides every
			// later step.
			newLocation = createTCMLocation(base, location);
			if(newLocation == null) {
			    newLocation = createBuiltInRuleLocation(location);
			    if (newLocation == null) {
			        if(base == null) {
			            newLocation = createBaseURL(location);
			            if(newLocation == null) {
			                newLocation = createBaseFile(location);
			            }
			        } else {
			            // Once a base is given, the URL and file steps are skipped and the base
			            // alone interprets the string.
			            newLocation = base.resolvePath(location);
			        }
			    }
			}
		}
		
		return newLocation;
	}
	
    private static BaseLocation createBuiltInRuleLocation(String location) {
        BaseLocation ret = null;
        try {
            // Both caught exceptions are dropped, so a string that is not a valid URI, or that is
            // rejected with IllegalArgumentException, yields null and the next step runs.
            URI uri = new URI(location);
            Class[] paramTypes = {URI.class};
            Object[] params = {uri};
            ret = createBaseLocation(BUILT_IN_RULE_LOCATION_CLASS_NAME, paramTypes, params);
        } catch (URISyntaxException e) {
            //Ignore exceptions and just return null
        } catch (IllegalArgumentException e) {
        }
        return ret;
    }

    private static BaseLocation createTCMLocation(BaseLocation base, String location) {
        Class[] paramTypes = {String.class, BaseLocation.class};
        Object[] params = {location, base};
        // The static create method is found by name and its result is cast, so it has to return a
        // BaseLocation or null.
        return (BaseLocation) ReflectionUtil.invokeStaticMethod(TCM_LOCATION_CLASS_NAME, CREATE_METHOD_NAME, paramTypes, params);
    }

    private static BaseLocation createBaseURL(String location) {
        BaseLocation ret = null;
        try {
            // A string without a known protocol throws MalformedURLException here, which is how
            // plain paths reach the file step.
            URL url = new URL(location);
            Class[] paramTypes = {URL.class};
            Object[] params = {url};
            ret = createBaseLocation(BASE_URL_CLASS_NAME, paramTypes, params);
        } catch (MalformedURLException e) {
            //Ignore exceptions and just return null
        }
        return ret;
    }

    private static BaseLocation createBaseFile(String location) {
        // Building a File does no parsing, so this step is the last resort.
        File file = new File(location);
        Class[] paramTypes = {File.class};
        Object[] params = {file};
        return createBaseLocation(BASE_FILE_CLASS_NAME, paramTypes, params);
    }

    private static BaseLocation createBaseLocation(String className, Class[] paramTypes, Object[] params) {
        return (BaseLocation) ReflectionUtil.createObject(className, paramTypes, params); 
    }
}
