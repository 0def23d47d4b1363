package wizard.autocreate;

import java.io.File;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;

import wizard.WizardConstants;
import wizard.autocreate.cpp.CppAutoCreatorTest;
import wizard.autocreate.java.AutoCreatorTest;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.parsers.java.parser.JavaParser;
import wizard.rule.NodeComponent;
import wizard.rule.StringComponent;

/**
 * Auto-creation from its start, NodeDictionary.createAutoCreationContext, for the four
 * dictionaries, and the sample tests of AutoCreatorTest and CppAutoCreatorTest on the samples
 * and controls under wizard/autocreate of the test resources.
 */
public class AutoCreationContextTest extends TestCase {

	private String oldBldroot;
	private File root;

	protected void setUp() throws Exception {
		root = new File(getClass().getResource("/wizard/db/Java.cwd").toURI()).getParentFile()
				.getParentFile().getParentFile();
		oldBldroot = System.getProperty("BLDROOT");
		System.setProperty("BLDROOT", root.getPath());
	}

	protected void tearDown() {
		if (oldBldroot == null)
			System.clearProperty("BLDROOT");
		else
			System.setProperty("BLDROOT", oldBldroot);
	}

	private NodeDictionary dictionary(String name) {
		return DictionaryServer.createDictionaryServer(new File(root, "wizard/db").getPath(), null)
				.getDictionary(name);
	}

	private static void assertPasses(Test test) {
		TestResult result = new TestResult();
		test.run(result);
		assertTrue(test.toString(), result.wasSuccessful());
	}

	/** The component under head's property of that name, checked to be the only one. */
	private static NodeComponent child(NodeComponent head, String property) {
		Vector children = children(head);
		NodeComponent found = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof NodeComponent
					&& property.equals(((NodeComponent) children.get(i)).getPropertyName())) {
				assertNull(found);
				found = (NodeComponent) children.get(i);
			}
		}
		assertNotNull(property, found);
		return found;
	}

	/** The components under component's properties, which its logic component holds. */
	private static Vector children(NodeComponent component) {
		Vector children = new Vector();
		if (component.getLogicComponent() != null)
			component.getLogicComponent().collectChildren(children);
		return children;
	}

	private static String name(NodeComponent component) {
		Vector children = children(component);
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof StringComponent)
				return ((StringComponent) children.get(i)).getExpression();
		return null;
	}

	public void testJavaSamples() throws Exception {
		// AutoCreatorTest parses its samples with the mode an earlier test left.
		JavaParser.isCppMode = false;
		assertPasses(new AutoCreatorTest("testAutoCreator"));
		assertPasses(new AutoCreatorTest("testParserOutput"));
		// The Java creator keeps the sample text in the rule.
		AutoCreationContext context = dictionary("Java").createAutoCreationContext();
		context.setSample("class A {}");
		context.createRule();
		assertEquals("class", context.getRule().getRuleFragment().getHead().toString());
		assertEquals("class A {}", context.getRule().getMetaData().getDescription());
	}

	public void testCppSamples() {
		assertPasses(new CppAutoCreatorTest("testAutoCreator"));
		assertPasses(new CppAutoCreatorTest("testParserOutput"));
	}

	public void testJavaText() throws Exception {
		AutoCreationContext context = dictionary("JavaText").createAutoCreationContext();
		context.setSample("\n  if (a.b) { f(); }");
		context.createRule();
		NodeComponent head = context.getRule().getRuleFragment().getHead();
		assertEquals("if", head.toString());
		NodeComponent open = child(head, "NextIgnoringWhitespace");
		assertEquals("(", open.toString());
		NodeComponent a = child(open, "Body");
		assertEquals("Identifier Constant", a.toString());
		assertEquals("a", name(a));
		assertEquals(".", child(a, "NextIgnoringWhitespace").toString());
		NodeComponent close = child(open, "Next");
		assertEquals(")", close.toString());
		assertTrue(close.isIndirect());
		assertEquals("{", child(close, "NextIgnoringWhitespace").toString());
	}

	public void testCppText() throws Exception {
		AutoCreationContext context = dictionary("C++Text").createAutoCreationContext();
		context.setSample("#include <stdio.h>\nint x = 0x1F /* hex */;\n");
		context.createRule();
		NodeComponent head = context.getRule().getRuleFragment().getHead();
		assertEquals("#include", head.toString());
		assertEquals("<stdio\\.h>", name(head));
		NodeComponent type = child(head, "NextIgnoringWhitespace");
		assertEquals("int", type.toString());
		NodeComponent number = child(child(child(type, "NextIgnoringWhitespace"),
				"NextIgnoringWhitespace"), "NextIgnoringWhitespace");
		assertEquals("Number Constant", number.toString());
		assertEquals("0x1F", name(number));
		NodeComponent comment = child(number, "NextIgnoringWhitespace");
		assertEquals("/*", comment.toString());
		assertEquals("hex", name(comment));
	}

	public void testTextAfterTopLevelSemicolon() throws Exception {
		AutoCreationContext context = dictionary("C++Text").createAutoCreationContext();
		context.setSample("a; b;");
		context.createRule();
		NodeComponent semicolon = child(context.getRule().getRuleFragment().getHead(), "NextIgnoringWhitespace");
		assertEquals("b", name(child(semicolon, "NextIgnoringWhitespace")));
	}

	/** No rule from a sample that gives no head, nor for a dictionary no creator serves. */
	public void testFailures() throws Exception {
		String message = WizardConstants.get("rule.creator.could.not");
		AutoCreationContext[] contexts = { dictionary("Java").createAutoCreationContext(),
				dictionary("JavaText").createAutoCreationContext() };
		String[] samples = { "}{", " \n\t" };
		for (int i = 0; i < contexts.length; i++) {
			contexts[i].setSample(samples[i]);
			try {
				contexts[i].createRule();
				fail();
			} catch (AutoCreateFailedException e) {
				assertEquals(message, e.getMessage());
			}
		}
		NodeDictionary other = NodeDictionary.readFile(new File(root, "wizard/db/Java.cwd"));
		other.setName("Other");
		AutoCreationContext context = other.createAutoCreationContext();
		context.setSample("class A {}");
		try {
			context.createRule();
			fail();
		} catch (AutoCreateFailedException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
