package com.ellelia.file;

import com.ellelia.util.BaseLocation;

import java.util.Vector;

/**
 * Implementing classes will open a file and return the appropriate 
 * class instance for use.
 */
public interface FileOpener {
	
	/**
	 * Returns true if the file can be read by this FileOpener.
	 * @param file
	 * @return boolean
     */
	boolean matchesFile(String file);
	
	/**
	 * Returns true if the file can be read by this FileOpener.
	 * @param entry
	 * @return boolean
     */
	boolean matchesFile(BaseLocation entry);
	
	/** 
	 * Open the specified file into an appropriate object type.
	 * The object returned may vary with the type of file opener.
	 * @param entry the location to open
	 * @return Object 
	 */
	Object openFile(BaseLocation entry);

    /**
     * This returns a Vector containing the file filters
     * of this file opener.
     * @return Vector
     */
    Vector getFileFilters();
}
