/*
 * Matches files whose name ends in a given extension, compared with or without case.
 */
package com.ellelia.tool;

import java.io.File;

public class FileExtensionKey implements ActionKey {
    private static final String NL_DOT = ".";
    
    private String ext;
    private boolean ignoreCase;

    public FileExtensionKey(String e,boolean ignoreCase) {
        ext = e;
        this.ignoreCase = ignoreCase;
    }

    public boolean accepts(Object o) {
        if (o instanceof File) {
            String n = ((File)o).getName();
            // A name with no dot or with its only dot at position 0 never matches; "a.TXT" matches
            // "txt" only when ignoreCase is set.
            int dot = n.lastIndexOf('.');
            if (dot > 0) {
                String _ext = n.substring(dot+1);
                if (ignoreCase) {
                    return ext.equalsIgnoreCase(_ext);
                } else {
                    return ext.equals(_ext);        
                }                
            }
        }
        return false;
    }
    
    public String getName() {
        return toString();
    }
    
    public String toString() {
        // The label reads as the dot, the extension and the localized word for files.
        return new StringBuilder(NL_DOT).append(ext).append(" ").append(ToolConstants.get("files")).toString();
    }
}
