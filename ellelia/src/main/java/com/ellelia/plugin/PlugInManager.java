package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.app.Preferences;
import com.ellelia.gui.Console;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class controls the plug-in software components.
 */

public class PlugInManager
	implements AppExitListener
{
// Instance Data ///////////
	/**
	 * The application associated with this plug-in manager.
	 */
	
	protected App app;
	
	/**
	 * The plug-in set associated with this plug-in manager.
	 */
		
	protected PlugInSet plugInSet = new PlugInSet();

	/**
	 * The plug-in listeners.
	 */

	protected Vector plugInListeners = null;

// Constructors ///////////
	/**
	 * Create a plug-in manager for the given application.
	 *
	 *	@param anApp The application associate with this plug-in manager.
	 */
	
	public PlugInManager(App anApp)
	{
		// The constructor registers for exit notice, so appExiting() shuts the plug-ins down when
		// the application ends.
		app = anApp;
		Preferences preferences = app.getPreferences();

		// With no preferences, plugInSet stays an empty set.
		if(preferences != null)
		{
			this.plugInSet = preferences.getPlugInSet();
		}
		
		app.addExitListener(this);
	}
	
// Instance Methods ///////////
	/**
	 * Ask all plug-ins if they are ready to exit. Returns true if all plug-ins
	 * are ready. Returns false if any plug-in is not ready.
	 *
	 * @return true if all plug-ins are ready to exit.
	 */
	public boolean isReadyToExit()
	{
		// Stops at the first plug-in that is not ready, so later plug-ins are not asked. An empty
		// set answers true.
		Enumeration enumr = plugInSet.elements();
		
		while(enumr.hasMoreElements())
		{
			PlugIn p = (PlugIn) enumr.nextElement();
			if(p.isReadyToExit() == false)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Start all the plug-ins in the set.
	 */
	
	public void startUp()
	{
		plugInSet.startUp(app, false);
		if (app.getConsole() != null) {
			plugInSet.connect(app.getConsole());
		}
	}
	
	/**
	 * Try to load a jar file of plugins.  Pop-up warnings that a plug-in
	 * could not be loaded. Return the new plug-in set.
	 */

	public PlugInSet addPlugIns(File jarFile)
		throws ClassNotFoundException, IOException, IllegalAccessException, InstantiationException
	{
		// Returns this manager's whole set after the merge, not only the plug-ins read from the
		// jar.
		PlugInSet aPlugInSet = PlugIn.loadPlugIns(jarFile, plugInSet);
		addPlugIns(aPlugInSet);
		return plugInSet;
	}
	
	/**
	 * Try to add plug-ins to the plug-in set. This will ignore plug-ins that
	 * are already in the plug-in set. This will start-up the plug-ins and
	 * connect them to any console.
	 *
	 *	@param aPlugInSet The given plug-in set.
	 */
	
	public void addPlugIns(PlugInSet aPlugInSet)
	{
		// Only plug-ins not already held are started, so a plug-in already running is never
		// started twice.
		final PlugInSet enteringPlugIns = aPlugInSet.difference(plugInSet);
		// startUp drops incompatible plug-ins from enteringPlugIns, so they never reach the
		// manager's set below.
		enteringPlugIns.startUp(app, true);
		if (app.getConsole() != null) {
			// Connecting is queued onto the Swing thread, so it may run after addPlugInSet has
			// returned.
			SwingUtil.invokeSoonest(new Runnable() {
				public void run() {
					enteringPlugIns.connect(app.getConsole());
				}
			});
		}
		plugInSet.addPlugInSet(enteringPlugIns);
	}
	
	/**
	 * Get the plug-in set associated with this manager.
	 *
	 *	@return
	 *		The plug-in set associated with this manager.
	 */
	
	public PlugInSet getPlugInSet()
	{
		return plugInSet;
	}
	
	/**
	 * This method is invoked when the application is about to terminate. This
	 * method should never be directly invoked. The implementation of this method
	 * must shut-down all the plug-ins.
	 */

	public void appExiting()
	{
		plugInSet.shutDown(false);
	}
	
	/**
	 * Remove the given plug-in from the plug-in set.
	 *
	 *	@param aPlugIn The given plug-in.
	 */
	
	public void removePlugIn(PlugIn aPlugIn)
		throws NoSuchElementException
	{
		if(plugInSet.contains(aPlugIn) == false)
		{
			throw new NoSuchElementException();
		}

		// Listeners are told before the plug-in shuts down, while it is still in the set.
		beforeShutDown(aPlugIn);
		aPlugIn.shutDown(true);
		plugInSet.removePlugIn(aPlugIn);
	}
	
	/**
	 * Set the plug-in set associated with this manager. Ignore those plug-ins
	 * in the new set that are already in the plug-in set.
	 *
	 *	@param aPlugInSet The plug-in set to be set.
	 */
	
	public void setPlugInSet(PlugInSet aPlugInSet)
	{
		// Both sets start out equal. startUp removes failing plug-ins from enteringPlugIns only,
		// so comparing the two afterwards yields the failures.
		PlugInSet originalEnteringPlugIns = aPlugInSet.difference(plugInSet);
		final PlugInSet enteringPlugIns = aPlugInSet.difference(plugInSet);
		PlugInSet exitingPlugIns = plugInSet.difference(aPlugInSet);
		
		enteringPlugIns.startUp(app, true, true);
		if (app.getConsole() != null) {
			SwingUtil.invokeSoonest(new Runnable() {
				public void run() {
					enteringPlugIns.connect(app.getConsole());
				}
			});
		}

		// Exiting plug-ins are shut down only after the entering ones have started.
		exitingPlugIns.shutDown(true);
		
		// remove any plugins that failed to start up
		PlugInSet badPlugIns = originalEnteringPlugIns.difference(enteringPlugIns);
		// This changes the caller's set as well as the set that is kept.
		aPlugInSet.remove(badPlugIns);
		
		// actually change the plugin set
		plugInSet.become(aPlugInSet);
	}
	
	/**
	 * Try to remove the plug-ins of the given class type.
	 *
	 *	@param className The given class type.
	 */
	
	public void tryUnloading(String className)
	{
		PlugIn p = null;
		
		try
		{
			Enumeration e = plugInSet.elements();

			while(e.hasMoreElements())
			{
				p = (PlugIn) e.nextElement();
	
				if(p.getClass().getName().equals(className) == true)
				{
					removePlugIn(p);
				}
			}
		}
		catch(NoSuchElementException e)
		{
			if(p != null)
			{
				AppLogger.showMessage(PluginConstants.get("cannot.unload") + " " + p.toString() + ": " + e.getMessage());
			}
		}
		catch(Exception e)
		{
			AppLogger.logException(e);
		}
	}
	
	/**
	 * Try to load the plug-ins of the given class type. This optionally will
	 * pop-up informative warnings if the plug-in is not compatible.
	 *
	 *	@param className The given plug-in class type.
	 */
	
	public void tryLoading(String className)
	{
		// if webtool.wizard.RuleWizardPlugin found, change the class name to the same package
		if (Util.equals(className, "webtool.wizard.RuleWizardPlugIn")) {
			className = "webtool.rulewizard.RuleWizardPlugIn";
		}
		
		PlugIn p = null;

		try
		{
			// Loading the same class name a second time does nothing.
			if(plugInSet.containsPlugIn(className) == true)
			{
				return;
			}

			// ClassNotFound, ClassCast and instantiation errors fall through to the generic
			// handler and are only logged.
			Class c = Class.forName(className);
			p = (PlugIn) c.newInstance();
			// If startUp throws PlugInNotCompatibleException, the plug-in is never added and
			// listeners are not told.
			p.startUp(app, true);
			
			final PlugIn fp = p;
	        if (app.getConsole() != null) {
				SwingUtil.invokeSoonest(new Runnable() {
					public void run() {
						fp.connect(app.getConsole());
					}
				});
			}
			plugInSet.addPlugIn(p);
			// This calls startUp on the plug-in directly, so listeners are notified here rather
			// than by PlugInSet.startUp.
			afterStartUp(p);
		}
		catch(PlugInNotCompatibleException e)
		{
			if(p != null)
			{
				AppLogger.showMessage(p.toString() + " " + PluginConstants.get("cannot.be.loaded") + " " + e.getMessage());
			}
		}
		catch(Exception e)
		{
			AppLogger.logException(e);
		}
	}

	/**
	 * Connect the plug-ins to a console.
	 */
	
	public void connect(Console console)
	{
		plugInSet.connect(console);
	}
	
	/**
	 * Try to load the given file as a plugin Jar.
	 */
	
	private void tryLoadingFile(File file)
	{
		// Any failure is swallowed, so files in a directory that are not plug-in jars are skipped
		// without notice.
		try {
			addPlugIns(file);
		}
		catch(Exception e) {
			/* ignore */
		}
	}
	
	/**
	 * Try to load the given file or directory as a plugin Jar.
	 */
	
	public void tryLoading(File file)
	{
	    if(file.isDirectory()) 
		{
			// list() returns null when the directory cannot be read. Only direct entries are
			// tried; subdirectories are passed on as files.
			String[] files = file.list();
			
			// the directory could not be listed
			if(files == null)
			{
				return;
			}
			
			for(int i = 0; i < files.length; i++) 
			{
				tryLoadingFile(new File(file, files[i]));
			}
		}
		else 
		{
			tryLoadingFile(file);
		}
	}

	/**
	 * Determine if a plugin is already loaded.
	 */
	public boolean contains(String s)
	{
		return plugInSet.containsPlugIn(s);
	}

	/**
	 * A plug-in whose getApp() is null is reported as absent, even though contains(String) would
	 * find it.
	 */
	public PlugIn findPlugIn(String className) {
		PlugIn p = plugInSet.findPlugIn(className);
		if (p != null && p.getApp() != null) {
			return p;
		} else {
			return null;
		}
	}

	/**
	 * Matches subclasses as well, and returns the first match in set order.
	 */
	public PlugIn findPlugIn(Class theClass) {
		PlugIn p = plugInSet.findPlugIn(theClass);
		if (p != null && p.getApp() != null) {
			return p;
		} else {
			return null;
		}
	}
	
	public void addListener(PlugInListener l)
	{
		// The listener list is created only when the first listener is added.
		if (plugInListeners == null) {
			plugInListeners = new Vector();
		}
		plugInListeners.addElement(l);
	}
	
	public void removeListener(PlugInListener l)
	{
		if (plugInListeners == null) {
			return;
		}
		plugInListeners.removeElement(l);
	}
	
	/**
	 * Called both here and from PlugInSet.startUp after each successful start-up.
	 */
	void afterStartUp(PlugIn p)
	{
		if (plugInListeners == null) {
			return;
		}
		Enumeration enumr = plugInListeners.elements();
		while (enumr.hasMoreElements()) {
			PlugInListener pil = (PlugInListener) enumr.nextElement();
			pil.afterStartUp(p);
		}
	}
	
	/**
	 * Called before each plug-in shuts down, including from PlugInSet.shutDown.
	 */
	void beforeShutDown(PlugIn p)
	{
		if (plugInListeners == null) {
			return;
		}
		Enumeration enumr = plugInListeners.elements();
		while (enumr.hasMoreElements()) {
			PlugInListener pil = (PlugInListener) enumr.nextElement();
			pil.beforeShutDown(p);
		}
	}
	
	/**
	 * Run after the password is provided.  Call doPostPassword on each loaded plugin.
	 */
	public void doPostPassword() {
		Enumeration e = plugInSet.elements();
		while(e.hasMoreElements()) {
			PlugIn plugIn = (PlugIn) e.nextElement();
			plugIn.doPostPassword();
		}
	}
}
