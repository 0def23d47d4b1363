/*
 * Finds license file candidates in a directory. The filter from getLicenseFilenameFilter accepts
 * names that start with "license" in any letter case, and getPossibleLicenseFileFromDir keeps only
 * the matches that are not directories.
 */
package com.ellelia.password;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class LicenseFileUtil
{
	private static final String NL_LICENSE = "license";

	public static List<File> getPossibleLicenseFileFromDir(String dir)
	{
		File homedir = new File (dir);
		List<File> licenseFiles = new ArrayList<File>();

		FilenameFilter filter = getLicenseFilenameFilter();

		// File.list returns null if dir is not a directory or an I/O error occurs; the empty list
		// is returned then.
		String[] files = homedir.list(filter);

		if (files != null)
		{
			for (int i = 0 ; i < files.length ; i++)
			{
				File newFile = new File(dir, files[i]);
				if (!newFile.isDirectory())
				{
					licenseFiles.add(newFile);
				}
			}
		} else {
			return licenseFiles;
		}
		return licenseFiles;
	}

	public static FilenameFilter getLicenseFilenameFilter()
	{
		FilenameFilter filter =
			new FilenameFilter ()
		{
			public boolean accept (File dir, String filename)
			{
				boolean ret = false;
				// The length check comes first so substring cannot throw; e.g. "LICENSE.txt" and
				// "license" match, "lic" does not.
				if (filename != null && 
						filename.length() >= NL_LICENSE.length() &&
								filename.substring(0, NL_LICENSE.length()).equalsIgnoreCase(NL_LICENSE))
				{
					ret = true;
				}
				return ret;
			}
		};

		return filter;
	}
}
