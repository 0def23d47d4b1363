/*
 * Adapts a FESI function object to the framework's Invocable, so Java code can call a script
 * function. invoke reshapes the caller's arguments with ScriptingUtil.constructArguments, using
 * the function's text and its length property, then calls it through JavaScriptLanguage.invoke.
 * Equality and hash code follow the wrapped function object, so two adapters around the same
 * function are equal. getLanguage finds the registered JavaScript language through the application
 * feature provider and gives null when no ScriptingLanguageManager is available.
 */
package com.ellelia.scripting.javascript;

import FESI.Data.ConstructedFunctionObject;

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

public class JavaScriptInvocable
    implements Invocable, LanguageProvider
{
    ConstructedFunctionObject function;

    public JavaScriptInvocable(ConstructedFunctionObject func) {
        function = func;
    }

    public Object invoke(UserCodeArguments args, ScriptingContext context)
        throws UserMethodException
    {
        // The function's length property, its declared parameter count, is passed so the arguments
        // can be shaped for it; no expected-argument rule is given.
        UserCodeArguments newArgs = ScriptingUtil.constructArguments(
            function.toString(), function.getLengthProperty(), args,
            ExpectedArgs.UNSPECIFIED, context);

        return JavaScriptLanguage.invoke(function, newArgs);
    }

    public String toString()
    {
        return function.getFunctionName();
    }

    public boolean equals(Object o) {
        if (!(o instanceof JavaScriptInvocable)) {
            return false;
        }
        return function.equals(((JavaScriptInvocable) o).function);
    }

    public int hashCode() {
        return function.hashCode();
    }

    /**
     * Returns the class of the language instance for this invocable.
     * @return the language class
     */
    public Class getLanguageClass() {
        return JavaScriptLanguage.class;
    }

    public UserLanguage getLanguage()
    {
        ScriptingLanguageManager slm =
            AppFeatureProvider.getAppFeature(
                ScriptingLanguageManager.class);
        if (null != slm) {
            // The language is looked up by class, so the registered instance is returned rather
            // than a new one.
            return slm.getLanguage(getLanguageClass());
        }
        return null;
    }
}
