package com.ellelia.api;

import java.util.Iterator;

/**
 * A set of named values that scripts and tools share. Contexts nest: a lookup that misses in one
 * context may go on to its parent, and a context can be found by its type or name.
 */
public interface Context {

    public void clear();

    public Object get(String key);

    public Object get(String key, boolean fromProject);

    public Context getContext(String type);

    public Context getContextContaining(String key);

    public String getContextName();

    public String getContextType();

    public Iterator getKeys();

    public Context getNamedContext(String name);

    public Context getParentContext();

    public Object put(String key, Object value);

    public Object put(String key, Object value, boolean inProject);
}
