package com.ellelia.scripting;

/**
 * Subclass of <code>UserCodeArguments</code> which returns an array which contains a string.
 * <p>
 * Used when a string is to be passed to a scripting method.
 * </p>
 * 
 * 
 * @see UserCode#invoke(UserMethodIdentifier, UserCodeArguments)
 */
public class StringUserCodeArguments extends UserCodeArguments {

    /** Contains the string which should be passed in. */
    private String _str;

    /**
     * Constructs an instance.
     * 
     * @param str
     *            contains the string.
     */
    public StringUserCodeArguments(String str) {
        // No context is set here; the argument check sets it later if the method needs one.
        super();
        _str = str;
    }

    /** {@inheritDoc} */
    @Override
    protected Object[] getInputArgs() {
        // The array's runtime type is String[]. Without a context, getArgs hands it back as is, so
        // storing a non-String into it throws ArrayStoreException.
        return new String[] { _str };
    }

} // class StringUserCodeArguments
