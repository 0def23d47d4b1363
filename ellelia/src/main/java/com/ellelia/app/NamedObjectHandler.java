package com.ellelia.app;

import com.ellelia.util.NamedObjectProvider;

/**
 * The NamedObjectHandler is the glue between the App and DefaultNamedObject--
 * it basically allows a many to one relationship between the existence of
 * the NamedObject instances and their use. In other words, we may have only
 * one instance of Directory present in the heap, but multiple actual
 * DefaultNamedObjects may be referencing it. This is needed to allow
 * things to remain dynamic. 
 *
 */
public interface NamedObjectHandler extends NamedObjectProvider {
    /**
     * Records a reference, so several references can share one named object instance.
     */
    public void register(DefaultNamedObjectReference ref);
}
