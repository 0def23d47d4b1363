package com.ellelia.app;

import com.ellelia.gui.LockWatcher;

import java.util.Iterator;
import java.util.Vector;

/**
 * The Lock is a simple scheme for the App to allow locking. The object
 * must have a monitor that will get contention from the Lock holder, otherwise
 * the user will be able to grab the lock... and if the Lock System is being used
 * at all then they shouldn't have that capability.
 * 
 *
 */
public class Lock {
    LockWatcher watcher;
    String name;
    Thread thread;
    Vector interruptActions;
    
    public Lock(String name,LockWatcher watcher) {
        this.watcher = watcher;
        this.name = name;
        // Records the creating thread; interrupt() interrupts that thread, not the caller.
        thread = Thread.currentThread();
    }
    
    public String toString() {
        return name;
    }
    
    /**
     * Interrupts the owner thread first, then runs the added actions on the calling thread, in the
     * order they were added.
     */
    public void interrupt() {
        thread.interrupt();
        
        if (interruptActions != null) {
	        Iterator it = interruptActions.iterator();
	        while (it.hasNext()) {
	            Runnable r = (Runnable) it.next();
	            
	            r.run();
	        }
        }
    }
    
    public LockWatcher getWatcher() {
        return watcher;
    }

    /**
     * The list is created on first use, so interrupt() must handle it being null.
     */
    public void addInterruptAction(Runnable r) {
        if (interruptActions == null) {
            interruptActions = new Vector();
        }
        
        interruptActions.add(r);
    }
}
