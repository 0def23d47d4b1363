package com.ellelia.util;

/** This is a class that can be used with a Cache. A Cacheable
 * provides the method "getSize" that will say how much memory this Cacheable
 * takes up. It provides "getPriority" to indicate how much it should be saved
 * if possible. In the case of all things equal, it is LRU (Least Recently
 * Used). The user must call "ping" whenever one of these is used so that it
 * knows how to rearrange the LRU. */
public class Cacheable {
    /** Creates a Cacheable that will be set to be managed by the Cache
     * provided. */
    protected Cacheable(Cache cache) {
        // The entry joins the cache only when setData is given non-null data.
        this.cache = cache;
        next = null;
        prev = null;
        data = null;
    }

    /** Get the size of this Cacheable. Default size is 1. Please override
     * this. */
    public int getSize() {
        // Sizes are added on insert and subtracted on removal, so an entry's size must not change
        // while it is cached.
        return 1;
    }

    /** Get the priority of this Cacheable. Default priority is 0. */
    public int getPriority() {
        return 0;
    }

    /** Wipe out the contents of this Cacheable. Should be overridden. Makes
     * use of the garbage collector to remove the memory associated with this
     * object. */
    public void clear() {
        data = null;
    }

    /**
     * Drops the data when the object is finalized.
     */
    protected void finalize() throws Throwable {
        try {
            clear();
        }
        finally {
            super.finalize();
        }
    }

    /** Set the data associated with this particular Cacheable. */
    public void setData(Object data) {
        // Replacing data removes and re-adds the entry, so its size is recounted and it moves to
        // the head. setData(null) just removes it.
        if (this.data != null) {
            cache.remove(this);
        }
        this.data = data;
        if (this.data != null) {
            cache.add(this);
        }
    }

    /** Notify manager that this has been used. */
    public void ping() {
        // Entries without data are never pinged. After an eviction, clear() has nulled the data,
        // so an evicted entry is not pinged back in.
        if (data != null) {
            cache.ping(this);
        }
    }

    public String toString() {
        if (data != null) {
            return data.toString();
        }
        else {
            return "<EmptyCacheable>";
        }
    }

    /** The manager of this Cacheable. */
    protected Cache cache;

    /** The data this Cacheable is managing. */
    protected Object data;

    /** The next Cacheable point. Used by the Cache and shouldn't be used by the
     * user. */
    Cacheable next;

    /** The previous Cacheable point. Used by the Cache and shouldn't be used by the 
     * user. */
    Cacheable prev;
} // Cacheable
