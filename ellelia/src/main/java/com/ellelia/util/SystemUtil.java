/*
 * Answers questions about the running platform from system properties and the environment. It
 * covers the operating system family, detected once at class load from os.name, and also the Java
 * version, the default file encoding and the user's home directory. The home lookup falls back on
 * environment variables, which getenv gathers by running the env command and parsing its output as
 * properties.
 */
package com.ellelia.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

public class SystemUtil
{
  public static final String NL_OS_NAME                = "os.name";
  public static final String NL_METAL_LF               = "javax.swing.plaf.metal.MetalLookAndFeel";
  public static final String NL_LINUX                  = "Linux";
  public static final String NL_WIN                    = "Win";
  public static final String NL_MAC                    = "Mac";
	public static final String NL_JAVA_VERSION           = "java.version";
	public static final String NL_FILE_ENCODING       	 = "file.encoding";
	public static final String NL_USER_HOME       	     = "user.home";
	public static final String NL_HOME                   = "HOME";
	public static final String NL_HOMEDRIVE              = "HOMEDRIVE";
	public static final String NL_HOMEPATH               = "HOMEPATH";

  
  private static boolean usingWindows;
  private static boolean usingLinux;
  private static boolean usingMac;

  private static final String osName;
  /**
   * Names are tested in the order Win, Mac, Linux by substring, so at most one flag is true. For
   * example "Mac OS X" sets only usingMac, and any other name leaves all three false.
   */
  static
  {
    osName = System.getProperty(NL_OS_NAME);
    if (osName.indexOf(NL_WIN) > -1)
    {
      usingWindows = true;
      usingLinux = false;
      usingMac = false;
    }
    else
    if (osName.indexOf(NL_MAC) > -1)
    {
      usingWindows = false;
      usingMac = true;
      usingLinux = false;
    }
    else
    if (osName.indexOf(NL_LINUX) > -1)
    {
      usingWindows = false;
      usingMac = false;
      usingLinux = true;
    }
    else
    {
      usingWindows = false;
      usingMac = false;
      usingLinux = false;
    }
  }

  public static boolean usingWindows()
  {
    return usingWindows;
  }

  public static boolean usingMac()
  {
    return usingMac;
  }

  public static boolean usingLinux()
  {
    return usingLinux;
  }

  public static String osName()
  {
    return osName;
  }

	/**
	 * Requires a dot in java.version. The major part is parsed from the whole string and the minor
	 * part from the text after the first dot. A matching major with an equal minor also counts as
	 * true.
	 */
	public static boolean versionExceeds(int major, int minor)
	{
		String ver = System.getProperty(NL_JAVA_VERSION);
		if (ver == null)
			return false;
		int x = ver.indexOf('.');
		if (x < 0)
			return false;
		int Maj = IntegerUtil.parseInt(ver);
		int Min = IntegerUtil.parseInt(ver.substring(x+1));
		if (Maj > major)
			return true;
		else
		if (Maj == major)
		{
			if (Min >= minor)
				return true;
		}
		return false;
	}

  public static boolean isLinuxMetalLookAndFeel()
  {
		// Unlike the static flags, this needs os.name to equal Linux exactly, not just contain it.
		if ( System.getProperty(NL_OS_NAME).equals(NL_LINUX) && 
				 UIManager.getLookAndFeel().getClass().getName().equals(NL_METAL_LF) )
		{
			return true;
		}
		return false;
  }
	
	public static String getSystemDefaultEncoding()
	{
		return System.getProperty(NL_FILE_ENCODING);
	}

	/**
	 * Tries user.home, then HOME, then HOMEDRIVE joined to HOMEPATH, keeping the first that names
	 * an existing directory; otherwise it returns null.
	 */
	public static File getUserHome()
	{
	    String sHome 			 = System.getProperty(NL_USER_HOME);
			if( !isValidDirectory(sHome) )
			{
				Map environment            = getenv(true);
				sHome                      = (String)environment.get(NL_HOME);
				if( !isValidDirectory(sHome) )
				{
					String  sHomeDrive       = (String)environment.get(NL_HOMEDRIVE);
					String  sHomePath 			 = (String)environment.get(NL_HOMEPATH);
					sHome = sHomeDrive + sHomePath;
					// The null checks are needed because concatenating a null yields the text
					// "null", which could otherwise be taken for part of a path.
					if( sHomeDrive==null || sHomePath==null || !isValidDirectory(sHome) )
					{
						sHome = null;
					}
				}
			}
			
			if( sHome!=null )
			{
				return new File(sHome);
			}
	    return null;
	}
	
	private static boolean isValidDirectory( String dir )
	{
		boolean isValid  = false;
		if( dir!=null )
		{
      File homeDir     = new File(dir);
		  isValid = homeDir.exists() && homeDir.isDirectory();
		}
		return isValid;
	}

	/**
	 * 获取系统所有环境变量
	 * @param convertSlash 是否需要把路径中的反斜杠'\'转换成正斜杠'/'
	 * @return 存放所有环境变量的{@link Map}类型数据
	 */
	public static Map getenv(boolean convertSlash) {
		Properties props = new Properties();
		Process process  = null;
		PropertiesInputStream pin = null;
		try {
			// If the command or the reading of its output fails, the error is logged and whatever
			// was loaded so far, possibly nothing, is returned.
			process = Runtime.getRuntime().exec("env");
			pin = new PropertiesInputStream(process.getInputStream(), convertSlash);
			props.load(pin);
		} catch (IOException e) {
			AppLogger.logException(e);
		} finally {
			ProcessUtil.closeStreams(process);
			if (pin != null) {
				try {
					pin.close();
				} catch (IOException ioe) {
					AppLogger.logException(ioe);
				}
			}
		}
		return props;
	}
}
