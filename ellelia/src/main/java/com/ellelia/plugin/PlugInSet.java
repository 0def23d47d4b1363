package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableDefaultListModel;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This class represents the plug-in components of the application.
 */

public final class PlugInSet
	extends SortableDefaultListModel
	implements Cloneable
{
// Global Data ///////////
	/**
	 * The version number of this class. This should be increased each time the
	 * internal structure of this class is changed.
	 */
	private static final int version = 1;

// Global Methods ///////////
	/**
	 * Read plug-in set from the given input.
	 *
	 *	@param in The given input.
	 *
	 *	@return
	 *		The plug-in set read from the input.
	 *
	 *	@exception IOException
	 *					an I/O error occur.
	 *	@exception ClassNotFoundException
	 *					a class used by the plug-in set cannot be found.
	 */
		
	public static PlugInSet readFrom(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		// Must read in the same order that writeOn writes: class marker, class name, body, end
		// marker.
		in.startClass();
			in.readClassName();
			PlugInSet plugInSet = new PlugInSet();
			plugInSet.readExternal(in);
		in.endClass();
		return plugInSet;
	}

// Instance Methods ///////////
	/**
	 * Add the plug-in to the collection. It will not add the plug-in if it is
	 * already in the collection.
	 *
	 *	@param plugIn The given plug-in.
	 */
	
	public void addPlugIn(PlugIn plugIn)
	{
		if(contains(plugIn) == false)
		{
			addElement(plugIn);
		}
	}
	
	/**
	 * Add the plug-ins in the given plug-in set to this plug-in set. It will not
	 * add the plug-ins that are already in this set.
	 *
	 *	@param aPlugInSet The given plug-in set.
	 */
	
	public void addPlugInSet(PlugInSet aPlugInSet)
	{
		Enumeration<?> e = aPlugInSet.elements();
		
		while(e.hasMoreElements() == true)
		{
			addPlugIn((PlugIn) e.nextElement());
		}
	}
	
	/**
	 * Ensure that this collection is a modified copy of the given collection.
	 *
	 *	@param aPlugInSet The given collection.
	 */
	
	public void become(PlugInSet aPlugInSet)
	{
		// The set is changed in place rather than replaced, so holders of this object see the new
		// members. Kept plug-ins keep their order, and new ones go at the end.
		PlugInSet enteringPlugIns = aPlugInSet.difference(this);
		PlugInSet exitingPlugIns = difference(aPlugInSet);
		Enumeration<?> e = enteringPlugIns.elements();
		
		while(e.hasMoreElements() == true)
		{
			addPlugIn((PlugIn) e.nextElement());
		}

		e = exitingPlugIns.elements();
		
		while(e.hasMoreElements() == true)
		{
			removePlugIn((PlugIn) e.nextElement());
		}
	}
	
	/**
	 * Clones this collection.
	 *
	 *	@return
	 *		The clone of this collection.
	 */
	
	public synchronized Object clone()
	{
		// A shallow copy: both sets share the same plug-in objects.
		PlugInSet newPlugInSet = new PlugInSet();
		Enumeration<?> e = elements();
		
		while(e.hasMoreElements() == true)
		{
			newPlugInSet.addPlugIn((PlugIn) e.nextElement());
		}
		
		return newPlugInSet;
	}
	
	/**
	 * Returns true if the collection contains the given plug-in.
	 *
	 *	@param plugIn The given plug-in.
	 *
	 *	@return
	 *		true if the collection contains the plug-in.
	 */
	
	public boolean containsPlugIn(PlugIn plugIn)
	{
		return contains(plugIn);
	}
	
	/**
	 * Returns true if the collection contains a plug-in with a given class name.
	 *
	 *	@param className The given plug-in class name.
	 *
	 *	@return
	 *		true if the collection contains a plug-in with the class name.
	 */
	
	public boolean containsPlugIn(String className)
	{
		Enumeration<?> e = elements();
		Object obj;
		while(e.hasMoreElements() == true)
		{
			obj = e.nextElement();
			// Requires an exact class name, so subclasses do not match. findPlugIn(Class) does
			// match them.
			if(obj.getClass().getName().equals(className) == true)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Find and return a plug-in with a given class name.
	 *
	 *	@param className The given plug-in class name.
	 *
	 *	@return
	 *		The found plug-in, or null if none.
	 */
	
	public PlugIn findPlugIn(String className)
	{
		Enumeration<?> e = elements();
		Object obj;

		while(e.hasMoreElements() == true)
		{
			obj = e.nextElement();
			if(obj.getClass().getName().equals(className) == true)
			{
				return (PlugIn) obj;
			}
		}
		
		return null;
	}
	
	/**
	 * Find and return a plug-in with a given class.
	 *
	 *	@param theClass The given plug-in class.
	 *
	 *	@return
	 *		The found plug-in, or null if none.
	 */
	
	public PlugIn findPlugIn(Class<?> theClass)
	{
		Enumeration<?> e = elements();
		Object obj;

		while(e.hasMoreElements() == true)
		{
			obj = e.nextElement();
			if(theClass.isAssignableFrom(obj.getClass()) == true)
			{
				return (PlugIn) obj;
			}
		}
		
		return null;
	}

	/**
	 * Returns the difference between this collection and the given collection.
	 *
	 *	@param aSet The given collection.
	 *
	 *	@return
	 *		The difference between this collection and the given collection.
	 */

	public PlugInSet difference(PlugInSet aSet)
	{
		// The result holds the members of this set that are not in aSet, in this set's order, and
		// neither input is changed. For example, {A,B,C} minus {B,D} gives {A,C}.
		PlugInSet difference = new PlugInSet();
		Enumeration<?> e = elements();
		PlugIn plugIn;

		while(e.hasMoreElements() == true)
		{
			plugIn = (PlugIn) e.nextElement();
			if(aSet.containsPlugIn(plugIn) == false)
			{
				difference.addPlugIn(plugIn);
			}
		}

		return difference;
	}

	/**
	 * Returns the plug-in at the given index.
	 *
	 *	@return
	 *		The plug-in at the given index.
	 */
	
	public PlugIn getPlugInAt(int index)
	{
		return (PlugIn) getElementAt(index);
	}
	
	/**
	 * Read object from the given input. The input will call this method when it
	 * is reading plug-in set from existing bytes.
	 *
	 *	@param in The given input.
	 *
	 *	@exception IOException
	 *					an I/O error occur.
	 *	@exception ClassNotFoundException
	 *					a class used by the plug-in set cannot be found.
	 */
	
	protected void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		// Only version 1 can be read. Any other version throws IOException.
		int version = in.readByteVersion();
		int n;
		PlugIn plug;
		int i;
			
		switch (version)
		{
			case 1:
			{
				n = in.readInt("plugInsSize");
		
				for(i = 0; i < n; i++)
				{
					plug = PlugIn.readFrom(in);
					// Null entries are skipped, and duplicates are dropped by addPlugIn, so the
					// set may hold fewer than n plug-ins.
					if(plug != null)
					{
						addPlugIn(plug);
					}
				}
					
				break;
			}
			
			default:
			{
				throw new IOException();
			}
		}
	}

	/**
	 * Remove the given plug-in from the collection.
	 *
	 *	@param plugIn The given plug-in.
	 *
	 *	@return
	 *		true if the plug-in was in the collection.
	 */
	
	public boolean removePlugIn(PlugIn plugIn)
	{
		return removeElement(plugIn);
	}
	
	/**
	 * Remove the plug-in at the given index.
	 *
	 *	@param index The given index.
	 */
	
	public void removePlugInAt(int index)
	{
		removeElementAt(index);
	}

	/**
	 * Remove the plug-ins in the given set from this set.
	 *
	 *	@param set The given plug-in set.
	 */
	
	public void remove(PlugInSet set)
	{
		Enumeration<?> e = set.elements();
		
		while(e.hasMoreElements() == true)
		{
			// Plug-ins not in this set are ignored.
			removePlugIn((PlugIn) e.nextElement());
		}
	}

	/**
	 * Shut-down all the plug-ins in the collection.
	 */
	
	public void shutDown(boolean lastTime)
	{
		Enumeration<?> e = elements();
		PlugIn p;

		// The manager is taken from the global App, not from a parameter. Plug-ins stay in the set
		// after shutting down.
		PlugInManager manager = App.getApp().getPlugInManager();
		
		while(e.hasMoreElements() == true)
		{
			p = (PlugIn) e.nextElement();
			if (manager != null) {
				manager.beforeShutDown(p);
			}
			p.shutDown(lastTime);
		}
	}
	
	/**
	 * Start-up all the plug-ins in the collection.
	 */
	
	public void startUp(App app, boolean firstTime)
	{
		startUp(app, firstTime, false);
	}
	
	/**
	 * Start-up all the plug-ins in the collection.
	 */
	
	public void startUp(App app, boolean firstTime, boolean popup)
	{
		PlugIn plug;
		
		// Uses an index because incompatible plug-ins are removed during the loop. Only
		// PlugInNotCompatibleException is caught; any other exception leaves the later plug-ins
		// not started.
		for(int i = 0; i < size(); i++)
		{
			plug = (PlugIn) elementAt(i);
			
			try
			{
				plug.startUp(app, firstTime);
				PlugInManager manager = app.getPlugInManager();
				if (manager != null) {
					manager.afterStartUp(plug);
				}
			}
			catch(PlugInNotCompatibleException e)
			{
				if(popup)
				{
					AppLogger.showMessage(plug.toString() + " " + PluginConstants.get("cannot.be.loaded") + " " + e.getMessage(), 1);
				}
				else
				{
					AppLogger.showMessage(plug.toString() + " " + PluginConstants.get("cannot.be.loaded") + " " + e.getMessage());
				}
				removeElementAt(i);
				// Steps back so the element shifted into slot i is not skipped. For example, with
				// 3 plug-ins, if slot 1 fails, the old slot 2 is tried next as slot 1.
				i--;
			}
		}
	}

	/**
	 * Connect the plug-ins in this set to the given console.
	 *
	 * @param console The given console.
	 */
	
	public void connect(final Console console)
	{
		// The whole walk runs later on the Swing thread, so it connects the plug-ins present at
		// that moment, not those present at call time.
		SwingUtil.invokeSoonest(new Runnable() {
			public void run() {
				Enumeration<?> e = elements();
				PlugIn p;
				while(e.hasMoreElements() == true)
				{
					p = (PlugIn) e.nextElement();
					p.connect(console);
				}
			}
		});
	}
	
	/**
	 * Visit external dependencies. This method is used to find the list of
	 * external objects that are serialized along with this object.
	 *
	 *	@param visitor The dependency visitor to visit the external objects.
	 */
	
	public static void visitExternalDependencies(DependencyVisitor visitor)
	{
		visitor.accept(PlugInSet.class);
		PlugIn.visitExternalDependencies(visitor);
	}
	
	/**
	 * Write self to the given output. The output will call this method when it
	 * is writing a plug-in set.
	 *
	 *	@param out The given output.
	 *
	 *	@exception IOException
	 *					an I/O error occur.
	 */
	
	protected void writeExternal(SerializationOutput out)
		throws IOException
	{
		out.writeByteVersion(version);
		
		{
			// The count is written first, and readExternal reads exactly that many entries.
			int n = getSize();
		
			out.writeInt(n, "plugInsSize");
		
			for(int i = 0; i < n; i++)
			{
				PlugIn plug = getPlugInAt(i);
			
				plug.writeOn(out);
			}
		}
	}
	
	/**
	 * Write plug-in set to the given output.
	 *
	 *	@param out The given output.
	 *
	 *	@exception IOException
	 *					an I/O error occur.
	 */
	
	public void writeOn(SerializationOutput out)
		throws IOException
	{
		out.startClass(this);
			out.writeClassName();
			writeExternal(out);
		out.endClass();
	}
}
