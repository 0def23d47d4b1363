package com.ellelia.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UsableUtil
{
	private static final String NL_HTTP = "http://";

	private UsableUtil()
	{
		// private constructor so no new UsableUtil()
	}
	public static Usable createUsable(String s)
	{
		//
		// return null for null string
		//
		if (s == null)
			return null;
		//
		// no spaces around filenames and URLs
		//
		s = s.trim();
		//
		// return null if nothing left after doing this
		//
		if (s.length() == 0)
			return null;
		File f = new File(s);
		
		// On Windows a drive prefix such as "C:" marks a local path even if the file does not
		// exist yet.
		if (FileUtil.usingWindows() && s.length() > 1 && s.charAt(1) == ':'
				&& Character.isLetter(s.charAt(0)))
		{
			return new FileUsable(f);
		}
		else if (s.charAt(0) == '/' || s.charAt(0) == '\\')
		{
			return new FileUsable (f);
		}
		// just in case a local file with no leading path gets passed here - try f.exists()
		else if (f.exists())
		{
			return new FileUsable (f);
		}
		else
		{
			try
			{
			   // at this point if the string does not contain the URL pattern prepend http://
				if (s.indexOf( "://" ) < 0)
				{	
				   s = NL_HTTP + s;
				}
				URL theURL = new URL(s);
				return new URLUsable(theURL);
			}
			catch (MalformedURLException ex)
			{
				// The message is shown before returning null, so callers need not report it again.
				AppLogger.showMessage(ToolConstants.get("url.is.malformed.compound",
					new Object[]{ex.toString()}), 0);
				return null;
			}
		}
	}
}
