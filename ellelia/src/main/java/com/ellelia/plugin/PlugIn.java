package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.file.Pathname;
import com.ellelia.gui.Console;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.JarClassLoader;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.PSByteArrayOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A dynamic add-on to the application, loaded from a JAR file.
*/
public abstract class PlugIn implements AppExitListener {
  private static final String NL_JAVA_VERSION = "java.version";
  private static final String NL_WEBTOOL_SERVICE_SERVICEPLUGIN = "webtool.service.ServicePlugIn";
  private static final String NL_WEBTOOL_JTEST_JTESTPLUGIN = "webtool.jtest.JTestPlugIn";
  private static final String NL_WEBTOOL_APP_MELRIRIX_PLUGIN = "webtool.app.MelriRixPlugIn";

  private static final String NL_WEBTOOL_MELRIRIX_WEBKINGPLUGIN = "webtool.melririx.MelriRixPlugIn";

  /** Returns true if the specified class is of type PlugIn.
   */
  public static boolean isPlugInClass(Class<?> aClass) {
    // Walks the whole superclass chain, so subclasses at any depth count. Null gives false.
    for (; aClass != null; aClass = aClass.getSuperclass()) {
      if (aClass == PlugIn.class) {
        return true;
      }
    }
    return false;
  }

  /** Loads the specified class from the specified JAR file.
   */
  protected static Class<?> loadPlugInClass(File jarFile, String className) throws ClassNotFoundException, IOException {
    if (className != null && className.equals("webtool.wizard.RuleWizardPlugIn")) {
      // maps the old class name to the current one
      className = "webtool.rulewizard.RuleWizardPlugIn";
    }
    // The cache is keyed by the mapped name only, so the first JAR that supplied a name wins for
    // later calls.
    Class<?> plugInClass = classCache.get(className);
    if (plugInClass != null) {
      return plugInClass;
    }

    if (jarFile != null) {
      JarClassLoader plugInLoader = new JarClassLoader(jarFile);
      plugInClass = plugInLoader.loadClass(className, true);
    } else {
      // A null jarFile loads through Class.forName with the caller's class loader.
      plugInClass = Class.forName(className);
    }
    classCache.put(className, plugInClass);
    return plugInClass;
  }

  /** Loads all the plug-ins in the specified JAR file.  Returns an
      empty set if the file has no plug-ins.
      @param plugIns The set of plug-ins already loaded.  May be null.
   */
  public static PlugInSet loadPlugIns(File jarFile, PlugInSet plugIns) throws ClassNotFoundException, IOException, IllegalAccessException, InstantiationException {

    PlugInSet loadedPlugIns = new PlugInSet();
    ZipFile zipFile = new ZipFile(jarFile);
    JarClassLoader loader = new JarClassLoader(zipFile);
    for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
      ZipEntry entry = e.nextElement();
      String className = Pathname.toClassName(entry.getName());
      // Entries without a class name, and classes already in plugIns, are skipped.
      if (className != null && (plugIns == null || !plugIns.containsPlugIn(className))) {
        try {
          Class<?> aClass = loader.loadClass(className, entry, true);
          // Every class in the JAR is cached, not only plug-ins, so lookupClass can find them all.
          classCache.put(className, aClass);

          if (isPlugInClass(aClass)) {
            // Needs an accessible no-argument constructor. An InstantiationException or
            // IllegalAccessException propagates and ends the whole load.
            PlugIn plugIn = (PlugIn) aClass.newInstance();
            plugIn.setJarFile(jarFile);
            loadedPlugIns.addPlugIn(plugIn);
          }
        } catch (java.lang.ClassFormatError err) {
          // A malformed or unresolvable class aborts the JAR with an IOException. Plug-ins already
          // created from it are not returned.
          AppLogger.showMessage("Loading " + jarFile + ": " + err.toString());
          zipFile.close();
          throw new IOException();
        } catch (java.lang.NoClassDefFoundError err) {
          AppLogger.showMessage("Loading " + jarFile + ": " + err.toString());
          zipFile.close();
          throw new IOException();
        }
      }
    }
    return loadedPlugIns;
  }

  /** Reads a PlugIn from the specified input stream.  This can be
      used to read a PlugIn written previously with writeOn().
      @param in The input stream to read from.
      @return The plug in read, or null if its class could not be
      loaded or its data could not be read.
      @see writeOn
      @see readExternal
   */
  public static PlugIn readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
    // Must read fields in the order writeOn writes them: version, jarFile, class name, payload
    // size, payload.
    in.startClass();
    int ver = in.readIntVersion();
    if (ver != version) {
      throw new IOException();
    }

    File jarFile = (File) in.readObject("jarFile");
    String className = in.readClassName();
    if (NL_WEBTOOL_APP_MELRIRIX_PLUGIN.equals(className)) {
      // Old class name mapped to its current one.
      className = NL_WEBTOOL_MELRIRIX_WEBKINGPLUGIN;
    }
    PlugIn plugIn = null;
    // The size is read before the class is loaded, so a failed load can skip exactly the payload
    // bytes.
    int size = in.readInt("outputSize");
    try {
      Class<?> plugInClass = loadPlugInClass(jarFile, className);
      plugIn = (PlugIn) plugInClass.newInstance();
    } catch (ClassNotFoundException err) {
      // Suppress log message if these optional plug-ins are not present.
      if (!className.equals(NL_WEBTOOL_SERVICE_SERVICEPLUGIN) && !className.equals(NL_WEBTOOL_JTEST_JTESTPLUGIN)) {
        AppLogger.logException(err);
      }
      in.skip(size);
      return null;
    } catch (IOException err) {
      AppLogger.logException(err);
      in.skip(size);
      return null;
    } catch (IllegalAccessException err) {
      AppLogger.logException(err);
      in.skip(size);
      return null;
    } catch (InstantiationException err) {
      AppLogger.logException(err);
      in.skip(size);
      return null;
    } catch (NoClassDefFoundError err) {
      AppLogger.logException(err);
      in.skip(size);
      return null;
    }
    plugIn.setJarFile(jarFile);
    // The payload is parsed from its own buffer, so a plug-in that reads too little or throws
    // cannot shift the outer stream.
    byte[] data = new byte[size];
    in.readFully(data, "output");
    in.endClass();
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    try {
      SerializationInput ois = new ObjectSerializationInputStream(bis);
      plugIn.readExternal(ois);
      if (ois.available() > 0) {
        // Leftover bytes are only reported, and the plug-in is still returned.
        AppLogger.firewall("PlugIn not fully read: " + className);
      }
    } catch (PlugInSerializationException e) {
      // The exception carries a plug-in to return despite the failure.
      plugIn = e.getPlugIn();
    } catch (Exception err) {
      AppLogger.logException(err);
      plugIn = null;
    } catch (NoClassDefFoundError err) {
      AppLogger.logException(err);
      plugIn = null;
    }
    return plugIn;
  }

  /** True if this PlugIn has Configuration information. For example,
      a PlugIn may have user-preferences editable by the user.
   */
  protected boolean hasConfig = false;

  /** Cache of loaded classes by class name.
   */
  protected static Map<String, Class<?>> classCache = new Hashtable<String, Class<?>>();

  /** The JAR file in which this PlugIn was loaded.
   */
  protected File jarFile = null;

  /** Current PlugIn serial version as written by writeOn().
   */
  private static final int version = 1;

  /** The application this PlugIn belongs to.
   */
  protected transient App app;

  /** Default constructor.
   */
  protected PlugIn() {
  }

  // Application access.
  /** Get the Application to which the plug in belongs.
   */
  public App getApp() {
    return app;
  }

  // Administrative.
  /** Gets the name of this PlugIn, for internal purposes.
   * @return The name of this PlugIn, internal name
   */
  public final String getName() {
    String className = getClass().getName();
    // Simple class name. For example, "a.b.FooPlugIn" gives "FooPlugIn".
    int dot = className.lastIndexOf('.');
    return dot == -1 ? className : className.substring(dot + 1);
  }

  /** Reads the instance data of the object.  The object's type and
      version will have already been read and identified.
      @param in The stream to read from.
      @see readFrom
      @see writeOn
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    // Reads the version written by writeExternal. Overrides must read in the same order their
    // writeExternal writes.
    int version = in.readIntVersion();
    switch (version) {
      case 1:
        break;
      default:
        throw new IOException();
    }
  }

  /** Sets the JAR file name in which this PlugIn was loaded.
   */
  void setJarFile(File aJarFile) {
    jarFile = aJarFile;
  }

  /** Gets the JAR file name in which this PlugIn was loaded.
   */
  File getJarFile() {
    return jarFile;
  }

  // Configuration.
  /** Shut down this PlugIn.  Override this to finalize or discard
      the PlugIn.
   */
  public void shutDown(boolean lastTime) {
  }

  /** Start up this PlugIn and attach it to the given application.
      @param firstTime True if this is the first startup call for
      this PlugIn.
   */
  public void startUp(App anApp, boolean firstTime) {
    app = anApp;
  }

  // GUI.
  /** Connect this PlugIn to the GUI.
   */
  public void connect(Console console) {
  }

  /** Generate a descriptive "pretty" name for the given plug-in
      object, including its version.
   */
  public String toString() {
    Object[] obj = new Object[2];
    obj[0] = this.getPrettyName();
    obj[1] = Integer.toString(this.getVersion());
    return PluginConstants.get("plugin.name", obj); // NLS_MARKER
  }

  public static void visitExternalDependencies(DependencyVisitor visitor) {
    visitor.accept(PlugIn.class);
  }

  /** Subclases should address all custom instance data here.
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    // Only version 1 is accepted back by readExternal.
    out.writeIntVersion(version);
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeIntVersion(version);
    out.writeObject(jarFile, "jarFile");
    out.writeClassName();
    // The payload is buffered first so that its byte count can be written ahead of it. readFrom
    // relies on that count to skip payloads it cannot load.
    PSByteArrayOutputStream outputBuffer = new PSByteArrayOutputStream();
    SerializationOutput oo = new ObjectSerializationOutputStream(outputBuffer);
    writeExternal(oo);
    oo.flush();

    out.writeInt(outputBuffer.size(), "outputSize");
    outputBuffer.writeOn(out, "output");
    out.endClass();
  }

  //--- PlugIn interface ---

  /** The descriptive name of the plug-in (without version).
   */
  public abstract String getPrettyName();

  /** The version of the PlugIn.
   */
  public abstract int getVersion();

  //--- AppExitListener interface ---

  /** See the AppExitListener interface.
   */
  public void appExiting() {
    // Exit always shuts down with lastTime false.
    shutDown(false);
  }

  /** Return true if ready to let the app exit, typically because
      you have shutdown already.
   */
  public boolean isReadyToExit() {
    return true;
  }

  /** Return true if the plugin has configuration-data.
   */
  public boolean hasConfigure() {
    return hasConfig;
  }

  /** Invoke this plugin's configuration editor.
   */
  public void configure() {
  }

  public boolean getLocked() {
    return isLocked;
  }

  protected boolean isLocked = false;

  public static Class<?> lookupClass(String className) throws ClassNotFoundException {
    // Only finds classes already cached by loadPlugInClass or loadPlugIns. Nothing is loaded here.
    Class<?> c = classCache.get(className);
    if (c == null) {
      throw new ClassNotFoundException(className);
    }
    return c;
  }

  /**
   * Passes when the major part is above 1 or the minor is at least 2. For example, "1.8.0" passes
   * and "1.1.8" fails.
   */
  protected void verify1_2() {
    try {
      String s = System.getProperty(NL_JAVA_VERSION);
      String data[] = StringUtil.strtok(s, ".");
      if (data.length < 1) {
        throw new PlugInNotCompatibleException(PluginConstants.get("requires.at.least.jdk1.2."));
      }
      int major = Integer.parseInt(data[0]);
      int minor = data.length > 1 ? Integer.parseInt(data[1]) : 0;
      if (major > 1 || minor >= 2) {
        return;
      }
    } catch (Exception ex) {
      // ignore
    }
    // Parse errors and too few parts also end here with the same incompatibility error.
    throw new PlugInNotCompatibleException(PluginConstants.get("requires.at.least.jdk1.2."));
  }

  /** Called after the password has been processed.
   */
  public void doPostPassword() {
  }
}
