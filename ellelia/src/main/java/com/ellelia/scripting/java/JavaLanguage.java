/*
 * Describes the Java language to the scripting layer: display name, file extensions, interpreter
 * and code factories, and how values are read as booleans. createInvocable turns a reflected
 * Method into a UserMethod bound to a JavaCode for the method's declaring class and passes
 * existing invocables through. The static _isTrue is also what JavaCode.isTrue uses.
 */
package com.ellelia.scripting.java;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.scripting.UserMethod;

import java.lang.reflect.Method;

public class JavaLanguage extends UserLanguage {
    private static final String ZERO_STRING = "0";
    private static final String FALSE_STRING = "false";
    private static final String JAVA_EXTENSION = "java";
    private static final String CLASS_EXTENSION = "class";
    
    protected UserLanguage.UserLanguageType getType() {
        return UserLanguage.UserLanguageType.JAVA;
    }
    public String getName() {
        return ScriptingConstants.get("java");
    }
    
    public String[] getExtensions() {
        return new String[] { JAVA_EXTENSION, CLASS_EXTENSION };
    }
    
    public boolean supportsMultipleInterpreters() {
        return true;
    }
    
    public UserInterpreter createInterpreter() {
        return new JavaInterpreter();
    }
    
    public UserCode createUserCode() {
        return new JavaCode();
    }
    
    public Invocable createInvocable(Object object) {
        if (object instanceof Method) {
            final Method m = (Method) object;
            // The code names the method's declaring class, so invoking through it looks the method
            // up on that class.
            final JavaCode code = new JavaCode(m.getDeclaringClass().getName());
            final JavaMethodIdentifier id = new JavaMethodIdentifier(m);
            return new UserMethod(code, id);
        } else if (object instanceof Invocable)
            return (Invocable) object;

        return null;
    }

    public static boolean _isTrue(final Object obj) throws UserMethodException {
        // Defaults to true, so null counts as true; a Boolean gives its own value, and otherwise
        // only text equal to "0" or any case of "false" is false, so Integer 0 and "FALSE" are
        // false but "0.0" and "no" are true.
        boolean ret = true;
        if (obj instanceof Boolean) {
            ret = ((Boolean) obj).booleanValue();
        } else if (obj != null) {
            final String str = obj.toString();
            if (str != null && (ZERO_STRING.equals(str) || FALSE_STRING.equalsIgnoreCase(str))) {
                ret = false;
            }
        }
        return ret;
    }

    public boolean isTrue(final Object obj) throws UserMethodException {
        return _isTrue(obj);
    }
    
    public boolean supportsNewInstance() {
        return true;
    }
}
