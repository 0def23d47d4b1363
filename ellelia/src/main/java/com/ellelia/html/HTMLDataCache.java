/*
 * Holds one parsed HTMLData in a shared Cache, and it stays valid only for the state and timestamp
 * it was stored with.
 */
package com.ellelia.html;

import com.ellelia.util.Cache;
import com.ellelia.util.PriorityCacheable;

public final class HTMLDataCache
extends PriorityCacheable {

    int size;
    int state;
    long timestamp;

    public HTMLDataCache(Cache cache, int priority) {
        super(cache, priority);
    }

    public int getSize() {
        return data == null ? 0 : size;
    }

    /**
     * A lookup with any other state or timestamp evicts the entry and returns null, so stale data
     * is never returned.
     */
    public HTMLData getHTML(int state, long timestamp) {
        if (data == null) {
            return null;
        }

        if (state == this.state && timestamp == this.timestamp) {
            return (HTMLData)data;
        }
        else {
            clearHTML();
            return null;
        }
    }

    /**
     * The old entry is removed first so the cache adds the entry back with its new size; null only
     * empties it.
     */
    public void setHTML(HTMLData html, int state, long timestamp) {
        if (data != null) {
            cache.remove(this);
        }

        data = html;

        if (data != null) {
            size = html.getSize();
            this.state = state;
            this.timestamp = timestamp;
            cache.add(this);
        }
    }

    public void clearHTML() {
        if (data != null) {
            cache.remove(this);
            data = null;
        }
    }
}
