/*
 * Adapts one PyFunction to the Invocable interface. invoke builds the arguments through
 * ScriptingUtil.constructArguments, using the function's name and the argument count from
 * JythonUtil, then calls the function with Java values and returns a Java result. Equality and the
 * hash code follow the wrapped function, so two wrappers of the same function are equal.
 * getLanguage finds the registered Jython language through the application's
 * ScriptingLanguageManager.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.LanguageProvider;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.ScriptingUtil;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.util.AppFeatureProvider;

import org.python.core.PyException;
import org.python.core.PyFunction;
import org.python.core.PyObject;

/**
 * A Jython function that can be invoked.
 */
public class JythonInvocable implements Invocable, LanguageProvider {
    PyFunction function;
    
    public JythonInvocable(PyFunction func) {
        function = func;
    }

    /**
     * @see com.ellelia.scripting.Invocable#invoke(com.ellelia.scripting.UserCodeArguments, com.ellelia.api.ScriptingContext)
     */
    public Object invoke(UserCodeArguments arguments,
                         ScriptingContext context)
                throws UserMethodException {

        try {
            // The caller's arguments are replaced by what constructArguments builds from the
            // function name, its argument count, the given arguments and the context, with no
            // fixed expectation.
            arguments = ScriptingUtil.constructArguments(function.__name__,
                    JythonUtil.getArgumentCount(function),
                    arguments, ExpectedArgs.UNSPECIFIED, context);
            
            // A null result or null array becomes an empty array, so the function gets no
            // arguments.
            Object[] args = arguments != null? arguments.getArgs(): null;
            if (args == null) {
                args = new Object[0];
            }

            // Arguments are converted to Python objects for the call, and the result is converted
            // back to a plain Java object.
            PyObject object = function._jcall(args);
            return object.__tojava__(Object.class);
        } catch (PyException pe) {
            // Only Python exceptions are wrapped; other runtime exceptions pass through unchanged.
            throw new UserMethodException(pe);
        }
    }

    public String toString() {
        return function.toString();
    }

    /**
     * Two wrappers are equal when their wrapped functions are equal, which keeps equals and
     * hashCode consistent.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof JythonInvocable)) return false;
        return function.equals(((JythonInvocable) obj).function);
    }

    public int hashCode() {
        return function.hashCode();
    }
    
    /**
     * @see com.ellelia.scripting.LanguageProvider#getLanguageClass()
     */
    public Class getLanguageClass() {
        return JythonLanguage.class;
    }

    /**
     * @see com.ellelia.scripting.LanguageProvider#getLanguage()
     */
    public UserLanguage getLanguage() {
        // Returns null when no ScriptingLanguageManager is registered as an application feature.
        ScriptingLanguageManager slm = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
        if (slm != null) {
            return slm.getLanguage(getLanguageClass());
        }
        
        return null;
    }
}
