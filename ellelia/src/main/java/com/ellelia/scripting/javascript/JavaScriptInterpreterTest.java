/*
 * JUnit checks that a fresh interpreter evaluates short scripts without throwing
 * UserMethodException: a var declaration, a plain global assignment, a function defined and then
 * called, and a regular expression written both as a literal and through the RegExp constructor.
 * Each test builds its own interpreter, so no test depends on state left by another. main runs the
 * class through the start helper inherited from the project's TestCase.
 */
package com.ellelia.scripting.javascript;

import com.ellelia.api.UserMethodException;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class JavaScriptInterpreterTest extends TestCase {
    private static final String FOO_SOURCE =
        "function foo() { x = 42 }\nfoo()";
    private static final String ASSIGN_SOURCE = "x = 5";
    private static final String VAR_SOURCE = "var x = 5";
    /**
     * Both forms rely on the optional RegExp extension that the interpreter's constructor loads.
     */
    private static final String REGEXP_SOURCE =
        "var re = /\\s/g; re = new RegExp(\"\\s\", \"g\")" ;

    /**
     * Creates a new <code>JavaScriptInterpreterTest</code> instance.
     *
     * @param name a <code>String</code> value.
     */
    public JavaScriptInterpreterTest(String name) {
        super(name);
    }

    public void testEval1() throws UserMethodException {
        JavaScriptInterpreter interpreter = new JavaScriptInterpreter();
        interpreter.eval(VAR_SOURCE);
    }

    public void testEval2() throws UserMethodException {
        JavaScriptInterpreter interpreter = new JavaScriptInterpreter();
        interpreter.eval(ASSIGN_SOURCE);
    }


    public void testEval3() throws UserMethodException {
        JavaScriptInterpreter interpreter = new JavaScriptInterpreter();
        interpreter.eval(FOO_SOURCE);
    }

    public void testEval4() throws UserMethodException {
        JavaScriptInterpreter interpreter = new JavaScriptInterpreter();
        interpreter.eval(REGEXP_SOURCE);
    }

    public static Test suite() {
        // Collects every public test method of this class by reflection.
        return new TestSuite(JavaScriptInterpreterTest.class);
    }

    public static void main(String args[]) {
      start(JavaScriptInterpreterTest.class,args);
    }
}
