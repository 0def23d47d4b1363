package com.ellelia.preferences;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.SystemUtil;

import java.io.IOException;
import java.io.Reader;

/**
 * This main purpose of this class is to provide helper methods
 * that need to use the MiscPreferenceProvider from AppPreferenceProvider.
 * 
 * 
 */
public class PreferencesDependentUtil {
    
    /**
     * This method will return the encoding that should be used, which is based
     * on the application preferences.
     * @param fallBackOnSystemEncoding Indicates if the system encoding should be used, but only if the default encoding setting is on.
     * @return the encoding to use (not guaranteed to be non-null)
     */
    public static String getPreferencesEncoding(boolean fallBackOnSystemEncoding) {
        // Returns null when the default encoding is on and no fallback is requested. It also
        // returns null when the custom encoding itself is null.
        String encoding = null;
        MiscPreferenceProvider prefs = AppPreferenceProvider.getMiscPreferenceProvider();
        // A custom encoding always takes precedence over the system encoding, even when
        // fallBackOnSystemEncoding is true.
        if (!prefs.useDefaultEncoding()) {
            encoding = prefs.getCharacterEncoding();
        } else if (fallBackOnSystemEncoding) {
            encoding = SystemUtil.getSystemDefaultEncoding();
        }
        return encoding;
    }
    
    /**
     * This method will return the encoding that should be used, which is based
     * on the application preferences. If used, the application preference is used.
     * If that's not used, the system encoding is used instead.
     * @return the encoding to use (not guaranteed to be non-null)
     */
    public static String getPreferencesEncoding() {
        return getPreferencesEncoding(true);
    }
    
    /**
     * This method will return the reader object for the specified File location
     * using the character encoding specified by the preferences.
     * This method should be used if all File instances should be reading using the application preferences.
     * @param file The BaseLocation for the file to be read in.
     * @return A Reader instance that can be used to read in the contents of the file.
     * @throws IOException When an I/O problem occurs.
     */
    public static Reader getReaderUsingAppEncoding(BaseLocation file) throws IOException {
        // Passes false, so when the default encoding is on, openReader receives null rather than
        // the system encoding.
        String encoding = getPreferencesEncoding(false);
        return file.openReader(encoding);
    }
}
