package com.ellelia.scripting;

import com.ellelia.api.MethodNameCollector;
import com.ellelia.app.EmptyApp;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.java.JavaCode;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.scripting.jython.JythonCode;
import com.ellelia.scripting.jython.JythonUtil;
import com.ellelia.tool.DefaultScriptingContext;
import com.ellelia.xml.StopParsingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import junit.framework.TestCase;

/**
 * User scripting jobs in Jython, JavaScript and Java, hooks, script files, extension descriptors
 * and the script-side SOAP helper.
 */
public class ScriptingJobsTest extends TestCase {
    private final DefaultScriptingContext context = new DefaultScriptingContext(null);

    protected void setUp() {
        ScriptingStartup.start();
        JythonUtil.initializeJython();
    }

    private static List<String> names(Iterator it) {
        List<String> result = new Vector<String>();
        while (it.hasNext()) {
            result.add(it.next().toString());
        }
        return result;
    }

    private Object call(UserCode code, String method, Object arg) throws Exception {
        return new UserMethod(code, code.getMethodIdentifier(method))
            .invoke(new SingleObjectUserCodeArguments(arg), context);
    }

    public void testJythonMethod() throws Exception {
        JythonCode code = new JythonCode("def twice(s):\n    return s+s\n");
        assertEquals("abab", new UserMethod(code, code.getMethodIdentifier("twice"))
            .invoke(new StringUserCodeArguments("ab"), context));
    }

    public void testJythonClassDerivedFromJava() throws Exception {
        Object o = new JythonCode("from java.util import Vector\nclass C(Vector):\n    pass\n").newInstance();
        assertTrue(o instanceof Vector);
    }

    public void testJavaScriptMethod() throws Exception {
        JavaScriptCode code = new JavaScriptCode("function twice(s){return s+s}\nfunction zero(s){return 0}");
        assertEquals("[twice(), zero()]", names(code.getMethods()).toString());
        assertEquals("abab", call(code, "twice", "ab"));
        assertFalse(code.isTrue(call(code, "zero", null)));
        try {
            code.eval(ScriptingTextInput.createScriptingInput("throw 'edited';"));
            fail("evaluated the stored script, not the given one");
        } catch (com.ellelia.api.UserMethodException expected) {
        }
    }

    public void testJavaStaticMethod() throws Exception {
        JavaCode code = new JavaCode("java.lang.Math");
        UserMethodIdentifier abs = null;
        for (Iterator it = code.getMethods(); it.hasNext();) {
            UserMethodIdentifier id = (UserMethodIdentifier) it.next();
            if (id.toString().equals("abs(int)")) {
                abs = id;
            }
        }
        assertEquals(Integer.valueOf(7), new UserMethod(code, abs)
            .invoke(new SingleObjectUserCodeArguments(Integer.valueOf(-7)), context));
    }

    public void testHookCallsEachMethod() throws Exception {
        JythonCode up = new JythonCode("def up(s):\n    return s.upper()\n");
        JavaScriptCode len = new JavaScriptCode("function len(s){ return s.length }");
        DefaultHook hook = new DefaultHook("h");
        hook.add(new UserMethod(up, up.getMethodIdentifier("up")));
        hook.add(new UserMethod(len, len.getMethodIdentifier("len")));
        Object[] results = hook.collect(new Object[] { "abc" }, context);
        assertEquals("ABC", results[0]);
        assertEquals(Integer.valueOf(3), results[1]);
    }

    public void testHookTakesScriptFunction() throws Exception {
        DefaultHook hook = new DefaultHook("h");
        com.ellelia.scripting.javascript.JavaScriptInterpreter interpreter =
            new com.ellelia.scripting.javascript.JavaScriptInterpreter();
        interpreter.eval("function register(h) { h.add(function(s) { return s + '!'; }); }");
        interpreter.getInvocable("register").invoke(new SingleObjectUserCodeArguments(hook), context);
        assertEquals("hi!", hook.collect(new Object[] { "hi" }, context)[0]);
    }

    public void testScriptFileRunsByExtension() throws Exception {
        File out = File.createTempFile("script", ".txt");
        File script = File.createTempFile("script", ".js");
        Writer w = new FileWriter(script);
        w.write("var f = new java.io.FileWriter(\"" + out.getAbsolutePath() + "\"); f.write('' + 6 * 7); f.close();");
        w.close();
        EmptyApp app = new EmptyApp();
        try {
            ScriptingStartup.start();
            assertNull(app.executeFile(script));
            assertEquals("42", FileUtil.getContents(out));
        } finally {
            com.ellelia.app.App.setApp(null);
        }
    }

    public void testTransportDescriptor() throws Exception {
        List<? extends AbstractCustomConfiguration> found = CustomConfigurationProvider
            .getExtensionConfigurations(CustomConfigurationProvider.EXTENSION_TYPE_TRANSPORT);
        assertEquals(1, found.size());
        assertEquals("Echo transport", found.get(0).getName());
        assertEquals("demo.EchoTransport", found.get(0).getClassName());
        assertTrue(found.get(0).getKeys().contains("Port"));
    }

    public void testSoapMethodName() throws Exception {
        String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
            + "<m:getPrice xmlns:m=\"urn:shop\"><item>pen</item></m:getPrice></s:Body></s:Envelope>";
        MethodNameCollector collector = new MethodNameCollector();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.newSAXParser().parse(new ByteArrayInputStream(envelope.getBytes()), collector);
        } catch (StopParsingException e) {
            // the collector stops the parser once it has the name
        }
        assertEquals("getPrice", collector.getMethodName());
    }
}
