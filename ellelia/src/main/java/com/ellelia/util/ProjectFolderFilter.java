/*
 * Accepts only directories whose names do not contain Nightly_Scripts; plain files are always
 * rejected.
 */
package com.ellelia.util;

import java.io.File;
import java.io.FileFilter;

class ProjectFolderFilter implements FileFilter {

	public boolean accept(File pathName) {
		if (pathName.isDirectory() == false) {
			return (false);
		}
		
		if (pathName.getName().indexOf("Nightly_Scripts") != -1) {
			return (false);
		}
		
		return (true);
	}
	
}
