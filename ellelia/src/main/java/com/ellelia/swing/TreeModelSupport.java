/*
 * Keeps a list of tree model listeners and delivers each kind of tree model event to all of them,
 * in the order they were added. Each fire method passes its loop to SwingUtil.invokeAndWait. When
 * the app console is shown and the caller is off the event dispatch thread, the listeners run on
 * that thread and the caller blocks until they finish. Otherwise they run on the calling thread.
 */
package com.ellelia.swing;

import com.ellelia.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class TreeModelSupport {
    /**
     * Holds each listener at most once, because addTreeModelListener checks contains (which uses
     * equals) before adding.
     */
    protected Vector listenerVector = new Vector();

    public void addTreeModelListener(TreeModelListener listener) {
        // Null listeners are dropped here, so the fire loops never cast or call through a null
        // entry.
        if (listener == null)
            return;
        if (!listenerVector.contains(listener))
            listenerVector.addElement(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        if (listener != null)
            listenerVector.removeElement(listener);
    }

    public void fireTreeNodesChanged(final TreeModelEvent e) {
        try {
            // The event is final so the anonymous Runnable can capture it. Because the call blocks
            // until every listener has seen the event, the caller can rely on the views being
            // notified once this method returns.
            SwingUtil.invokeAndWait(new Runnable() {
                public void run() {
                    Iterator listeners = listenerVector.iterator();
                    while (listeners.hasNext()) {
                        TreeModelListener listener = (TreeModelListener) listeners.next();
                        listener.treeNodesChanged(e);
                    }
                }
            });
        } catch (InterruptedException exc) {
            // Both caught exceptions arise only when invokeAndWait crosses threads. On the direct
            // path, a listener's runtime exception propagates to the caller instead of being
            // logged.
            AppLogger.logException(exc);
        } catch (InvocationTargetException exc) {
            AppLogger.logException(exc);
        }
    }

    public void fireTreeNodesInserted(final TreeModelEvent e) {
        try {
            SwingUtil.invokeAndWait(new Runnable() {
                public void run() {
                    Iterator listeners = listenerVector.iterator();
                    while (listeners.hasNext()) {
                        TreeModelListener listener = (TreeModelListener) listeners.next();
                        listener.treeNodesInserted(e);
                    }
                }
            });
        } catch (InterruptedException exc) {
            AppLogger.logException(exc);
        } catch (InvocationTargetException exc) {
            AppLogger.logException(exc);
        }
    }

    public void fireTreeNodesRemoved(final TreeModelEvent e) {
        try {
            SwingUtil.invokeAndWait(new Runnable() {
                public void run() {
                    Iterator listeners = listenerVector.iterator();
                    while (listeners.hasNext()) {
                        TreeModelListener listener = (TreeModelListener) listeners.next();
                        listener.treeNodesRemoved(e);
                    }
                }
            });
        } catch (InterruptedException exc) {
            AppLogger.logException(exc);
        } catch (InvocationTargetException exc) {
            AppLogger.logException(exc);
        }
    }

    public void fireTreeStructureChanged(final TreeModelEvent e) {
        try {
            SwingUtil.invokeAndWait(new Runnable() {
                public void run() {
                    Iterator listeners = listenerVector.iterator();
                    while (listeners.hasNext()) {
                        TreeModelListener listener = (TreeModelListener) listeners.next();
                        listener.treeStructureChanged(e);
                    }
                }
            });
        } catch (InterruptedException exc) {
            AppLogger.logException(exc);
        } catch (InvocationTargetException exc) {
            AppLogger.logException(exc);
        }
    }
}
