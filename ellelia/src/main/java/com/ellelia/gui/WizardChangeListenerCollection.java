/*
 * Keeps a duplicate-free list of wizard change listeners, created on the first add, and notifies
 * them in the order they were added. Because it is a listener itself, it can pass on events from
 * another source unchanged.
 */
package com.ellelia.gui;

import java.util.Iterator;
import java.util.Vector;

/**
 * Utility to manage and notify WizardChangeListeners.
 */
public class WizardChangeListenerCollection implements WizardChangeListener {

	private Vector<WizardChangeListener> listeners;
	
	public void addChangeListener(WizardChangeListener listener) {
		if (listeners == null) {
			listeners = new Vector<WizardChangeListener>();
		}
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeChangeListener(WizardChangeListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	public void alertListeners() {
		// This form makes the collection itself the event's source.
		alertListeners(new WizardChangeEvent(this));
	}
	
	public void alertListeners(WizardChangeEvent e) {
		// Before any listener has been added the list is null, and alerting does nothing.
		if (listeners == null) {
			return;
		}
		for (Iterator<WizardChangeListener> it = listeners.iterator(); it.hasNext();) {
			WizardChangeListener listener = it.next();
			listener.stateChanged(e);
		}
	}

	public void stateChanged(WizardChangeEvent e) {
		alertListeners(e);
	}
}
