package com.ellelia.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

/**
 * Wraps a BaseLocation and persists it as a path. The path is relative to the base location when
 * persistAsRelativePath is set; otherwise it is absolute, or it is a variable path reference.
 */
public class RelativeLocation implements RelocatableBranch {

  /**
   * Version written by writeExternal. readExternal must still read every version from 1 up to this
   * one.
   */
  private static final int VERSION = 3;

  /**
   * Class name written under the old package. readFrom maps it to the current name so that older
   * data still loads.
   */
  private static final String NL_COM_PARASOFT_FILE_RELATIVELOCATION = "com.ellelia.file.RelativeLocation";
  private static final String NL_COM_PARASOFT_UTIL_RELATIVELOCATION = "com.ellelia.util.RelativeLocation";

  //------------------------------------------------------------------
  // Mark File as transient because we can only persist this object if
  // its location is relative to its parent. If we still use the absolute
  // path then the persisted object becomes tied to a specific project.
  //------------------------------------------------------------------
  private transient BaseLocation file = null;
  private transient Branch parentBranch = null;
  private transient boolean persistAsRelativePath;

  private transient String variablePathReference;

  private boolean resolveVariablePath;

  /**
   * Set only when a relative path is read while no base location is available. It keeps the raw
   * filename.
   */
  private transient String path; // for loading

  public RelativeLocation()  
  {
    super();
  }

  public RelativeLocation(BaseLocation file, Branch parent)
  {
    this(file, parent, true);
  }

  /**
   * Create a RelativeLocation object for the specified file, parent and persistence
   *
   * @param file The file that this object represents
   * @param parent The parent (used to help decide whether this object can persist relative paths)
   * @param persist Whether this object should persist relative paths
   */
  public RelativeLocation(BaseLocation file, Branch parent, boolean persist)
  {
    super();
    this.file = file;
    parentBranch = parent;
    persistAsRelativePath = persist;
    resolveVariablePath = false;
  }
  
  /**
   * Create a RelativeLocation object for the specified variable
   * path.  You cannot create a BaseLocation from this object directly.
   *
   * @param variablePathReference The variable path that this object represents
   */
  public RelativeLocation(String variablePathReference)
  {
    // With file left null, writeExternal writes this reference as the path.
    this.variablePathReference = variablePathReference;
  }
  
  public BaseLocation getFile() { return file; }
  public void setFile(BaseLocation file) { this.file = file; }
  
  public Branch getParentBranch() { return parentBranch; }
  public void setParentBranch(Branch parent) { this.parentBranch = parent; }
  
  public boolean getPersistAsRelativePath() { return persistAsRelativePath; }
  public void setPersistAsRelativePath(boolean persistAsRelativePath) {
    this.persistAsRelativePath = persistAsRelativePath;
  }
  
  public String getVariablePathReference()
  {
    return variablePathReference;
  }
  
  public void setVariablePathReference(String variablePathReference)
  {
    this.variablePathReference = variablePathReference;
  }
  
  public boolean getResolveVariablePath() { return resolveVariablePath; }
  public void setResolveVariablePath(boolean resolveVariablePath) {
    this.resolveVariablePath = resolveVariablePath;
  }
  
  public String getPath()
  {
    return path;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////// 
  // Serialization
  ////////////////////////////////////////////////////////////////////////////////////////////////// 

  public final void writeOn(SerializationOutput out) throws IOException {
    // Envelope version 1 and the class name must match what readFrom expects. The payload version
    // is written separately by writeExternal.
    out.startClass(this);
    out.writeByteVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  public void writeExternal(SerializationOutput out) throws IOException
  {
    // The field order must match readExternal: version, flag, backup path only when the flag is
    // set, then path.
    out.writeByteVersion(VERSION);
    out.writeBoolean(resolveVariablePath, "resolveVariablePath");
    if (resolveVariablePath)
    {
      // Relative or absolute form of the file. It is read back when variables in the path cannot
      // be resolved.
      out.writeUTF(file != null ? getSerializablePath() : "", "backupPath");
    }
    // A variable reference takes precedence over the file. With neither one set, an empty path is
    // written.
    String path = "";
    if (variablePathReference != null)
    {
      path = variablePathReference;
    }
    else if (file != null)
    {
      if (persistAsRelativePath) path = getSerializablePath();
      else path = file.toString();
      
      if (path == null)
      {
        AppLogger.firewall("Null path!");
        path = ""; // never write null
      } 
      
      // paths are stored with backslash separators
      path = path.replace(File.separatorChar, '\\');
    }
    out.writeUTF(path, "path");
  }
  
  /**
   * Instantiates the class named in the stream, so subclasses come back as themselves. The parent
   * branch is set before readExternal, because readExternal looks up the base location through
   * this object.
   */
  public static RelativeLocation readFrom(SerializationInput in, Branch parentBranch)
    throws IOException, ClassNotFoundException
  {
    RelativeLocation location;
    in.startClass();
    int v = in.readByteVersion();
    if (v == 1) {
      // map the class name from the old package
      String className = in.readClassName();
      if (StringUtil.equals(className, NL_COM_PARASOFT_FILE_RELATIVELOCATION)) {
        className = NL_COM_PARASOFT_UTIL_RELATIVELOCATION;
      }
      try {
        // The named class needs an accessible no-argument constructor.
        location = (RelativeLocation) Class.forName(className).newInstance();
      } catch (InstantiationException ie) {
        throw new IOException(ie.getMessage());
      } catch (IllegalAccessException ie) {
        throw new IOException(ie.getMessage());
      }
    } else {
      // Only envelope version 1 is accepted.
      throw new UnsupportedVersion(v);
    }
    
    location.setParentBranch(parentBranch);
    location.readExternal(in);
    in.endClass();
    return location;
  }

  // NOTE subclasses that override this must be able to load versions 1 to 3 of this class
  public void readExternal(SerializationInput in) throws IOException
  {
    int version = in.readByteVersion();
    if ( version < 1 || version > VERSION ) throw new UnsupportedVersion(version);
    switch (version) {
    // Version 1 carried no flag, so resolveVariablePath keeps its current value, which is false on
    // a new instance.
    case 1: // nothing to do
      break;
    case 2:
    case VERSION:
      resolveVariablePath = in.readBoolean("resolveVariablePath");
      break;
    default:
      throw new UnsupportedVersion(version);
    }
    String backupPath = null;
    // A backup path exists only from version 3 on, and only when the flag was written as true.
    if (version > 2 && resolveVariablePath)
    {
      backupPath = in.readUTF("backupPath");
    }
    String filename = in.readUTF("path");
    // the best time to get a handle on a potential variable reference is here
    if (VariableResolverUtil.containsVariable(filename))
    {
      variablePathReference = filename;
    }
    
    filename = filename.replace('\\', File.separatorChar);

    // If the file path string is empty, do not create any locator for it.
    if (filename.trim().length() > 0) {
      // We only support relativity if the file is not absolute
      persistAsRelativePath = !new File(filename).isAbsolute() && !isURL(filename);
      // Application variables are resolved first, then the default resolver runs; a parse error
      // leaves the path unchanged. If variables still remain and a backup path was stored, the
      // backup path is used instead.
      if (resolveVariablePath) {
        filename = AppVariableResolverComposite.resolve(filename);
        
        try {
          String resolved = VariableResolverUtil.resolve(filename, VariableResolverUtil.getDefaultResolver(), this);
          if (resolved != null)
          {
            filename = resolved;
          }
        } catch (ParseException e) {
          //ignore and continue with unresolved variables
        }
        if (VariableResolverUtil.containsVariable(filename) && StringUtil.hasContent(backupPath))
        {
          filename = backupPath.replace('\\', File.separatorChar);
        }
      }

      if (persistAsRelativePath) {
        // resolve the file against the current base location
        BaseLocation base = BranchUtil.getBaseLocation(this);
        if (base == null) base = BaseLocationUtil.getRegisteredBaseLocation();
        // With no base location at all, the raw filename stays available through getPath, and the
        // factory receives a null base.
        if (base == null) this.path = filename;
        file = BaseLocationFactory.getLocation(base, filename);
      } else {
        file = BaseLocationFactory.getLocation(filename);
      }
    }
  }
  
  /**
   * Determines if a URL is valid
   * @param urlStr
   * @return true if valid else false
   */
  private static boolean isURL(String urlStr)
  {
    boolean ret = false;
    try
    {
      new URL(urlStr);
      ret = true;
    }
    catch (MalformedURLException e)
    {
      ret = false;
    }
    
    return ret;
  }

  /**
   * The parent branch and the loaded path take no part in equality. hashCode uses the same four
   * fields.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof RelativeLocation))
    {
      return false;
    }
    RelativeLocation other = (RelativeLocation) o;
    if (!Util.equals(file, other.file) ||
        persistAsRelativePath != other.getPersistAsRelativePath() ||
        resolveVariablePath != other.getResolveVariablePath() || 
        !Util.equals(variablePathReference, other.getVariablePathReference()))
    {
      return false;
    }
    return true;
  }

  public int hashCode()
  {
    int i = 0;
    if (file != null)
    {
      i += file.hashCode();
    }
    if (persistAsRelativePath)
    {
      i += 1;
    }
    if (resolveVariablePath)
    {
      i += 2;
    }
    if (variablePathReference != null)
    {
      i += variablePathReference.hashCode();
    }
    return i;
  }

  /**
   * Resolves against the parent's base location, or else the registered one. With neither, the
   * absolute form is written and a firewall message is logged. Needs file to be set.
   */
  private String getSerializablePath()
  {
    String path;
    // at this point we should have a filename object
    BaseLocation base = BranchUtil.getBaseLocation(this);
    if (base == null) base = BaseLocationUtil.getRegisteredBaseLocation();
    if (base != null) 
    {
      path = base.getRelativePath(file);
    }
    else
    {
      AppLogger.firewall("Could not serialize relative path!");
      path = file.toString();
    } 
    return path;
  }
}
