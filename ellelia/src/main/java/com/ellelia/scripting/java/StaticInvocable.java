/*
 * Calls one static method with arguments and scripting context supplied on each call, passing no
 * target object.
 */
package com.ellelia.scripting.java;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.EmptyUserCodeArguments;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCodeArguments;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StaticInvocable implements Invocable {
    Method method;
    public StaticInvocable(final Method method) {
        this.method = method;
    }
	
    public Object invoke(UserCodeArguments args, final ScriptingContext context) throws UserMethodException {
        try {
            if (args == null)
                args = new EmptyUserCodeArguments();
            args.setScriptingContext(context);
            return this.method.invoke(null, args.getArgs());
        } catch (IllegalAccessException e) {
            throw new UserMethodException(e);
        } catch (InvocationTargetException e) {
            // The reflective wrapper is passed on as is, not the exception thrown by the method
            // itself.
            throw new UserMethodException(e);
        }
    }
}
