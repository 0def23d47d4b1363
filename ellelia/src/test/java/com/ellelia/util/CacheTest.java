package com.ellelia.util;

import junit.framework.TestCase;

public class CacheTest extends TestCase {

    static class Entry extends Cacheable {
        int priority;

        Entry(Cache cache, int priority) {
            super(cache);
            this.priority = priority;
            setData("x");
        }

        public int getPriority() {
            return priority;
        }

        boolean kept() {
            return !"<EmptyCacheable>".equals(toString());
        }
    }

    public void testLowPriorityAndLeastRecentlyUsedGoFirst() {
        Cache cache = new Cache(2, 3);
        Entry high = new Entry(cache, 1);
        Entry a = new Entry(cache, 0);
        Entry b = new Entry(cache, 0);
        a.ping();
        new Entry(cache, 0);
        assertFalse(b.kept());
        assertTrue(a.kept());
        assertTrue(high.kept());
        cache.flush();
        assertFalse(a.kept());
        assertFalse(high.kept());
    }
}
