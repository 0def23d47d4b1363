package com.ellelia.swing;

import java.util.Iterator;

import javax.swing.JTabbedPane;

/**
 * Iterator class for JTabbedPane. Iterates over the components of the tabs.
 * This class implements a tabbed pane iterator.
 * Could probably be made generic.
 */
public class TabIterator implements Iterator {
    boolean removeOk = false;
    /**
     * Index of the next tab. Tabs are read live, so changes to the pane during iteration shift
     * what is returned.
     */
    int i = 0;
    JTabbedPane pane;

    public TabIterator(JTabbedPane pane) {
        this.pane = pane;
    }

    public boolean hasNext() {
        if (i < pane.getTabCount())
            return true;

        return false;
    }

    public Object next() {
        removeOk = true;
        return pane.getComponentAt(i++);
    }

    public void remove() {
        if (removeOk) {
            // Stepping back makes next return the tab that moved into the removed slot. A second
            // remove without next throws.
            i--;
            pane.remove(i);
            // this prevents multiple calls to remove without
            // a call to next in-between
            removeOk = false;
        } else {
            throw new IllegalArgumentException("Already removed item");
        }
    }
}
