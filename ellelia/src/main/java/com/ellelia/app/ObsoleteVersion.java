package com.ellelia.app;

import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.UtilConstants;

/**
 * Obsolete Version exception
 * 
 * static oldVersion set indicating minimum version that application
 * supports. 
 */
public class ObsoleteVersion extends UnsupportedVersion {
    /**
     * Shared by all instances. While null, the base class message is used.
     */
    private static String oldVersion = null;
    
    /** Set the minimum old version supported */
    public static void setOldVersion(String version) {
        oldVersion = version;
    }
    
    /**
     * Constructor
     * @param version
     */
    public ObsoleteVersion(int version) {
        super(version);
    }

    /** Return the error message. */
    public String getMessage() {
        if (oldVersion == null) {
            return super.getMessage();
        } else {
            // The message names the running app and the minimum supported version.
            return UtilConstants.get("no.longer.supported",
                new Object[] {App.getApp().getName(), oldVersion});
        }
    }
}
