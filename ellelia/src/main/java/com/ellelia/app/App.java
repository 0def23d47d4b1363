package com.ellelia.app;

import com.ellelia.api.Hook;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.LockWatcher;
import com.ellelia.gui.LockWatcherAdaptor;
import com.ellelia.gui.MailDialog;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.OnlineHelp;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.resource.FileResource;
import com.ellelia.resource.ImageResource;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.StringKey;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.BasicMessage;
import com.ellelia.util.Branch;
import com.ellelia.util.MailingList;
import com.ellelia.util.MessageCollector;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.SerializationMessageCollector;
import com.ellelia.util.VariableResolverUtil;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.text.ParseException;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
* Base class of the application: holds actions, features, locks,
* help and resources shared by all parts of the program.
*/
public abstract class App implements Branch, MessageStrategy, ClipboardOwner,
              BaseLocationProvider
{
    private static final String NL_OS_VERSION = "os.version";
    private static final String NL_OS_ARCH = "os.arch";
    private static final String NL_OS_NAME = "os.name";
    private static final String NL_JAVA_VENDOR = "java.vendor";
    private static final String NL_JAVA_VERSION = "java.version";
    private static final String NL_COLON2 = ":";
    private static final String NL_QUOTE = "\"";
    private static final String NL_RBRACKET = "]";
    private static final String NL_LBRACKET = "[";
    private static final String NL_COLON = ":";
    private static final String NL_MINUS = "-";
    private static final String NL_PLUS = "+";

    private static int suid = 1;

    /**
    * A constant <code>Boolean</code> that represents false.
    * This is useful for executing methods that ask for
    * <code>Boolean</code> without the wasted space of constantly allocating
    * <code>Boolean</code>s unnecessarily.
    */
    public static final Boolean FALSE = Boolean.FALSE;

    /**
    * A constant representing true.  This is useful for executing methods that
    * ask for <code>Boolean</code> without the wasted space of constantly allocating
    * <code>Boolean</code>s unnecessarily.
    */
    public static final Boolean TRUE = Boolean.TRUE;

    protected static final int NO_CONSOLE_NO_GUI = 1;
    protected static final int CONSOLE_GUI = 2;
    public  static final int NO_CONSOLE_GUI = 3;
    private static String installRoot = null;
    public static String getInstallRoot(){
		// The install root is looked up once and cached. setInstallRoot overrides the cached
		// value, and tearDown clears it so the next call asks ParaSystem again.
		if( installRoot==null )
			installRoot=ParaSystem.getInstallRoot();
    	return installRoot;
    }
    public static void setInstallRoot(String theInstallRoot){
    	installRoot=theInstallRoot;
    }

    /**
    * This is the application, only one allowed at at time
    */
    protected static App theApp = null;
    private boolean showConsole = false;
    private boolean hasUI = false;
    protected Lock locked = null;
    protected Vector<UnlockAction> unlockActions = null;

    /**
    * Any lockables used in dependent locking
    */
    protected Vector<Lockable> dependentLocks = null;

    private final Stack<AppExitListener> exitListeners = new Stack<AppExitListener>();

    /**
    * The resource bundle for the images
    */
    private final ImageResource bundle;

    /**
     * The resource bundle for files
     */
    private FileResource fileBundle;

    /**
    * List of lockables
    */
    private final Vector<Lockable> lockables = new Vector<Lockable>();

    private static boolean groupRelatedTools = false;

    /**
    * When doing script execution of test.. show the commands as we execute them?
    */
    protected boolean echoScriptCommands = false;

    /**
    * The application provided on-line help instance.
    */
    protected OnlineHelp help = null;

    /**
    * The package that contains the app, used for getting applicaiton resources, etc.
    */
    protected String appPackage = null;

    /**
    * The basic actions supported by the application. It makes the application
    * more portable if other objects can work directly in the action framework.
    */
    protected ActionSetManager actions = new ActionSetManager();


    /**
    * Used in command, should be moved to a resource loader font, color, etc.
    */
    public static final String NL_COMMAND = "Command";

    private final Vector<FeatureListener> featureListener = new Vector<FeatureListener>();

    private boolean isEmbedded = false;

    public boolean isEmbedded()
    {
      return isEmbedded;
    }

    public final static App getApp()
    {
      return theApp;
    }

    public static void setApp(App anApp)
    {
      theApp = anApp;
    }

    public App()
    {
      this(true);
    }

    public App(boolean isTheApp)
    {
      this(isTheApp, false);
    }

    public App(boolean isTheApp, boolean embed)
    {
      this.isEmbedded = embed;

      // Each constructor called with isTheApp true replaces the static application, so the last
      // one built wins. The static helpers return null or false, or do nothing, while no
      // application is set.
      if( isTheApp ) {
        theApp = this;
      }

      // Both resource bundles are created here, so getIcon and getFile never see a null bundle.
      this.bundle = new ImageResource();
      this.bundle.setApp(this);
      this.fileBundle = new FileResource();
      this.fileBundle.setApp(this);
    }

    // FIXME: view console should not be a branch
    // App is not a good place to add a Branch
    public Branch getParentBranch()
    {
      return null;
    }

    public BaseLocation getBaseLocation()
    {
        return getPreferencesFile();
    }

    /**
    * Add a listener to be notified when the application is exiting.
    */
    public static void addAppExitListener(AppExitListener listener)
    {
      if( theApp!=null )
        theApp.addExitListener(listener);
    }

    public void addExitListener(AppExitListener listener)
    {
      // A listener added twice is kept once, so it never gets appExiting twice.
      if( !this.exitListeners.contains(listener) )
      {
        this.exitListeners.add(listener);
      }
    }

    public static void removeAppExitListener(AppExitListener listener)
    {
      if( theApp!=null )
        theApp.removeExitListener(listener);
    }

    public void removeExitListener(AppExitListener listener)
    {
      this.exitListeners.remove(listener);
    }

    /**
    * Add an action with the application.
    */
    public void addAction(String key, Action action)
    {
      this.actions.addAction(new StringKey(key), action);
    }

    /**
    * Add an action with the application.
    */
    public void addAction(ActionKey key, Action action)
    {
      this.actions.addAction(key, action);
    }

    /**
    * Get the root context for the application.
    */
    public static ScriptingContext getAppContext()
    {
      ScriptingContext result = null;

      if( theApp!=null )
        result = theApp.getContext();

      return result;
    }

    public ScriptingContext getContext()
    {
      return null;
    }

    /**
    * Remove named set of actions to the application.
    */
    public void removeActions(String key)
    {
      this.actions.removeActionSet( new StringKey(key) );
    }

    /**
    * Remove named set of actions to the application.
    */
    public void removeActions(ActionKey key)
    {
      this.actions.removeActionSet(key);
    }

    public void exit()
    {
      // try to exit the application in an orderly fashion
      Iterator iterator = this.exitListeners.iterator();
      // Every exit listener can veto. If any listener is not ready, exit returns before anything
      // is hidden or released. Iterating leaves the stack untouched, so a cancelled exit keeps all
      // listeners registered.
      while( iterator.hasNext() ) {
        AppExitListener listener = (AppExitListener) iterator.next();
        if( !listener.isReadyToExit() )
          return;
      }

      // hide the main window before anything is releasd, to give the user
      // immediate feedback
      Console theConsole = getConsole();
      if( theConsole!=null )
        theConsole.setVisible(false);

      // tell all listeners that the application is exiting
      fireAppExitListeners();

      // The license is released after every listener has been told and before System.exit, which
      // does not return.
      releaseLicenseServerLicense();

      System.exit(0);
    }

    protected void fireAppExitListeners()
    {
      // Listeners are popped, so they are told in reverse order of registration, each only once,
      // and the stack is empty afterwards.
      while( !this.exitListeners.empty() )
      {
          AppExitListener listener = this.exitListeners.pop();
          listener.appExiting();
      }
    }

    /**
    * Get the <code>Application</code> name
    */
    public static String getAppName()
    {
      String name = null;

      if( theApp != null )
        name = theApp.getName();

      return name;
    }

    public abstract String getName();

    /**
    * Show a simple message to the user in a kind of success-y way without
    * bothering the user too much about it.
    */
    protected static void showMessage(String msg, int type)
    {
        showMessage( msg, type, false);
    }

    /**
    * Show a simple message to the user in a kind of success-y way without
    * bothering the user too much about it.
    */
    public static void showMessage(String msg, int type, boolean actionString)
    {
      if( theApp!=null )
      {
        // A null message clears the current message instead of posting one.
        if( msg==null) {
          theApp.clear();
        } else {
          theApp.post( new PopupMessage(msg, type, actionString) );
        }
      }
    }

    protected static void showMessage(String warning)
    {
      if( theApp!=null )
      {
        // As above, null clears.
        if( warning==null) {
          theApp.clear();
        } else {
          theApp.post( new BasicMessage(warning) );
        }
      }
    }

    public String toString()
    {
      return getName();
    }
    public Object getFile(String name)
    {
      try {
        // A missing file resource gives null instead of an exception.
        return this.fileBundle.getObject(name);
      }
      catch(MissingResourceException e) {
        return null;
      }
    }

    /**
    * Get a well formed icon from the application or <code>null</code>.
    */
    public final Icon getIcon(String name)
    {
      return getIcon(name, true);
    }

    /**
    * Get a well formed icon from the application or <code>null</code>.
    */
    public Icon getIcon(String name, boolean useDefault)
    {
      Icon result = null;
      // A null name returns null without touching the bundle.
      if (name != null) {
        // The default flag is shared state on the bundle, so setting it and doing the lookup must
        // happen under one lock. The finally block puts it back to true even when the lookup
        // throws, so a call with useDefault false cannot leak into the next lookup.
        synchronized (bundle) {
          try {
            bundle.setDefault(useDefault);
            result = (Icon) bundle.getObject(name);
          } catch (MissingResourceException e) {
            result = null;
          } finally {
            bundle.setDefault(true);
          }
        }
      }

      return result;
    }

    protected void _logException(Throwable exception)
    {
      if( loggingExceptions )
         exception.printStackTrace();
    }

    public static boolean loggingExceptions = false;

    protected static void logException(Throwable exception)
    {
      if ( theApp != null ) {
        theApp._logException(exception);
      } else {
        if ( loggingExceptions ) {
          exception.printStackTrace();
        }
      }
    }

    protected void _firewall(String msg)
    {
      if ( App.loggingExceptions ) {
        System.err.println(AppConstants.get("FIREWALL") + " " + msg);
        Thread.dumpStack();
      }
    }

    protected static void firewall(String msg)
    {
      if ( theApp != null ) {
        theApp._firewall(msg);
      } else {
        if ( loggingExceptions ) {
          System.err.println(AppConstants.get("FIREWALL") + " " + msg);
          Thread.dumpStack();
        }
      }
    }

    protected static void logUniqueMessage(MessageCollector collector,
      String message, Throwable exception)
    {
      // When a SerializationMessageCollector feature is registered, the message goes to the given
      // collector, as a popup when the console is shown. Otherwise it goes through the app-wide
      // showMessage and the exception is not logged.
      Object object = getAppFeature(SerializationMessageCollector.class);
      if( object instanceof SerializationMessageCollector ) {
        if( showAppConsole() ) {
          collector.post(new PopupMessage(message, 0, true));
        } else {
          collector.post(new BasicMessage(message));
        }

        if( exception!=null ) {
          logException(exception);
        }

      }
      else {
        showMessage(message);
      }
    }

    public abstract void clear();


    /**
    * For high level stuff
    */
    public abstract Preferences getPreferences();

    public abstract BaseLocation  getPreferencesFile();


    /**
    *: Return all licenses for this application.
    *  This method is here because it is a big nasty global thing that must
    *  affect all applications in the integration.
    */
    public abstract void releaseLicenseServerLicense();

    /**
    * For high level stuff
    */
    public abstract Image  getAppIcon();

    /**
    * Get a well formed icon from the application or <code>null</code>.
    */
    public static Icon getAppIcon(String name)
    {
      return getAppIcon(name, true);
    }

    /**
    * Get a well formed icon from the application or <code>null</code>.
    */
    public static Icon getAppIcon(String name, boolean useDefault)
    {
      Icon result = null;
      if( theApp!=null )
        result = theApp.getIcon(name, useDefault);

      return result;
    }

    /**
    * Get the application's default preferences object.
    */
    public static Preferences getAppPreferences()
    {
      Preferences result = null;

      if( theApp!=null )
        result = theApp.getPreferences();

      return result;
    }

    /**
    * For high level stuff
    */
    public static Console getAppConsole()
    {
      Console result = null;
      if( theApp!=null )
      {
          result = theApp.getConsole();
      }
      return result;
    }

    /**
    * For look and feel or other stuff.
    */
    public abstract Console getConsole();

    /**
    * Get the named PlugIn.
    */
    public static PlugIn getAppPlugIn(Class<? extends PlugIn> plugInClass)
    {
      PlugInManager man = getAppPlugInManager();
      PlugIn result = null;
      if( man!=null ) {
        result = man.findPlugIn(plugInClass);
      }

      return result;
    }

    /**
    * Get the named PlugIn.
    */
    public static PlugIn getAppPlugIn(String className)
    {
      PlugInManager man = getAppPlugInManager();
      PlugIn result = null;
      if( man!=null ) {
        result = man.findPlugIn(className);
      }

      return result;
    }

    /**
    * Get the PlugInManager.
    */
    public static PlugInManager getAppPlugInManager()
    {
      PlugInManager result = null;

      if( theApp!=null ) {
        result = theApp.getPlugInManager();
      }

      return result;
    }

    /**
    * Get the plug-in from the application.
    */
    public PlugInManager getPlugInManager()
    {
      return null;
    }

    public final static void setupGUIDefaults()
    {
      try {
        // Any failure leaves the current look and feel in place.
        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
      }
      catch (Throwable e) {
        // not needed
      }
    }

    protected void setMotifLookAndFeel()
    {
      try {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      }
      catch (ClassNotFoundException e) {
          logException(e);
      }
      catch (InstantiationException e) {
          logException(e);
      }
      catch (IllegalAccessException e) {
          logException(e);
      }
      catch (UnsupportedLookAndFeelException e) {
          logException(e);
      }
    }

    /**
    * Get the named action from the application.
    */
    public com.ellelia.api.Action getAction(String name)
    {
      return null;
    }

    /**
    * Get the application action manager.
    */
    public ActionSetManager getActionSetManager()
    {
      return this.actions;
    }

    /**
    * Get the application action from the named set.
    */
    public ActionSet getActionSet(String key)
    {
      return this.actions.getActionSet( new StringKey(key) );
    }

    /**
    * Get the application action from the named set.
    */
    public ActionSet getActionSet(ActionKey key)
    {
      return this.actions.getActionSet(key);
    }

    /**
    * Dump the action hierarchically with only the first level being applications.
    */
    public void dumpActions(PrintStream out, boolean showAll)
    {
      Iterator<ActionSet> actionSets = this.actions.getActionSets();
      while (actionSets.hasNext()) {
        ActionSet set = actionSets.next();
        out.println(AppConstants.get("Set") + " " + set.getName());
        Iterator<Action> setActions = set.iterator();
        while( setActions.hasNext() ) {
          Action action = setActions.next();
          String actionName = (String) action.getValue(NL_COMMAND);
          // Named commands are listed with "+". Unnamed actions are listed with "-", and only when
          // showAll is set.
          if ( actionName != null ) {
            out.println("  " + NL_PLUS +" " + actionName);
          } else if (showAll) {
            out.println("  " + NL_MINUS +" " + action + NL_COLON + action.getClass());
          }
        }
      }
    }

    /**
    * Find the command in any set in the application actions.
    * If <code>null<code> is returned then the command cannot be found.
    */
    public Action lookupAction(String command)
    {
      Action result = null;

      Iterator<ActionSet> actionSets = this.actions.getActionSets();
      // The first action in set order whose "Command" value matches, ignoring case, wins. Actions
      // without a "Command" value can never be found by name.
      while( actionSets.hasNext() && result == null )
      {
        ActionSet set = actionSets.next();

        Iterator<Action> setActions = set.iterator();
        while( setActions.hasNext() )
        {
            Action action = setActions.next();
            String actionName = (String) action.getValue(NL_COMMAND);

            if( actionName != null )
            {
                if( actionName.equalsIgnoreCase(command) )
                {
                    result = action;
                    break;
                }
            }
        }
        if( result != null )
          break;
      }

      // FIXME: let's not try a linear search every time!
      return result;
    }

    /**
    * execute a command without being given a TestGroup or Test
    */
    public boolean execute(String line)
    {
       return this.execute(line, null, null);
    }

    /**
    * Execute a comman line in the application.
    * @param line The line of operation to perform.
    * @param group The test group to log events in
    * @param test The test to leg the executed commands
    * @return Boolean True if the application should continue or
    *         false if the script should be aborted for all practical purposes.
    */
    public boolean execute(String line, TestGroup group, Test test)
    {
        //
        // first get rid of all leading and trailing white space
        //
        line = line.trim();

        // A blank line counts as success, so it never stops a script.
        if( line.length() == 0 ) {
          return true;
        }

        //
        // next get the command word
        //
        String command;
        String arguments;
        // The line is split at the first space only. For example, "open a b" gives command "open"
        // and arguments "a b".
        int space = line.indexOf(' ');
        if( space < 0 ) {
          command = line;
          arguments = "";
        } else {
          command = line.substring(0, space);
          arguments = line.substring(space+1).trim();
        }

        //
        // resolve anything in the argument string
        //
        try {
          // Variables are resolved only in the arguments, never in the command word. A parse error
          // aborts the script.
          arguments = VariableResolverUtil.resolve(  arguments, new AppVariableResolver(getContext()), null );
        } catch (ParseException ex) {
          AppLogger.showMessage( ex.getMessage() );
          AppLogger.showMessage(AppConstants.get("aborting.action") + command);
          return false;
        }

        //
        // next find the command, if we can
        //
        Action action = lookupAction(command);

        //
        // execute it with the arguments
        //
        if( action != null ) {

          // Calling a disabled command aborts the script rather than skipping that line.
          if( !action.isEnabled() ) {

                // FIXME: How about a script failure
                showMessage(AppConstants.get("Command") + " " + command + " " + AppConstants.get("is.disabled"));
                return false;
          }

          if( echoScriptCommands ) {
            showMessage(command+" "
                +NL_LBRACKET+arguments+NL_RBRACKET);
          }

          ScriptEvent event = new ScriptEvent(this, arguments, group, test);
          action.actionPerformed(event);
          // The action can stop the script by marking the event as aborted.
          if( event.aborted() ) {
            return false;
          }

          return true;

        }

        //
        // report the unknown command
        //
        showMessage(AppConstants.get("unknown.command")+" "+command+" "+arguments);
        // An unknown command returns false, which ends the script in executeReader.
        return false;
    }


    /**
    * Execute the file even it is a usual script or it is among supported
    */
    public String executeFile(File scriptFile)
    {
      ScriptingLanguageManager languageManager = getFeature(ScriptingLanguageManager.class);
      try {
        // A registered ScriptingLanguageManager gets the first chance at the file. If it
        // recognises the language, the file is run by that language and nothing else happens.
        // Otherwise the file is read as one command per line. The result is null on success or
        // abort, and the exception text on an I/O or UserMethodException failure.
        if (languageManager != null){
          UserLanguage multiScriptingLanguage = languageManager.detectLanguage(new BaseFile(scriptFile));
          if (multiScriptingLanguage != null) {
            multiScriptingLanguage.execute(new BaseFile(scriptFile));
            return null;
          }
        }
        return executeReader( new BufferedReader(new FileReader( scriptFile )) );
      } catch( IOException e ) {
        return e.toString();
      } catch (UserMethodException e){
        return e.toString();
      }
    }

    /**
    * Execute the commands read line by line from the reader.
    */
    public String executeReader(Reader reader)
    {
        Reader localReader  = reader;
        try {
          StringBuffer buffer = new StringBuffer();
          // Empty lines and lines whose first character is '#' or ';' are skipped as comments.
          while( FileUtil.getLine(localReader, buffer) ) {
            if ( buffer.length() == 0 ) {
              continue;
            } else if ( buffer.charAt(0) == '#' ) {
              continue;
            } else if ( buffer.charAt(0) == ';' ) {
              continue;
            }

            try {
              // A false result or an exception stops the remaining lines, but null is still
              // returned, the same as a full run. Only I/O failures return text.
              if( !execute( buffer.toString() ) ) {
                return null;
              }
            } catch( Exception e ) {
              showMessage(AppConstants.get("Error.executing") + " " + NL_QUOTE
                + buffer.toString() + NL_QUOTE + NL_COLON
                + " " + e);
              logException(e);
              return null;
            }
          }
        } catch( FileNotFoundException e ) {
          return e.toString();
        } catch( IOException e ) {
          return e.toString();
        }
        finally {
           // The reader is always closed here, including on early returns, so callers must not use
           // it afterwards.
           try {
            reader.close();
          } catch (IOException e) {
            AppLogger.logException(e);
          }
        }

        return null;
    }

    /**
    * Retrieve arbitrary metadata stored with the application.
    */
    public Object getAppData(String property)
    {
      return null;
    }

    /**
    * Retrieve arbitrary metadata stored with the application.
    */
    public boolean putAppData(String property, Object data)
    {
      return false;
    }

    public static void enableHelp(JRootPane pane, String key)
    {
      // Help calls do nothing when there is no application, no help, or no pane.
      if( theApp != null && theApp.help != null &&
          pane != null )
      {
        theApp.help.setHelp(pane, key);
      }
    }

    public static void setHelp(JComponent c, String id)
    {
      if( theApp != null && theApp.help != null )
      {
        theApp.help.setHelp(c, id);
      }
    }

    public static void setHelp(JComponent c, HelpCallback cb)
    {
      if( theApp != null && theApp.help != null )
      {
        theApp.help.setHelp(c, cb);
      }
    }

    public static void setButtonHelp(AbstractButton b, String id)
    {
      if( theApp != null && theApp.help != null )
      {
        theApp.help.setButtonHelp(b, id);
      }
    }

    public static void showHelp(String id)
    {
      if( theApp != null && theApp.help != null )
      {
        theApp.help.show(id);
      }
    }


    /**
    * Get the currently selected (active) scheme in the application.
    */
    public Usable getSelectedUsable()
    {
      Usable scheme = null;

      Console theConsole = getConsole();
      if( theConsole!=null )
      {
        scheme = theConsole.getSelectedUsable();
      }

      return scheme;
    }

    /**
    * Get the currently default scheme in the application.
    */
    public Usable getDefaultUsable()
    {
      Usable scheme = null;

      Console theConsole = getConsole();
      if( theConsole!=null )
      {
        scheme = theConsole.getDefaultUsable();
      }

      return scheme;
    }

    /**
    * Get the application's help.
    */
    public OnlineHelp getHelp()
    {
      return this.help;
    }

    /**
    * Center a dialog over the application.
    */
    public static void centerDialog(Dialog dialog)
    {
      if( theApp!=null ) {
        Console console = theApp.getConsole();
        if ( console != null ) {
          console.centerDialog(dialog);
        }
      }
    }

    /**
    * Print to this stream the standard system information.
    */
    public static void dumpSysInfo(PrintStream out)
    {
      out.println(NL_JAVA_VERSION + ": " + System.getProperty(NL_JAVA_VERSION));
      out.println(NL_JAVA_VENDOR + ": " + System.getProperty(NL_JAVA_VENDOR));
      out.println(NL_OS_NAME + ": " + System.getProperty(NL_OS_NAME));
      out.println(NL_OS_ARCH + ": " + System.getProperty(NL_OS_ARCH));
      out.println(NL_OS_VERSION + ": " + System.getProperty(NL_OS_VERSION));
    }

    /**
    * Lookup a <code>Class</code> by name but be smart when it is from
    * a plug-in.
    */
    public static Class<?> lookupClass(String className)
        throws ClassNotFoundException
    {
      Class<?> result = null;

      try {
        // The class is tried through this class's own loader first, and plug-in loaders only when
        // that fails. A class missing from both still throws ClassNotFoundException.
        result = Class.forName(className);
      } catch( ClassNotFoundException ex) {
        result = PlugIn.lookupClass(className);
      }

      return result;
    }

    /**
     * Post warning and info messages to the console
     */
    public void report(String title, String msg, Object obj, int diagnoseIndex, String symcode)
    {
        showMessage(msg);
    }

    public void sendEmail(String prefix, MailingList list)
    {
        MailDialog dialog = new MailDialog(prefix, list);
    }

    /**
     * This mechanism solves some tricky coupling problems that arise when
     * several components needed additional functionality that would ordinarily
     * seem to violate the design of the application.
     */
    protected Vector<Object> features = new Vector<Object>();

    /**
     * Add an application feature.  This is a little bit like the
     * old COM style of application programming.
     */
    public static void addAppFeature(Object feature)
    {
      if( theApp != null )
      {
        theApp.addFeature(feature);
      }
    }

    /**
     * Add an application feature.  This is a little bit like the
     * old COM style of application programming.
     */
    public final void addFeature(Object feature)
    {
        // Null features are refused with a firewall report. Duplicates are not checked, so a
        // feature added twice is stored twice and listeners hear about it twice.
        if( feature == null )
        {
            firewall("Can't add null feature!");
            return;
        }
        this.features.addElement(feature);

        for( FeatureListener listener : this.featureListener ) {
          listener.addedFeature(feature);
        }
    }

    /**
     * Remove an application feature.  This is a little bit like the old
     * COM style of application programming.
     */
    public static void removeAppFeature(Object feature)
    {
      if( theApp!=null )
      {
        theApp.removeFeature(feature);
      }
    }

    /**
     * Remove an application feature.  This is a little bit like the old
     * COM style of application programming.
     */
    public final void removeFeature(Object feature)
    {
      // Vector.removeElement drops only the first occurrence. Listeners are told of the removal
      // even if the feature was not present.
      this.features.removeElement(feature);

      for( FeatureListener listener : this.featureListener ) {
        listener.removedFeature(feature);
      }
    }

    /**
     * Get a well formed application feature or <code>null</code>.  Note,
     * that this method should not be used if possible and instead an
     * accessor method should be exposed in the class itself.
     */
    public static Object getAppFeature(String name)
    {
        Object result = null;
        if( theApp!=null )
        {
          result = theApp.getFeature(name);
        }
        return result;
    }

    /**
     * Get a well formed application feature or <code>null</code>.  Note,
     * that this method should not be used if possible and instead an
     * accessor method should be exposed in the class itself.
     */
    public static <T> T getAppFeature(Class<T> aClass)
    {
        T result = null;
        if( theApp!=null )
        {
          result = theApp.getFeature(aClass);
        }
        return result;
    }

    /**
     * Get a well formed application feature or <code>null</code>.  Note,
     * that this method should not be used if possible and instead an
     * accessor method should be exposed in the class itself.
     */
    public Object getFeature(String name)
    {
      try {
        // The name is resolved through lookupClass, so plug-in classes are found too. An unknown
        // class name gives null, not an exception.
        return getFeature( App.lookupClass(name) );
      } catch(ClassNotFoundException e){
        return null;
      }
    }

    /**
     * Get a well formed application feature or <code>null</code>.
     */
    public final <T> T getFeature(Class<T> aClass)
    {
        // The first registered feature whose class is the requested type or a subtype wins. Asking
        // for an interface returns the earliest feature that implements it.
        for( Object obj : this.features )
        {
            if( aClass.isAssignableFrom(obj.getClass()) )
            {
              return (T) obj;
            }
        }

        return null;
    }

    /**
     * Get a well formed application feature or <code>null</code>.
     */
    public Iterator<Object> getFeatures()
    {
      return this.features.iterator();
    }

    /**
    * Get the <code>FeatureListener</code> for the feature changes.
    */
    public static void addAppFeatureListener(FeatureListener l)
    {
      if( theApp!=null ) {
        theApp.addFeatureListener(l);
      }
    }

    /**
    * Get the <code>FeatureListener</code> for the feature changes.
    */
    public static void removeAppFeatureListener(FeatureListener l)
    {
      if( theApp!=null ) {
        theApp.removeFeatureListener(l);
      }
    }

    /**
    * Get the <code>FeatureListener</code> for the feature changes.
    */
    public void addFeatureListener(FeatureListener l)
    {
      this.featureListener.addElement(l);

      // Features already present are replayed to the new listener, so it sees every feature no
      // matter when it registers.
      Iterator<Object> iterator = this.features.iterator();
      while( iterator.hasNext() ) {
        Object feature = iterator.next();
        l.addedFeature(feature);
      }
    }

    /**
    * Get the <code>FeatureListener</code> for the feature changes.
    */
    public void removeFeatureListener(FeatureListener l)
    {
      this.featureListener.removeElement(l);
    }

    public final boolean showConsole()
    {
      return this.showConsole;
    }

    public final boolean hasUI()
    {
      return this.hasUI;
    }

    public final void setGUIMode(int mode)
    {
      // A mode other than the three constants leaves both flags unchanged.
      if( mode == NO_CONSOLE_NO_GUI ) {
        this.showConsole = false;
        this.hasUI = false;
      } else if( mode == CONSOLE_GUI ) {
        this.showConsole = true;
        this.hasUI = true;
      } else if( mode == NO_CONSOLE_GUI ) {
        this.showConsole = false;
        this.hasUI = true;
      }
    }

    /**
    * Is the console supposed to show as the logging console.
    */
    public static boolean showAppConsole()
    {
      if( theApp!=null ) {
        return theApp.showConsole();
      } else {
        return false;
      }
    }

    /**
     * Tear everything down in preparation for the new run
     */
    public static void tearDown()
    {
        // Only the install root, the application and the logging flag are reset. The session
        // counter and groupRelatedTools keep their values across runs.
        installRoot = null;
        theApp = null;
        App.loggingExceptions = false;
    }

    public static Hook getAppHook( String name )
    {
      Hook result = null;
      if( theApp!=null )
        result = theApp.getHook(name);

      return result;
    }

    public Hook getHook( String hookName )
    {
      return null;
    }

    public ImageResource getImageResource()
    {
      return this.bundle;
    }

    public String getHome()
    {
      // This goes through the same lazy cache as the static getter.
      if( installRoot==null )
        installRoot=App.getInstallRoot();

      return installRoot;
    }

    public String address()
    {
      // FIXME: we don't really need an address anymore do we
      return super.toString();
    }

    public void lock(Lock theLock) {
      // Only one lock can be held at a time. A second lock while one is held is reported through
      // firewall and ignored, and the new Lock is not stored.
      if( locked == null ) {
        locked = theLock;

            // take a snapshot of the lockables, then lock each of them
            dependentLocks = new Vector<Lockable>(); {
              Iterator iterator = lockables.iterator();
              while (iterator.hasNext()) {
                Lockable lockable = (Lockable) iterator.next();
                dependentLocks.add(lockable);
              }
            }

            Iterator<Lockable> iterator = dependentLocks.iterator();
            while (iterator.hasNext()) {
              Lockable lockable = iterator.next();
              lockable.lock();
            }

      } else {
        App.firewall("Double locking!");
      }
    }

    public void unlock() {
      if( locked != null )
      {
        // This walks the snapshot taken in lock, not the live lockables list.
        for (Lockable dependent: dependentLocks ) {
          dependent.unlock();
        }
        dependentLocks = null;
        locked = null;
      } else {
        App.firewall("Extra unlock!");
      }

      // replace the current unlock actions
      Vector<UnlockAction> current;
      synchronized (this) {
        current = unlockActions;
        unlockActions = null;
      }
      if( current!=null ) {
          for (UnlockAction action: current) {
            action.doUnlockAction();
          }
      }
    }

    public boolean isLocked() {
      if( locked != null ) {
        return true;
      } else {
        return false;
      }
    }

    public Lock getLock() {
      return locked;
    }

    public static void groupRelatedTools(boolean b) {
      groupRelatedTools = b;
    }

    public static boolean groupRelatedTools() {
      return groupRelatedTools;
    }

    public LockWatcher getLockWatcher(String saveFile) {
      return new LockWatcherAdaptor();
    }

    public void addLockable(Lockable lockable) {
      lockables.add(lockable);
    }

    public void removeLockable(Lockable lockable) {
      lockables.remove(lockable);
    }

    public static boolean isAppLocked() {
      boolean result = false;
      if( theApp!=null )
        result = theApp.isLocked();

      return result;
    }

    /**
    * Log a log file
    */
    public static void logFile(File file)
    {
      if( theApp!=null )
      {
        Console console = theApp.getConsole();
        if( console!=null )
        {
          console.logFile(file);
        }
      }
    }

    public static int createSessionID() {
      // Ids start at 1 and increase by one per call, so the first call returns 1 and the next
      // returns 2.
      return suid++;
    }

    public synchronized void addUnlockAction(UnlockAction action) {
      // The list is created lazily and set back to null by unlock once its actions have run.
      if( unlockActions == null )
        unlockActions = new Vector<UnlockAction>();

      unlockActions.add(action);
    }

    public void setClipboard(Transferable theClipboard) {
      try {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Clipboard clipboard = tk.getSystemClipboard();
        // Passing this as owner means lostOwnership is called when another program takes the
        // clipboard. That call is ignored.
        clipboard.setContents(theClipboard, this);
      } catch (Exception e) {
        App.logException(e);
      }
    }

    public Transferable getClipboard() {
      Transferable result = null;;
      // Clipboard failures are only logged, and the result stays null.
      try {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Clipboard clipboard = tk.getSystemClipboard();
        result = clipboard.getContents(this);
      } catch (Exception e) {
        App.logException(e);
      }
      return result;
    }

    public void lostOwnership(Clipboard theClipboard,
      Transferable theClipboardContent) { }

    public static TestGroup beginGroup(StandardReportLogger logger, String name)
    {
      return beginGroup(logger, name, false);
    }

    public static TestGroup beginGroup(StandardReportLogger logger, String name, boolean customAttributes)
    {
      // The start time is set before the group is opened, so it includes the group setup.
      logger.setStart( System.currentTimeMillis() );
      TestGroup result = logger.beginGroup(name);

      // The attribute flag passed on is the inverse of customAttributes.
      if( theApp instanceof AttributeProvider )
        ((AttributeProvider) theApp).setAttributes(result, !customAttributes);

      return result;
    }

    /**
    * Start a new test group.
    */
    public static TestGroup beginGroup(TestGroup parent, String name) {
      // A nested group gets the provider's attributes through the one-argument form.
      TestGroup result = parent.beginGroup(name);
      if( theApp instanceof AttributeProvider )
        ((AttributeProvider) theApp).setAttributes(result);

      return result;
    }

    public void refreshNamedObjects() {
    }

    public static void refreshAppNamedObjects() {
      if( theApp!=null )
        theApp.refreshNamedObjects();
    }

    private boolean inTransaction = false;

    public void beginTransaction() {
      // This is a plain flag with no nesting count. One endTransaction ends every begin that came
      // before it.
      inTransaction = true;
    }

    public boolean inTransaction() {
      return inTransaction;
    }

    public void endTransaction() {
      inTransaction = false;
    }

    public String getAppPackage() {
      return appPackage;
    }

    public void setAppPackage(String appPackage) {
      this.appPackage = appPackage;
    }

	public Branch provideParentBranch() {
		return null;
	}

	public Invoker getInvoker() {
		return new NullInvoker();
	}

	public void doCommand(AppCommand command) {
	}
}
