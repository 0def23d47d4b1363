package com.ellelia.swing;

import com.ellelia.app.Lockable;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppLogger;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 	TabbedPane that allows a lazy initialization of contents that have a registered factory.
 * 	If a {@link java.awt.Component} is passed to a <tt>JTabbedPane</tt>, then it is embedded
 *	in-place. However, if a {@link com.ellelia.gui.ControlFactory} is passed to 
 *	a <tt>LazyJTabbedPane</tt>, then the contents are only created when necessary.
 *
 */
public class LazyJTabbedPane extends JTabbedPane implements Lockable
{
	private boolean checkLockable = false;
	boolean locked = false;
	
	public LazyJTabbedPane()
	{
		super();
		initTabbedPane();
	}

	public LazyJTabbedPane(int placement)
	{
		super(placement);
		initTabbedPane();
	}
	
	/**
	 * Enables or disables the check for new components to ensure they
	 * implement the Lockable interface. Defaults to false.
	 * @param b true enables the check; false disables.
	 */
	public void checkLockable(boolean b) {
		checkLockable = b;
	}

	protected void initTabbedPane()
	{
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				checkForInstantiation();
			}
		});
	}

	/**
	 * Runs on every selection change. A placeholder is replaced by its factory's control once, and
	 * later visits find the real component.
	 */
	public Component checkForInstantiation()
	{
		Component com = getSelectedComponent();

		if (com instanceof LazyPanel)
		{
			// Instantiate the lazily loaded component.
			Component pane = ((LazyPanel) com).factory.createControl();

			Component actual = pane;
			if (actual instanceof JScrollPane)
				actual = ((JScrollPane) actual).getViewport().getView();
			// Tabs created while the pane is locked start out locked.
			if (locked && actual instanceof Lockable)
				((Lockable) actual).lock();

			if (checkLockable && ! (actual instanceof Lockable))
				AppLogger.firewall("Non-lockable: " + actual.getClass().getName());

			setComponentAt(getSelectedIndex(), pane);

			// This is the unwrapped view, not the scroll pane placed in the tab.
			return actual;
		}
		else if (locked && com instanceof Lockable)
			((Lockable) com).lock();
			
		return com;
	}

	public void addLazyTab(String tabName, ControlFactory factory)
	{
		add(tabName, new LazyPanel(factory));
	}
	
	/**
	 * Disabling also counts as locked, so tabs created later get locked too.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		locked = !enabled;
		for (int x = 0; x < getTabCount(); x++)
			getComponentAt(x).setEnabled(enabled);
	}
	
	/**
	 * Only tabs already created are locked. Placeholders are handled when they are instantiated.
	 */
	public void lock()
	{
		locked = true;
		for (int x = 0; x < getTabCount(); x++) {
			Component c = getComponentAt(x);
			if (c instanceof JScrollPane)
				c = ((JScrollPane) c).getViewport().getView();
			if (c instanceof Lockable)
				((Lockable) c).lock();
		}
	}
	
	public void unlock()
	{
		locked = false;
		for (int x = 0; x < getTabCount(); x++) {
			Component c = getComponentAt(x);
			if (c instanceof JScrollPane)
				c = ((JScrollPane) c).getViewport().getView();
			if (c instanceof Lockable)
				((Lockable) c).unlock();
		}
	}
}
