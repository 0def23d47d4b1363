/*
 * Accepts only pathnames that are directories, for filtering file listings.
 */
package com.ellelia.file;

import java.io.File;
import java.io.FileFilter;

public class DirFilter implements FileFilter
{

    public boolean accept(File pathname)
    {
        return pathname.isDirectory();
    }

}
