/*
 * Calls one instance method on a fixed target object, with arguments and scripting context
 * supplied on each call.
 */
package com.ellelia.scripting.java;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.EmptyUserCodeArguments;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCodeArguments;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MemberInvocable implements Invocable {
    /**
     * Target object, reused for every call.
     */
    Object obj;
    Method method;
    public MemberInvocable(final Object obj, final Method method) {
        this.obj = obj;
        this.method = method;
    }
	
    public Object invoke(UserCodeArguments args, final ScriptingContext context) throws UserMethodException {
        try {
            // Missing arguments become an empty argument set so the scripting context can still be
            // attached.
            if (args == null)
                args = new EmptyUserCodeArguments();
            args.setScriptingContext(context);
            return this.method.invoke(this.obj, args.getArgs());
        } catch (IllegalAccessException e) {
            throw new UserMethodException(e);
        } catch (InvocationTargetException e) {
            // Unlike JavaCode.invoke, the reflective wrapper is passed on rather than replaced by
            // the method's own exception.
            throw new UserMethodException(e);
        }
    }
}
