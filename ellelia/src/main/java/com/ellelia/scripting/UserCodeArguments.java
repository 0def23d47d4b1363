package com.ellelia.scripting;

import com.ellelia.api.ScriptingContext;

/**
 * The abstract class that given an array of arguments, will construct a new array by adding in a
 * {@link ScriptingContext} to the end of the array.
 * 
 */
public abstract class UserCodeArguments {

    /**
     * The scripting context.
     */
    private ScriptingContext _scriptingContext;


    /**
     * Gets the object which is wrapped by this container. "This" object should have any zero length arrays replaced 
     * with <code>null<code>.
     * @return the array of objects.
     */
    protected abstract Object[] getInputArgs();


    /**
     * Gets the arguments which will be passed to the user method.
     * 
     * @return The arguments which will be passed to the user method. Will add a <code>ScriptingContext</code> to this
     *         if set.
     */
    public final Object[] getArgs() {
        Object[] inputArgs = getInputArgs();
        Object[] ret = null;
        // With a context, a new array is built with the context as its last element. For example,
        // {a, b} becomes {a, b, context}.
        if (_scriptingContext != null) {
            // Null input arguments count as zero, giving just {context}.
            int size = (inputArgs != null) ? inputArgs.length : 0;
            ret = new Object[size + 1];
            for (int i = 0; i < size; i++) {
                ret[i] = inputArgs[i];
            }// end for
            ret[size] = _scriptingContext;
        } else {
            // Without a context, the subclass's own array is returned, and it may be null.
            ret = inputArgs;
        }
        return ret;
    }


    /**
     * Sets the scripting context which will be used by the user's custom logic.
     * 
     * @param context The scripting context that contains callbacks to get information from the current running test.
     */
    public void setScriptingContext(ScriptingContext context) {
        // The context persists on this object, so reusing it in a later invoke appends the context
        // again and raises its argument count.
        _scriptingContext = context;
    }


} // class UserCodeArguments
