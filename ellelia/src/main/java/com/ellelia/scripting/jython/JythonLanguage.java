/*
 * Describes Jython to the scripting framework: its name, its "py" extension, a default import
 * template, and factories for JythonInterpreter, JythonCode and JythonInvocable. It also holds the
 * truth test used by JythonCode and a stub generator for new functions. The static
 * _createInvocable and _isTrue are shared with JythonInterpreter and JythonCode, and the public
 * methods delegate to them.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptedUserLanguage;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.scripting.UserLanguage;

import org.python.core.PyFunction;
import org.python.core.PyNone;

/**
 * The Jython scripting language.
 */
    
public class JythonLanguage extends ScriptedUserLanguage {

    /**
     * Together with FALSE_TEXT, a string form that _isTrue treats as false, compared ignoring
     * case.
     */
    private static final String ZERO = "0";
    private static final String FALSE_TEXT = "false";
    /**
     * The extension is stored without a leading dot.
     */
    private static final String PY_EXTENSION = "py";

    /**
     * Imports the application API and java.lang; it is the default template and also the start of
     * every stub.
     */
    private static final String DEFAULT_TEMPLATE =
                "from com.ellelia.api import *\nfrom java.lang import *\n\n";

    private static final String DEF_KEYWORD = "def ";
    /**
     * Four spaces of indentation place the return line inside the generated function body.
     */
    private static final String RETURN_HELLO_PREFIX = "    return 'Hello from ";

    /**
     * Constructor
     */
    public JythonLanguage() {
        super(DEFAULT_TEMPLATE);
    }


    /**
     * Constructor
     */
    public JythonLanguage(String aTemplate) {
        super(aTemplate);
    }


    /**
     * @see ScriptingLanguage#getName()
     */
    public String getName() {
        return ScriptingConstants.get("jython");
    }


    /**
     * @see ScriptingLanguage#getExtensions()
     */
    public String[] getExtensions() {
        return new String[]{PY_EXTENSION};
    }


    /**
     * @see ScriptingLanguage#supportsMultipleInterpreters()
     */
    public boolean supportsMultipleInterpreters() {
        // Each JythonInterpreter owns its own EmbeddedPythonInterpreter, so several can coexist.
        return true;
    }


    /**
     * @see ScriptingLanguage#createInterpreter()
     */
    public UserInterpreter createInterpreter() {
        return new JythonInterpreter();
    }


    /**
     * @see ScriptingLanguage#createUserCode(ScriptingInput)
     */
    public UserCode createUserCode(ScriptingInput in) {
        return new JythonCode(in);
    }
    
    /**
     * Anything other than a PyFunction, including null, gives null instead of an Invocable.
     */
    static Invocable _createInvocable(Object object) {
        if (object instanceof PyFunction) {
            return new JythonInvocable((PyFunction) object);
        }

        return null;
    }

    /**
     * @see ScriptingLanguage#createInvocable(Object)
     */
    public Invocable createInvocable(Object object) {
        return _createInvocable(object);
    }


    /**
     * Is <code>obj</code> true within the context of Jython?
     * 
     * @param obj The object to test.
     * @return Is the specified object true (not None, "false" or "0")
     * @throws UserMethodException The object is null.
     */     
    public static boolean _isTrue(Object obj) throws UserMethodException {
        // PyNone is checked before null, so Python None is false while a Java null is an error.
        // After that the string form decides: Boolean.FALSE gives "false" and Integer 0 gives "0",
        // both false, and "FALSE" is false too; "0.0" or an empty string count as true, since only
        // these exact words count as false.
        if (obj instanceof PyNone) return false;
        if (obj == null) {
            throw new UserMethodException(ScriptingConstants.get("bad.boolean"));
        }

        String rep = obj.toString();
        if (rep.equalsIgnoreCase(FALSE_TEXT) || rep.equalsIgnoreCase(ZERO)) return false;
        return true;
    }

    /**
     * @see UserLanguage#isTrue(Object)
     */
    public boolean isTrue(Object obj) throws UserMethodException {
        return _isTrue(obj);
    }

    /**
     * @see UserLanguage#supportsNewInstance()
     */
    public boolean supportsNewInstance() {
        return true;
    }


    /**
     * @see UserLanguage#createStub(String, String[])
     */
    public String createStub(String name, String[] paramNames) {
        // For the name greet and the params a and b, the result is the template, then "def
        // greet(a, b):", then "    return 'Hello from greet()!'". With no params it is "def
        // greet():". paramNames must not be null, because its length is read.
        StringBuffer result = new StringBuffer();
        result.append(DEFAULT_TEMPLATE);
        result.append(DEF_KEYWORD + name + "(");
        if (paramNames.length > 0) {
            result.append(paramNames[0]);
        }

        for (int i = 1; i < paramNames.length; ++i) {
            result.append(", " + paramNames[i]);
        }

        result.append("):\n");
        result.append(RETURN_HELLO_PREFIX + name + "()!'\n");

        return result.toString();
    }    
 
    
    /**
     * Get the type of this Jython language. 
     */
	protected UserLanguage.UserLanguageType getType() {
        // Marks this language as the JYTHON type.
        return UserLanguage.UserLanguageType.JYTHON;
	}   
}
