/*
 * Minimal Context that keeps key/value pairs in one Hashtable. The plain get and both put methods
 * use that table, clear does nothing, and every other lookup, including the project-scoped get,
 * returns null.
 */
package com.ellelia.app;

import com.ellelia.api.Context;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * <P>Allows an API client to test classes against the interfaces for Contexts.
 * @see Context
 */
class TestContext implements Context 
{
    /**
     * Hashtable rejects null keys and values, so a null passed to get or put throws
     * NullPointerException.
     */
    Hashtable data = new Hashtable();
    
    public void clear() {}
    
    public Object get(String key) {
        return data.get(key);
    }
    
    public Object get(String key, boolean inProject) {
        return null;
    }
    
    public Context getContext(String contextType) {
        return null;
    }
    
    public Context getContextContaining(String key) {
        return null;
    }
    
    public String getContextName() {
        return null;
    }
    
    public String getContextType() {
        return null;
    }
    
    public Iterator getKeys() {
        return null;
    }
    
    public Context getNamedContext(String name) {
        return null;
    }
    
    public Context getParentContext() {
        return null;
    }
    
    public Object put(String key, Object value) {
        return data.put(key, value);
    }
    
    public Object put(String key, Object value, boolean inProject) {
        // The inProject flag is ignored, so this writes to the same table as the two-argument put.
        return data.put(key, value);
    }
}
