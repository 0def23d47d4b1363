/*
 * Checks JythonCode.newInstance on two scripts, a plain Python class and a class that extends
 * java.util.Vector. The first only needs a non-null result, while the second must come back on the
 * Java side as a Vector.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.test.TestCase;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * A test harness for <code>JythonCode</code>'s.
 */
public class JythonCodeTest extends TestCase {
    /**
     * The class extends a Java class, so the converted instance should be a real Vector.
     */
    private static final String MULTI_CLASS_TEXT = "from java.util import Vector\n" +
                                                   "class MyPythonClass(Vector):\n" +
                                                   "    pass\n";
    /**
     * A class with no base; the test only asks that an instance is created.
     */
    private static final String SIMPLE_CLASS_TEXT = "class MyPythonClass:\n" +
                                                    "    pass\n";
    
    protected void setUp() throws Exception {
        super.setUp();
        // Jython is initialized before each test, so JythonCode never takes its
        // late-initialization firewall path.
        if (!JythonUtil.isJythonInitialized()) {
            JythonUtil.initializeJython();
        }
    }

    public JythonCodeTest(String name) {
        super(name);
    }

    public void testNewInstancePlain() throws UserMethodException {
        JythonCode code = new JythonCode(SIMPLE_CLASS_TEXT);
        Object object = code.newInstance();
        assertNotNull(object);
    }
    
    public void testNewInstanceJavaDerived() throws UserMethodException {
        JythonCode code = new JythonCode(MULTI_CLASS_TEXT);
        Object object = code.newInstance();
        assertTrue(object instanceof Vector);
    }
 
    public static Test suite() {
        return new TestSuite(JythonCodeTest.class);
    }

    public static void main(String args[]) {
        TestRunner.run(suite());
    }
}
