package com.ellelia.scripting;

/**
 * <p>
 * Used when an object is to be passed to a scripting method.
 * </p>
 * 
 * 
 * @see UserCode#invoke(UserMethodIdentifier, UserCodeArguments)
 */
public class SingleObjectUserCodeArguments extends UserCodeArguments {

    /** The object which is passed to the scripting method. */
    private Object _theObject;

    /**
     * Constructs an instance.
     * 
     * @param obj
     *            contains the single object.
     */
    @Deprecated
    public SingleObjectUserCodeArguments(Object obj) {
        // Null is kept as given and still occupies one argument slot.
        _theObject = obj;
    }

    /** {@inheritDoc} */
    @Override
    protected Object[] getInputArgs() {
        // The array always has one element, so a null object still counts as one argument.
        return new Object[] { _theObject };
    }

} // class SingleObjectUserCodeArguments
