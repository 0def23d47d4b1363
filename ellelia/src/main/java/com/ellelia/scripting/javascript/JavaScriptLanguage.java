/*
 * Describes JavaScript to the scripting framework: its display name, the "js" extension, a default
 * template that binds app to the Application class, factories for interpreters and user code, and
 * a function stub generator. It also holds static helpers the other JavaScript classes call.
 * _createInvocable turns a function value into a JavaScriptInvocable, invoke converts Java
 * arguments to FESI values and calls a function, and _isTrue maps a script result to a boolean.
 */
package com.ellelia.scripting.javascript;

import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESArrayWrapper;
import FESI.Data.ESNull;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Data.JSWrapper;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptedUserLanguage;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.scripting.UserLanguage;

public class JavaScriptLanguage extends ScriptedUserLanguage {
    /**
     * Together with FALSE_TEXT, the only string forms that _isTrue reads as false.
     */
    private static final String ZERO = "0";
    private static final String FALSE_TEXT = "false";
    private final static String JS_EXTENSION = "js";
    private static final String DEFAULT_TEMPLATE =
        "var app = Packages.com.ellelia.api.Application\n\n";
    private static final String FUNCTION_PREFIX = "function ";
    private static final String RETURN_HELLO_PREFIX =
        "    return 'Hello from ";
    public JavaScriptLanguage() {
        super(DEFAULT_TEMPLATE);
    }

    public JavaScriptLanguage(String aTemplate) {
        super(aTemplate);
    }

    public String getName() {
        return ScriptingConstants.get("javascript");
    }

    public String [] getExtensions() {
        return new String [] { JS_EXTENSION };
    }

    public boolean supportsMultipleInterpreters() {
        // Each createInterpreter call returns a new interpreter with its own evaluator.
        return true;
    }

    public UserInterpreter createInterpreter() {
        return new JavaScriptInterpreter();
    }

    public UserCode createUserCode(ScriptingInput input) {
        return new JavaScriptCode(input);
    }

    /**
     * Accepts a function object either directly, inside a JSWrapper or as a script function handed
     * to Java. Any other value, including null, gives null.
     */
    static Invocable _createInvocable(Object o) {
        if (o instanceof JSWrapper) {
            Object o2 = ((JSWrapper) o).getESObject();
            if (o2 instanceof ConstructedFunctionObject) {
                return new JavaScriptInvocable((ConstructedFunctionObject) o2);
            }
        } else if (o instanceof ConstructedFunctionObject) {
            return new JavaScriptInvocable((ConstructedFunctionObject) o);
        } else if (o instanceof org.mozilla.javascript.Function) {
            // a script function handed to Java arrives as the interpreter's own function object
            return _createInvocable(ESValue.fromRhino(o, null));
        }
        return null;
    }

    public Invocable createInvocable(Object o) {
        return _createInvocable(o);
    }



    /**
     * Synchronized on the class, so calls to any script function through this method run one at a
     * time. Null arguments, or a null args array, become an empty argument list.
     */
    public synchronized static Object invoke(
        final ConstructedFunctionObject func,
        final UserCodeArguments arguments)
                throws UserMethodException
    {
        try {
            ESValue result = null;
            Object [] args = arguments != null ? arguments.getArgs() : null;
            if (args == null) {
                args = new Object[0];
            }
            if (args != null) {
                ESValue esArgs [] = new ESValue[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Conversion per argument: null gives the script null, a String gives a script
                    // string, a Java array is wrapped as an array, and any other object is wrapped
                    // for the function's own evaluator.
                    if (args [i] == null) {
                        esArgs [i] = ESNull.theNull;
                    } else if (args [i] instanceof String) {
                        esArgs [i] = new ESString((String) args[i]);
                    } else if (args [i].getClass().isArray()) {
                        esArgs [i] = new ESArrayWrapper(args[i],
                            func.getEvaluator());
                    } else  {
                        esArgs [i] = new ESWrapper(args[i],
                            func.getEvaluator());
                    }
                }

                // Called with a null this object; the result is turned back into a Java object,
                // and a null result stays null.
                result = func.callFunction(null, esArgs);
            }
            return result == null ? null : result.toJavaObject();
        } catch (ClassCastException e) {
            throw new UserMethodException(e);
        } catch (EcmaScriptException e) {
            throw new UserMethodException(e);
        }
    }

    /**
     * Null is rejected; otherwise the value is false only when its string form is exactly "false"
     * or "0". Example: Boolean.FALSE and the integer 0 give false, while the double 0.0 prints as
     * "0.0" and gives true.
     */
    public static boolean _isTrue(Object obj)
        throws UserMethodException {
        if (obj == null) {
            throw new UserMethodException(ScriptingConstants.get(
                "bad.boolean"));
        } else {
            return !(obj.toString().equals(FALSE_TEXT)
                 || obj.toString().equals(ZERO));
        }
    }

    public boolean isTrue(Object obj) throws UserMethodException {
        return _isTrue(obj);
    }

    public boolean supportsNewInstance() {
        return false;
    }

    /**
     * Example: name "greet" with params {"a", "b"} gives "function greet(a, b) {\n    return
     * 'Hello from greet()!';\n}\n"; an empty array gives "greet()". paramNames must not be null.
     */
    public String createStub(String name, String[] paramNames) {
        StringBuffer result = new StringBuffer();

        result.append(FUNCTION_PREFIX + name + "(");
        if (paramNames.length > 0) {
            result.append(paramNames[0]);
        }
        for (int i = 1; i < paramNames.length; i++) {
            result.append(", " + paramNames[i]);
        }
        result.append(") {\n");
        result.append(RETURN_HELLO_PREFIX + name + "()!';\n");
        result.append("}\n");

        return result.toString();
    }

    protected UserLanguage.UserLanguageType getType() {
        return UserLanguage.UserLanguageType.JAVASCRIPT;
    }
}
