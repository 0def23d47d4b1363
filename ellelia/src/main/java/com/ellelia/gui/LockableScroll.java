/*
 * Wraps a component in a scroll pane and passes apply, lock and unlock on to whatever component is
 * the viewport's view at the time of the call, if that view implements the matching interface. The
 * view is looked up on every call, so replacing the view redirects later calls. A view without the
 * interface has its class name passed to AppLogger.firewall, and the call is dropped.
 */
package com.ellelia.gui;

import com.ellelia.app.Lockable;
import com.ellelia.util.AppLogger;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
Simple JScrollPane subclass which 
delegates Lockable tasks down to whatever 
Lockable it contains.

Applyables are handled as well.
**/
public class LockableScroll extends JScrollPane implements Applyable, Lockable {
    public LockableScroll(Component view) {
        super(view);
    }

    public void apply() {
        Applyable applyable = getApplyable();
        if (applyable != null) {
            applyable.apply();
        }
    }

    public void lock() {
        Lockable lockable = getLockable();
        if (lockable != null) {
            lockable.lock();
        }
    }

    public void unlock() {
        Lockable lockable = getLockable();
        if (lockable != null) {
            lockable.unlock();
        }
    }

    /**
     * Returns null for an empty viewport and for a view that is not Lockable, but only a non-null
     * view is reported.
     */
    private Lockable getLockable() {
        Component c = getViewport().getView();
        if (c instanceof Lockable) {
            return (Lockable) c;
        }
        if (c != null) {
            // Firewall
            AppLogger.firewall(c.getClass().getName());
        }
        return null;
    }

    private Applyable getApplyable() {
        Component c = getViewport().getView();
        if (c instanceof Applyable) {
            return (Applyable) c;
        }
        if (c != null) {
            // Firewall
            AppLogger.firewall(c.getClass().getName());
        }
        return null;
    }
}
