package com.ellelia.util;

/** This is an object for keeping track of a set of Cacheables. This Cache
 * releases the data of Cacheables while trying to keep the memory in use at a
 * particular level. This class is set up so that more than one level can be
 * determined for keeping in the cache. The higher the level, the better chance
 * to stay in the cache. Any Cacheable with a level of zero gets removed the
 * first time. It also has a "lock": nothing is released from the cache while
 * it is locked. 
 */

public class Cache {
    /**
     * Keeps n lists, one per priority, each doubly linked, with the most recently added or pinged
     * entry at the head. Eviction takes from the tail. max is the size budget in getSize units. n
     * below 1 is rejected.
     */
    public Cache(int n, int max) {
        maxBytes = max;
        currBytes = 0;
        if (n < 1) {
            throw new RuntimeException(UtilConstants.get("bad.numpriorities.to.cache"));
        }
        numPriorities = n;
        first = new Cacheable[n];
        last = new Cacheable[n];
        for (int i = 0; i < n; i++) {
            first[i] = null;
            last[i] = null;
        }
        locked = 0;
        highWaterMark = 0;
    }

    /** Allow others to get maximum size of the cache. */
    public int getMaxBytes() {
        return maxBytes;
    }

    /** Allow others to set the maximum size of the cache. */
    public void setMaxBytes(int m) {
        // Lowering the limit evicts at once, unless the cache is locked.
        maxBytes = m;
        if (currBytes > maxBytes) {
            shrink();
        }
    }

    /**
     * Evicts from the tail of priority 0 first, then 1 and upward, until currBytes is within
     * maxBytes. Does nothing while locked.
     */
    protected void shrink() {
        if (locked > 0) {
            return;
        }
        int i;
        for (i = 0; i < numPriorities && currBytes > maxBytes; i++) {
            // Reaching level 1 means level 0 could not free enough space. The new peak is recorded
            // and printed only when it exceeds the previous one.
            if ((i == 1) && (currBytes > highWaterMark)) {
                highWaterMark = currBytes;
                System.out.println(UtilConstants.get("recommend.increasing.cache.to") + " " + currBytes);
            }
            while (currBytes > maxBytes && first[i] != null) {
                // The size is subtracted before clear() drops the entry's data.
                currBytes -= last[i].getSize();
                last[i].clear();
                if (first[i] == last[i]) {
                    first[i] = null;
                    last[i] = null;
                }
                else {
                    last[i] = last[i].prev;
                    last[i].next = null;
                }
            }
        }
    }

    /** Add a Cacheable. This informs the manager of the existence of a new Cacheable. */
    public void add(Cacheable c) {
        // Priority must lie in [0, n). The new entry goes to the head of its list.
        int i = c.getPriority();
        if (i < 0 || i >= numPriorities) {
            throw new RuntimeException(UtilConstants.get("bad.cacheable.priority")
                    + " " + i);
        }
        if (first[i] != null) {
            first[i].prev = c;
        }
        else {
            last[i] = c;
        }
        c.prev = null;
        c.next = first[i];
        first[i] = c;

        // Adding can evict older entries at once, and even c itself once everything older in lower
        // and equal levels is gone.
        currBytes += c.getSize();
        if (currBytes > maxBytes) {
            shrink();
        }
    }

    /** Remove a Cacheable. This informs the Cache manager that it should release any 
     * pointers and let that Cacheable go. */
    public void remove(Cacheable c) {
        // Clamped at zero in case more is subtracted than was counted.
        currBytes -= c.getSize();
        if (currBytes < 0) {
            currBytes = 0;
        }
        if (c.prev != null) {
            c.prev.next = c.next;
        }
        else {
            // The priority is read again, so it must be the same as when the entry was added, or
            // the wrong list is unlinked.
            first[c.getPriority()] = c.next;
        }
        if (c.next != null) {
            c.next.prev = c.prev;
        }
        else {
            last[c.getPriority()] = c.prev;
        }
    }

    /** Notifies the Cache manager that the Cacheable has been pinged. This puts
     * the Cacheable on the top of the Cache's list so that it will be removed
     * last. */
    public void ping(Cacheable c) {
        // A null prev means c is the head of its list.
        if (c.prev == null) {
            // already at the front of its list
            return;
        }
        int i = c.getPriority();
        c.prev.next = c.next;
        if (c.next != null) {
            c.next.prev = c.prev;
        }
        else {
            last[i] = c.prev;
        }
        c.prev = null;
        c.next = first[i];
        first[i].prev = c;
        first[i] = c;
    }

    /** Empties the Cache. */
    public void flush() {
        // A limit of 0 makes shrink evict everything; the old limit is then restored. Nothing
        // happens while locked.
        int tmp = maxBytes;
        maxBytes = 0;
        shrink();
        maxBytes = tmp;
    }

    /** Validate the structure of the Cache, reporting errors to System.err. */
    public void validate() {
        for (int i = 0; i < numPriorities; i++) {
            if (first[i] != null) {
                if (last[i] == null) {
                    System.err.println(UtilConstants.get("cache.validation.error")
                            + " " + UtilConstants.get("first.compound1", new Object[] {String.valueOf(i)}));
                }
                int ct = 0;
                Cacheable prev = null;
                Cacheable c = first[i];
                // Walks to the tail, checking each back link and that the tail matches last[i].
                while (c.next != null) {
                    ct++;
                    if (c.prev != prev) {
                        System.err.println(UtilConstants.get("cache.validation.error")
                                + " " + UtilConstants.get("first.compound2", new Object[] {String.valueOf(i),
                                        String.valueOf(ct)}));
                    }
                    prev = c;
                    c = c.next;
                }
                if (c != last[i]) {
                    System.err.println(UtilConstants.get("cache.validation.error") + " " + UtilConstants.get("last.compound",
                            new Object[] {String.valueOf(i), String.valueOf(ct)}));
                }
            }
            else if (last[i] != null) {
                System.err.println(UtilConstants.get("cache.validation.error") + " " + UtilConstants.get("previous.compound", new Object[] {String.valueOf(i)}));
            }
        }
    }

    protected void dump(String text) {
        System.out.println(text);
        int i;
        for (i = 0; i < numPriorities; i++) {
            if (first[i] != null) {
                System.out.println(UtilConstants.get("level") + i);
            }
            Cacheable c = first[i];
            while (c != null) {
                System.out.println("    " + c + "    " + c.getSize());
                c = c.next;
            }
        }
    }

    /** Allow an outside to lock the memory. */
    public void lock() {
        // Locks nest; each lock needs a matching unlock before eviction resumes.
        locked++;
    }

    /** Unlock. We have reached the outside again. */
    public void unlock() {
        if (locked > 0) {
            // Eviction deferred while locked happens when the last lock is released.
            if (--locked == 0) {
                if (currBytes > maxBytes) {
                    shrink();
                }
            }
        }
    }

    /** Force the lock to a particular level. */
    public void setLock(int level) {
        // Overrides the nesting count directly. A level of 0 triggers any pending eviction.
        this.locked = level;
        if (locked == 0) {
            if (currBytes > maxBytes) {
                shrink();
            }
        }
    }

    protected int maxBytes;

    protected int currBytes;

    protected Cacheable first[];

    protected Cacheable last[];

    protected int numPriorities;

    protected int highWaterMark;

    protected int locked;
} // Cache
