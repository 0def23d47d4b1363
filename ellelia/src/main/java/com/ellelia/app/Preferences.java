package com.ellelia.app;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.ReportPreferences;
import com.ellelia.gui.ToolSetMultiSort;
import com.ellelia.help.WebBrowser;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.DirtyCheckable;
import com.ellelia.util.DirtyStatus;
import com.ellelia.util.GroupMap;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
  * Preferences
  */
public abstract class Preferences
    implements Branch,DirtyCheckable
{
    /**
     * Suffix of the temporary file written before it replaces the real one.
     */
    private static final String NL_SAVING = "-saving";
    private App       app;
    /**
     * Replaced only after a load fully succeeds.
     */
    private DirtyStatus status = new DirtyStatus();
    protected PlugInSet plugInSet = new PlugInSet();
    protected Locale  locale = Locale.getDefault();

    /**
     * Written by writeExternal; readExternal also accepts versions 1 to 3.
     */
    private static final int VERSION = 4;

    /**
     * Constructor.
     * @param app the App
     * @param addExitListener true if we should save preferences when the app exits
     */
    protected Preferences(App app,boolean addExitListener)
    {
        this.app = app;

        if (addExitListener) {
            // The listener never delays exit, and it saves only when the preferences location is a
            // file.
            app.addExitListener(new AppExitListener() {
                public boolean isReadyToExit() {
                    return true;
                }
    
                public void appExiting() {
                    BaseLocation location = Preferences.this.app.getPreferencesFile();
                    if( location instanceof BaseFile ) {  // Only good for file systems
                        save(((BaseFile) location).getFile());
                    }
                    
                }            
            });
        }
    }

    /**
     * Initialize, where we are either loading a Preferences data file, or setting defaults.
     * @return true if the preferences were loaded
     */
    public boolean initialize()
    {
        // Returns false without setting defaults when there is no location. Any load failure falls
        // back to setDefaults, and a missing file is not reported.
        try {
            BaseLocation location = app.getPreferencesFile();
            if( location==null) {
                return false;
            }
            
            load(location);
            return true;
        } catch (Exception exception) {
            if (exception instanceof FileNotFoundException) {
                // Just don't log if file not found
                }
            else {
                AppLogger.showMessage(AppConstants.get("Exception.loading.preferences") +
                " "+Util.getMessage(exception));

                AppLogger.logException(exception);
            }

            setDefaults();
        }
        
        return false;
    }

    /**
     * load preferences from serialized form in InputStream.
     */
    public void load(BaseLocation location)
        throws IOException,ClassNotFoundException
    {
        // A fresh status means a failed read leaves the current one in place.
        DirtyStatus   status = new DirtyStatus();
        SerializationInput   objectStream = null;
        InputStream rawStream = null;
        try {
            rawStream = location.openInputStream();
            objectStream = status.openInputStream(rawStream);

            readFrom(objectStream);

            this.status = status; // we only take the new status if this whole function succeeds
        } finally {
            // Both streams are closed, the raw one first. Close failures are logged rather than
            // thrown, so a read exception still propagates.
            if (rawStream != null) {
                try {
                    rawStream.close();
                } catch (IOException ex) {
                    AppLogger.logException(ex);
                }
            }
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException ex) {
                    AppLogger.logException(ex);
                }
            }
        }
    }
    
    /**
     * load preferences from serialized form in InputStream.
     */
    public void load(InputStream raw)
        throws IOException,ClassNotFoundException
    {
        DirtyStatus   status = new DirtyStatus();

        SerializationInput   objectStream;
        
        // The raw stream is never closed directly here; only the wrapper is closed.
        objectStream = status.openInputStream(raw);

        try {
            readFrom(objectStream);
        } finally {
            objectStream.close();
        }

        this.status = status; // we only take the new status if this whole function succeeds
    }

    /**
     * readFrom -- Deserialize from SerializationInput stream.
     * @param in
     * @exception java.io.IOException
     * @exception java.lang.ClassNotFoundException
     */
    public final void readFrom(SerializationInput in) throws IOException,ClassNotFoundException {
      in.startClass();

      String className = in.readClassName();
      // The stream must name exactly this runtime class; a subclass or superclass name is
      // rejected.
      if (!className.equals(getClass().getName())) {
          throw new ClassNotFoundException(className);
      }

      readExternal(in);

      in.endClass();
    }

    /**
     * Deserialization of the preferences.
     * @param in the InputStream
     * @exception IOException on I/O related errors
     */
    protected void readExternal(SerializationInput in) throws IOException,ClassNotFoundException {

        int version = in.readIntVersion();
        // Version 4 reads the locale, then the plugins. Older versions fall through: 3 skips a
        // boolean, 2 reads the locale, and 1 reads only the plugins, keeping the default locale.
        switch (version) {
        case 4:
            locale = (Locale)in.readObject("locale");
            plugInSet = PlugInSet.readFrom(in);
            break;
        case 3:
            in.readBoolean(""); // dead
        case 2:
            locale = (Locale) in.readObject("locale");

        case 1:
            plugInSet = PlugInSet.readFrom(in);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }
    
    /**
     * This works with ReflectiveSerialization.
     * @param visitor
     */
    public static void visitExternalDependencies(DependencyVisitor visitor) {
        visitor.accept(Preferences.class);
        PlugInSet.visitExternalDependencies(visitor);
    }    
    
    /**
     * The Preferences have a default implementation of write. 
     * @param out The output stream
     * @exception IOException 
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        // The order must match version 4 in readExternal: locale, then plugins.
        out.writeIntVersion(VERSION);
        out.writeObject(locale, "locale");
        plugInSet.writeOn(out);
    }
    
    /**
     * Serialize the preferences.
     */
     public final void writeOn(SerializationOutput out) throws IOException {
        // No version precedes the class name here, unlike PreferenceSetting.writeOn; readFrom
        // expects exactly this layout.
        out.startClass(this);
        out.writeClassName();

        writeExternal(out);

        out.endClass();
    }
    /**
     * support save as command
     */
	public void save(File prefs) {
	    // Only warns; the save still goes ahead without a UI.
	    if (!app.hasUI()) {
	        AppLogger.firewall("Warning: saving preferences during a command line run");
	    }
		// Writes to a sibling temporary file first, so a failed write leaves the existing
		// preferences untouched. For example, prefs becomes prefs-saving.
		File alternate = new File(prefs.getAbsolutePath() + NL_SAVING);
		SerializationOutput out = null;
        try {
            out = status.openOutputStream(alternate);
            try {
                writeOn(out);
            } finally {
                // Closed before the rename so the temporary file is complete.
                out.close();
                out = null;
            }

            // The old file is deleted before renaming, since renameTo can fail when the target
            // exists. If the rename fails, the data stays in the temporary file, and its path is
            // shown.
            prefs.delete();
            if (!alternate.renameTo(prefs)) {
            	AppLogger.showMessage(AppConstants.get("saving.failed") + " " + alternate.getAbsolutePath(), 0);
            }
		} catch (Exception e) {
            // Any failure is logged and shown, and the temporary file is removed; no exception
            // reaches the caller.
            AppLogger.logException(e);

            AppLogger.showMessage(AppConstants.get("Exception.saving.preferences") + " " +
		                Util.getMessage(e),0);
			if (alternate != null) {
	            alternate.delete();
			}
        }
    }
    
    /**
     * Set the default preferences.
     */
    public abstract void setDefaults();

    /**
     * @return the PlugInSet for the Preferences
     */
    public PlugInSet getPlugInSet() {
        return plugInSet;
    }
    
    /**
     * setVisibility
     * @param c set the visibility of a Component based on its key
     */
    public abstract void setVisibility(Hideable c);

    /**
     * getLocale
     * @return current Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @return split pane width
     */
    public abstract int getSplitPaneWidth();

    /**
     * Set the split pane width
     * @param width
     */
    public abstract void setSplitPaneWidth(int width);

    /**
     * @return split pane height
     */
    public abstract int getSplitPaneHeight();

    /**
     * Set the split pane height.
     * @param height
     */
    public abstract void setSplitPaneHeight(int height);

    /**
     * @return split pane divider
     */
    public abstract int getSplitPaneDivider();

    /**
     * Set the split pane divider
     * @param height
     */
    public abstract void setSplitPaneDivider(int height);

    /**
     * @return the Console X, see Console class for usage
     */
    public abstract int getConsoleX();

    /**
     * Set the console X
     * @param x
     */
    public abstract void setConsoleX(int x);

    /**
     * @return the Console Y, see Console class for usage
     */
    public abstract int getConsoleY();

    /**
     * Set the console Y.
     * @param y
     */
    public abstract void setConsoleY(int y);

    /**
     * Return the WebBrowser.
     * @return null by default
     */
    public WebBrowser getBrowser(){
        // These defaults return null, so callers must handle a missing browser, sort order, GUI
        // preferences and report preferences.
        return null;
    }

    /**
     * Not yet implemented.
     * @return the tools that are enabled to use TCM
     */
    public GroupMap getCompleteTools(){
        // Always throws; subclasses that support this must override it.
        throw new NotYetImplementedException();
    }

    /**
     * Return the App.  The preferences are related to a specific App.
     * @return the App
     */
    public App getApp() {
        return app;
    }

    /**
     * the Preferences have no parent;
     * @return null
     */
    public Preferences getParent() {
        return null;
    }

    public Branch getParentBranch() {
        // Preferences are the root of the branch tree, so this is null unless getParent is
        // overridden.
        return getParent();
    }

    /**
     * Is the document dirty, needs saving to a file
     * @return true if dirty
     */
    public boolean isDirty() {
        // Judged by the status from construction or from the last successful load.
        return status.isDirty(this);
    }

    /**
     * null by default, lets the Preferences know
     * the order in which to display tools and groups.
     */
    public ToolSetMultiSort getToolSetMultiSort() {
        return null;
    }

    /**
     * Is Test Case Messaging enabled?
     * @return false by default
     */
    public boolean isTCMEnabled(){
        return false;
    }
    
    /**
     * Gets the GUI preferences.
     * @return the GUI preferences, null by default.
     */
    public GUIPreferences getGUIPreferences() {
    	return null;
    }

    /**
     * Retrieve the report preferences.
     * @return Internal report preferences, or null if not running with preferences.
     */
    public ReportPreferences getReportPreferences() {
    	return null;
    }

    /**
     * Sets the default character encoding for input streams.
     * @param enc the encoding string
     */
    public void setCharacterEncoding( String enc ) {
        
    }
    
    public String getCharacterEncoding() {
        // Defaults to no explicit encoding and the platform default; the matching setters do
        // nothing here.
        return null;
    }
    
    public boolean useDefaultEncoding() {
        return true;
    }
    
    /**
     * Method setDefaultEncoding<br/>
     * @param b
     */
    public void setDefaultEncoding(boolean b) {
        
    }

	/**
	 * Determines whether the strings to send in a URL should be encoded
	 * using UTF-8 or the default platform encoding.
	 *
	 * @return true if send url should be able to accept UTf-8 or not.
	 */
	public boolean useSendURLAsUTF8()
	{
		return true;
	}
}
