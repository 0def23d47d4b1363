/*
 * Holds one license record for a tool (version, machine id, expiry string, password text,
 * license-server settings, provider choice and feature names) and decides whether it is valid.
 * isValid routes by licenseProvider: 1 goes to LicenseManager, and 0 goes either to the license
 * server or to a local check. The local check first reads this machine's id through native code
 * loaded from a platform-specific lib directory. Records are stored with writeOn and restored with
 * readFrom, which accepts format versions 1 through 10 and always writes version 10.
 * lastErrorMessage is reset on each validation and keeps the message from a failed server or local
 * check.
 */
package com.ellelia.password;

import com.ellelia.file.FileUtil;
import com.ellelia.ptest.common.nativecode.NativeDLL;
import com.ellelia.ptest.lic.client.FeaturesStates;
import com.ellelia.ptest.lic.client.internal.InternalLicenseManager;
import com.ellelia.ptest.lic.client.validator.DecodedPassword;
import com.ellelia.ptest.lic.client.validator.LocalLicenseValidator;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class that keeps information about password. 
 */
public final class Password implements Branch
{
  /**
   * Written by writeExternal; readExternal needs a case for every older value it should still
   * load.
   */
  private static final int VERSION = 10; // current serialization format version
  // local constants
  private static final String NL_VERSION1_TOOL_NAME = "MelriRix";
  private static final String NL_PASSWORD = "Password"; 
  private static final String NL_LIB = "lib";
  private static final String NL_OS_NAME = "os.name";
  private static final String NL_OS_ARCH = "os.arch";
  private static final String NL_LINUX = "Linux";
  private static final String NL_SOLARIS = "Solaris";
  private static final String NL_SUN_OS = "SunOS";
  private static final String NL_WINDOWS = "Windows";
  // default values
  private static final int DEFAULT_LICENSE_SERVER_TIMEOUT = 10;
  private static final int DEFAULT_LICENSE_SERVER_PORT = 2002;
  
  /**
   * Shared by all instances; set through setApplicationLicense, or filled with the
   * RuleWizardLicense singleton by getApplicationLicense on first use.
   */
  private static IApplicationLicense _applicationLicense;

  private static String _libpath; // lib directory under the install root
  /**
   * Set only after a successful native load; a failed load leaves it false, so getMachineId tries
   * again on its next call.
   */
  private static boolean _loadedNativeCode = false;
  /**
   * Computed once at class load; the install root is joined directly with lib, so it is used
   * exactly as getInstallRoot returns it.
   */
  static 
  {
      _libpath = ParaSystem.getInstallRoot() + NL_LIB + File.separator;
  }
  
  /** Stores machine id */
  private String machineCode;
  /** Use license server instead of password file */
  private boolean useLicenseServer;
  private String licenseServerName;
  private int licenseServerPort = DEFAULT_LICENSE_SERVER_PORT;
  private int licenseServerTimeout = DEFAULT_LICENSE_SERVER_TIMEOUT;
  private String appName;
  private String toolName;
  private int majorVersion;
  private int minorVersion;
  private String date;
  private String password;
  /**
   * 0 selects the server or local check in isValid, and 1 selects LicenseManager with
   * ionaFileLocation; any other value makes isValid return false.
   */
  private int licenseProvider = 0;
  private RelativeLocation ionaFileLocation;
  /**
   * Not part of the serialized form; readFrom attaches it after reading, and readExternal hands it
   * to RelativeLocation.readFrom when the provider is 1.
   */
  private transient Branch parent;
  /**
   * Reset at the start of isValid and isValidParasoft, and null after a successful check.
   */
  private String lastErrorMessage;
  private String edition;
  
  /**
   * Sorted set of feature names; isFeatureEnabled consults it only when useLicenseServer is true.
   */
  private Set<String> features;
  
  /**
   * Creates empty password
   */
  public Password()
  {
    // All-null record with version 0.0 and the default port and timeout; readFrom starts from it
    // before reading fields.
    this(null, null, 0, 0, false, null, DEFAULT_LICENSE_SERVER_PORT, DEFAULT_LICENSE_SERVER_TIMEOUT);
  }

  public Password(String appName, String tool, int mj, int my)
  {
    this(appName, tool, mj, my, false, null, DEFAULT_LICENSE_SERVER_PORT, DEFAULT_LICENSE_SERVER_TIMEOUT);
  }
  
  /**
   * @param licenseServerName name of license server, null if password taken from local file.
   * @see #setLicenseServerName
   */
  public Password(String appName, String tool, int mj, int my, boolean useLicenseServer, 
    String licenseServerName, int licenseServerPort, int licenseServerTimeout)
  {
    setAppName(appName);
    this.toolName = tool;
    
    this.majorVersion = mj;
    this.minorVersion = my;
      
    this.date = null;
    this.password = null;
    this.machineCode = null;
    this.useLicenseServer = useLicenseServer;
    this.licenseServerName = licenseServerName;
    this.licenseServerPort = licenseServerPort;
    this.licenseServerTimeout = licenseServerTimeout;
    // The TreeSet keeps names sorted and drops duplicates; a null name cannot be added to it.
    this.features = new TreeSet<String>();
    this.edition = null;
  }
  
  @Override
  public int hashCode() 
  {
	// Consistent with equals: equal records have equal machineCode, and when that is null they
	// also share minorVersion.
	return this.machineCode == null ? this.minorVersion : this.machineCode.hashCode();
  }

  @Override
  public boolean equals(Object obj) 
  {
	if(this == obj) return true;
	if(!(obj instanceof Password)) return false;

	Password pass = (Password)obj;

	// Only identity, version, expiry, password and server-name fields are compared; appName,
	// edition, features, provider, port and timeout are ignored.
	if(StringUtil.equals(machineCode, pass.machineCode) &&
	   useLicenseServer == pass.useLicenseServer &&
	   StringUtil.equals(date, pass.date) &&
	   StringUtil.equals(licenseServerName, pass.licenseServerName) &&
	   majorVersion == pass.majorVersion &&
	   minorVersion == pass.minorVersion &&
	   StringUtil.equals(password, pass.password) &&
	   StringUtil.equals(toolName, pass.toolName))
	{
	  return true;
	}
	else return false;
  }
  
  /**
   * Sets tool name associated with this password.
   */
  public void setToolName(String name)
  {
    toolName = name;
  }

  /**
   * Returns date and time string when passwords expires.
   */
  public String getExpiration()
  {
    return date;
  }

  /**
   * Returns password associationg with this instance.
   */
  public String getPassword()
  {
    return password;
  }

  /**
   * Sets date and time string when this password expires.
   */
  public void setExpiration(String s)
  {
    date = s;
  }

  /**
   * Sets password for this object.
   */
  public void setPassword(String s)
  {
    password = s;
    // A new password drops the stored machine id; the local check in isValidParasoft reads it
    // again from this machine.
    machineCode = null;
  }

  /**
   * Sets machine id for this password.
   */
  public void setMachine(String s)
  {
    machineCode = s;
  }

  /**
   * Returns tool name associated with this password.
   */
  public String getToolName()
  {
    return toolName;
  }

  /**
   * Returns major version of tool associated with this instance
   */
  public int getMajor()
  {
    return majorVersion;
  }
  
  /**
   * Sets major version for this password.
   */
  public void setMajor(int major)
  {
    this.majorVersion = major;
  }
  
  /**
   * Returns minor version of tool associated with this instance
   */
  public int getMinor()
  {
    return minorVersion;
  }
  
  /**
   * Sets minor version for this password.
   */
  public void setMinor(int minor)
  {
    this.minorVersion = minor;
  }

  public final String getPasswordKey()
  {
    // Example: version 10.5, machine M1, date D and password P give "10.5 M1 D P"; a null field
    // appears as the text null.
    return new StringBuilder().append(majorVersion).append(".").append(minorVersion).append(" ").append(
      machineCode).append(" ").append(date).append(" ").append(password).toString();
  }
  
  /**
   * Returns name of license server to be used in case that
   * {@code getUseLicenseServer()} returns true.
   * 
   * @see #getUseLicenseServer
   */
  public String getLicenseServerName()
  {
    return licenseServerName;
  }
  
  public void setLicenseServerName(String name)
  {
    licenseServerName = name;
  }
  
  public int getLicenseServerPort()
  {
    return licenseServerPort;
  }
  
  public void setLicenseServerPort(int port)
  {
    licenseServerPort = port;
  }
  
  public int getLicenseServerTimeout()
  {
    return licenseServerTimeout;
  }
  
  public void setLicenseServerTimeout(int timeout)
  {
    licenseServerTimeout = timeout;
  }
  
  /**
   * Returns true if tool is using license server, false otherwise.
   */
  public boolean getUseLicenseServer()
  {
    return useLicenseServer;
  }
  
  public void setUseLicenseServer(boolean use)
  {
    useLicenseServer = use;
  }
  
  /**
   * Reads password from specified input
   */
  protected void readExternal(SerializationInput in)
  throws IOException, ClassNotFoundException
  {
    // Cases fall through from newer to older versions, so each version reads its own fields and
    // then those of every older one down to 4; versions 1 to 3 use their own layout and return
    // early.
    int version = in.readIntVersion();
    switch (version) {
      // versions 1-3 use an old layout that ends with date and password
      case 3:  machineCode = FileUtil.readUTF(in, "machineCode");
      case 2:  in.readInt("tool", 0); // ignored
               majorVersion = in.readInt("majorVersion", 0);
               minorVersion = in.readInt("minorVersion", 0);
      // Old layouts carry no tool name, so a fixed one is assigned; version 1 also has no version
      // numbers and is treated as 1.0.
      case 1:  toolName = NL_VERSION1_TOOL_NAME;
               if (version == 1)
               {
                 majorVersion = 1;
                 minorVersion = 0;
               }
               date = FileUtil.readUTF(in, "date");
               password = FileUtil.readUTF(in, "password");
               return;
      // Version 10 stores features as one collection; version 9 stores a count followed by that
      // many names, which the loop just below reads.
      case 10: FileUtil.readUTF(in, "feature", features);
      case 9:  edition = FileUtil.readUTF(in, "edition");
               if (version < 10)
               {
                 int featuresSize = in.readInt("featuresSize", 0);
                 for (int i = 0; i < featuresSize; i++)
                   features.add(FileUtil.readUTF(in, "feature"));
               }
      case 8:  appName = FileUtil.readUTF(in, "appName");
      // Provider 1 is followed by a serialized location. If LicenseManager reports the provider
      // unavailable, the record falls back to provider 0; otherwise LicenseManager is initialised
      // from the file when it exists.
      case 7:  licenseProvider = in.readInt("licenseProvider", 0);
               if (licenseProvider == 1)
               {
                 if (parent == null)
                 {
                   AppLogger.firewall("Parent of com.ellelia.Password is null");
                 }
                 ionaFileLocation = RelativeLocation.readFrom(in, parent);
                 if (!LicenseManager.checkProviderAvailability(licenseProvider))
                 {
                   licenseProvider = 0;
                 }
                 else
                 {
                   if (ionaFileLocation.getFile().exists())
                     LicenseManager.init(1,
                         ionaFileLocation.getFile().getIdentifier());
                 }
               }
      case 6:  licenseServerTimeout = in.readInt("licenseServerTimeout", DEFAULT_LICENSE_SERVER_TIMEOUT);
      case 5:  useLicenseServer = in.readBoolean("useLicenseServer", false);
           
               licenseServerName = in.readString("licenseServerName");
               licenseServerPort = in.readInt("licenseServerPort", DEFAULT_LICENSE_SERVER_PORT);
      // Version 4 has only the common tail below, which is also where versions 5 to 10 end up.
      case 4:  break;
               
      // Unknown versions, including any newer than VERSION, stop reading with an IOException.
      default: throw new IOException();
    }
    
    // Common tail for versions 4 to 10, in the same order that writeExternal writes it.
    toolName = FileUtil.readUTF(in, "toolName");
    machineCode = FileUtil.readUTF(in, "machineCode");
    majorVersion = in.readInt("majorVersion", 0);
    minorVersion = in.readInt("minorVersion", 0);
    date = FileUtil.readUTF(in, "date");
    password = FileUtil.readUTF(in, "password");
  }
  
  /**
   * Wraps readExternal in the class markers that writeOn writes; parent is set only after reading,
   * since it is not stored in the stream.
   */
  public static Password readFrom(SerializationInput in, Branch parent)
  throws IOException, ClassNotFoundException
  {
    Password p = new Password();
    in.startClass();
    p.readExternal(in);
    in.endClass();
    p.parent = parent;
    return p;
  }
  
  /**
   * Writes this password to specified stream.
   */
  protected void writeExternal(SerializationOutput out) throws IOException
  {
    // Always writes the version 10 layout, so this order must match the version 10 path through
    // readExternal, including the location only when the provider is 1.
    out.writeIntVersion(VERSION);
    FileUtil.writeUTF(out, features, "feature");
    FileUtil.writeUTF(out, edition, "edition");
    FileUtil.writeUTF(out, appName, "appName");
    out.writeInt(licenseProvider, "licenseProvider", 0);
    if (licenseProvider == 1)
      ionaFileLocation.writeOn(out);
    out.writeInt(licenseServerTimeout, "licenseServerTimeout", DEFAULT_LICENSE_SERVER_TIMEOUT);
    out.writeBoolean(useLicenseServer, "useLicenseServer", false);
    out.writeString(licenseServerName, "licenseServerName");
    out.writeInt(licenseServerPort, "licenseServerPort", DEFAULT_LICENSE_SERVER_PORT);
    FileUtil.writeUTF(out, toolName, "toolName");
    FileUtil.writeUTF(out, machineCode, "machineCode");
    out.writeInt(majorVersion, "majorVersion", 0);
    out.writeInt(minorVersion, "minorVersion", 0);
    FileUtil.writeUTF(out, date, "date");
    FileUtil.writeUTF(out, password, "password");
  }
  
  public final void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    writeExternal(out);
    out.endClass();
  }
  
  /**
   * Returns true if password is valid.
   */
  public final boolean isValid()
  {
    // Provider 1 returns true only when LicenseManager accepts this record, and provider 0 uses
    // the server or local check; a rejected provider-1 record or any other provider gives false.
    lastErrorMessage = null;
    if (licenseProvider == 1)
    {
      if (LicenseManager.isValid(this, 1))
        return true;
    }
    else if (licenseProvider == 0)
    {
      return isValidParasoft();
    }
    return false;
  }
  
  /** @return Returns path to the system dependent library. */
  private String getSystemDependentPath()
  {
    // Example: os.name Linux with os.arch amd64 gives lib/Linuxamd64/, and a name containing
    // Solaris or SunOS gives lib/SunOS/. A name starting with Windows gives lib/<arch>/. Any other
    // name, a missing os.name, or Windows without an arch gives the lib directory itself.
    String ret = _libpath;
    String os = System.getProperty(NL_OS_NAME);
    String arch = System.getProperty(NL_OS_ARCH);
    if (os != null)
    {
        if (StringUtil.indexOfIgnoreCase(os, NL_LINUX) != -1)
            ret += NL_LINUX + arch + File.separator;
        else if (StringUtil.indexOfIgnoreCase(os, NL_SOLARIS) != -1 ||
                 StringUtil.indexOfIgnoreCase(os, NL_SUN_OS) != -1)
            ret += NL_SUN_OS + File.separator;
        else if (StringUtil.indexOfIgnoreCase(os, NL_WINDOWS) == 0 && arch != null)
            ret += arch + File.separator;
    }
    
    return ret;
  }
  
  /**
   * Gets machine id for this machine.
   */
  public String getMachineId()
  {
    // Loading is retried until one attempt succeeds; a failure is only logged, and the machine id
    // is still requested and overwrites machineCode.
    if (!_loadedNativeCode)
    {
        try
        {
            NativeDLL.loadLibrary(getSystemDependentPath());
            _loadedNativeCode = true;
        } 
        catch (Throwable t)
        {
            AppLogger.logException(t);
        }
    }
    
    machineCode = InternalLicenseManager.getMachineId();
    return machineCode;
  }
  
  /** Returns true if Parasoft password is valid */
  public final boolean isValidParasoft()
  {
    lastErrorMessage = null;
    try
    {
      // With a license server, the server check's message decides the result: null means valid,
      // and any text is kept as lastErrorMessage.
      if (useLicenseServer)
      {
        lastErrorMessage = XtestLicenseUtil.verifyPassword(this);
        if (lastErrorMessage == null)
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      else
      {
        // The local check needs both an expiry and a password; without them it returns false and
        // leaves lastErrorMessage null.
        if (date == null || password == null)
          return false;
        
        // The machine id is refreshed from this machine before verifying, so the password is
        // checked against the current host.
        machineCode = getMachineId();
        lastErrorMessage = verifyPassword();
        
        if (lastErrorMessage == null)
          return true;
        else
          return false;
      }
    }
    catch (Throwable e)
    {
    	// Any failure, including errors from native code, is logged, shown to the user when that
    	// works, and reported as invalid.
    	AppLogger.logException(e);
    	
    	try
    	{
    		AppLogger.showMessage(PasswordConstants.get("error.checking.password") + " " + e);
    	}
    	catch(Throwable e1)
    	{
    		// ignore
    	}
    }
    
    return false;
  }
  
  /** Returns true if provided application name matches */
  public boolean matches(String toolName, int major, int minor)
  {
    // The toolName argument must not be null, since equals is called on it.
    if (toolName.equals(this.toolName) && 
        major == this.majorVersion && 
        minor == this.minorVersion)
    {
      return true;
    }
    
    return false;
  }

  @Override
  public String toString()
  {
    // Like getPasswordKey but prefixed with the tool name and the Password label, for example
    // "T.Password 10.5 M1 D P".
    return new StringBuilder().append(toolName).append(".").append(NL_PASSWORD).append(" ").append(majorVersion).append(".").append(
      minorVersion).append(" ").append(machineCode).append(" ").append(date).append(" ").append(password).toString();
  }

  public RelativeLocation getIonaLicenseLocation()
  {
    return ionaFileLocation;
  }

  /**
   * Sets location for license file.
   */
  public void setIonaLicensePath(RelativeLocation ionaLicenseLocation)
  {
    this.ionaFileLocation = ionaLicenseLocation;
  }

  public int getLicenseProvider()
  {
    return licenseProvider;
  }

  public void setLicenseProvider(int licenseProvider)
  {
    this.licenseProvider = licenseProvider;
  }

  public Branch getParentBranch()
  {
    return parent;
  }
  
  public String getAppName()
  {
    return appName;
  }
  
  public void setAppName(String appName)
  {
    this.appName = appName;
  }
  
  /**
   * Return last caught error message when trying to verify the key.
   */
  public String getLastErrorMessage()
  {
    return lastErrorMessage;
  }
  
  /**
   * Returns edition associated with this password
   */
  public String getEdition()
  {
    return edition;
  }
  
  /**
   * Sets edition for this password.
   */
  public void setEdition(String edition)
  {
    this.edition = edition;
  }
  
  /** Returns true if license does not have an edition */
  public boolean isCustom()
  {
    // A record without an edition counts as custom.
    if (edition == null)
      return true;
    else
      return false;
  }
  
  public boolean isFeatureEnabled(String featureId)
  {
    // Without a license server every feature counts as enabled; with one, only names held in
    // features do, and null never does.
    if (!useLicenseServer)
      return true;
    
    if (featureId != null)
    {
      return features.contains(featureId);
    }
    else
      return false;
  }
  
  public void enableFeature(String featureId)
  {
    features.add(featureId);
  }
  
  public void removeAllFeatures()
  {
    features.clear();
  }
  
  public void copyFeatures(Password p)
  {
	  // Shares p's set instead of copying it, so later enableFeature or removeAllFeatures calls on
	  // either record affect both.
	  this.features = p.features;
  }
  
  /**
   * 
   * @return Returns false if license file does not have features list, true otherwise.
   */
  public boolean hasFeatures()
  {
    return !features.isEmpty();
  }
  
  public String verifyPassword()
  {
    return XtestLicenseUtil.verifyPassword(this);
  }
  
  public void releaseLicenseServerLicense()
  {
    XtestLicenseUtil.releaseLicenseServerLicense(this);
  }
  
  public static void setApplicationLicense(IApplicationLicense license)
  {
	  _applicationLicense = license;
  }
  
  public static String getLastDecodedExpiration(Password p)
  {
    // Uses the password last decoded locally for this application's tool. It returns an empty
    // string when there is none or when toDate yields null, and otherwise the end date in the
    // default locale's format.
    DecodedPassword pass = LocalLicenseValidator.getLastDecodedPassword(p.getApplicationLicense().getApplicationTool());
    if (pass != null)
    {
      Date date = LocalLicenseValidator.toDate(pass.getEndDate());
      if (date != null)
      {
        return DateFormat.getDateInstance(DateFormat.DEFAULT).format(date);
      }
    }
    return "";
  }

/**
   * @return IApplicationLicense
   */
  protected IApplicationLicense getApplicationLicense() 
  {
	  // Falls back to the RuleWizardLicense singleton when none was set, and keeps it for later
	  // calls.
	  if (_applicationLicense == null)
		  _applicationLicense = RuleWizardLicense.getInstance();
	  
	  return _applicationLicense;
  }
  
  protected String verifyFeatures(FeaturesStates featuresStates) 
  {
	  // Asks the shared application license whether the feature named by toolName is licensed; the
	  // result is null or a message, as that license defines.
	  return _applicationLicense.verifyFeatures(featuresStates, toolName);
  }

}
