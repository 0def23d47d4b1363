package com.ellelia.file;

import java.io.File;

/**
 * General class to truncate long file name paths. 
 * <br>
 */
public class FileNameTruncator {
    private static final int MAX_LENGTH = 25;
    /**
     * Only the platform separator is recognised, so a name that uses the other separator is
     * returned unchanged.
     */
    static String NL_FILE_SEPARATOR = File.separator;
    private static final String NL_DOT_DOT_DOT = "..."; //$NON-NLS-1$

    /**
     * Truncate long file path to an appropriate ellipsis
     *
     * @param name
     * @return truncated String sub path if needed, otherwise the original path
     */
    public static String truncate(String name) {
        // MAX_LENGTH is compared with the first segment plus the last segment, not the full
        // length. Example with "/": "/home/user/projects/app/src/Main.java" becomes
        // "/.../src/Main.java".
        String ret = name;
        if (name !=null) {
	        int length = name.length();
	        int index = name.indexOf(NL_FILE_SEPARATOR);
	        if ((index != -1) && ((index + 1) < length)) {
	            int lastIndex = name.lastIndexOf(NL_FILE_SEPARATOR);
	            if (lastIndex > index) {
	                int tail = length - lastIndex;
	                // When head plus tail exceed MAX_LENGTH, only the last segment is kept after
	                // the ellipsis. Otherwise the last two segments are kept.
	                if ((index + tail) > MAX_LENGTH) {
	                    ret = name.substring(0, index + 1) + NL_DOT_DOT_DOT + name.substring(lastIndex, length);
	                } else {
	                    String temp = name.substring(0, lastIndex);
	                    lastIndex = temp.lastIndexOf(NL_FILE_SEPARATOR);
	                    if (lastIndex > index) {
	                        ret = name.substring(0, index + 1) + NL_DOT_DOT_DOT + name.substring(lastIndex, length);
	                    }
	                }
	            }
	        }
        }
        return (ret);
    }

}
