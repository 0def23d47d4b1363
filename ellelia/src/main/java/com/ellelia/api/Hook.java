package com.ellelia.api;

import java.util.Iterator;

/**
 * A named list of user methods that is called as one.
 */
public interface Hook {

    public void add(Object function) throws UserMethodException;

    public void set(Object function) throws UserMethodException;

    public void remove(Object function) throws UserMethodException;

    public Iterator iterator();

    public void invoke(Object[] args, ScriptingContext context) throws UserMethodException;

    public Object[] collect(Object[] args, ScriptingContext context) throws UserMethodException;
}
