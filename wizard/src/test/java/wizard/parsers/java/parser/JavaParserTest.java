package wizard.parsers.java.parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import junit.framework.TestCase;

import wizard.parsers.java.scanner.EndOfFile;
import wizard.parsers.java.scanner.HeadToken;
import wizard.parsers.java.scanner.Scanner;
import wizard.parsers.java.scanner.SemiColon;
import wizard.parsers.java.scanner.Token;

/** The structure tree of the JavaParser, and ParserTestUtil. */
public class JavaParserTest extends TestCase {

	protected void tearDown() {
		JavaParser.isCppMode = false;
	}

	private static String dump(Token head) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Scanner.dump(head, new PrintStream(bytes));
		return bytes.toString().replaceAll("\r\n", "\n");
	}

	public void testJavaFile() {
		JavaParser.isCppMode = false;
		Token head = JavaParser.parseComplete(
				"package a.b;\nimport java.util.*;\nclass C {\n  int f(int x) { if (x > 0) return x; return -x; }\n}\n", 0, 1);
		assertTrue(head instanceof HeadToken);
		assertEquals("a.b", ((PackageNode) head.next()).getName());
		assertTrue(head.next().next() instanceof SemiColon);
		Token imports = head.next().next().next();
		assertEquals("java.util.*", ((ImportNode) imports).getName());
		assertEquals("SyntaxNode \"Types: class C\" 3:0\n"
				+ "  SyntaxNode \"Members: function f\" 4:2\n"
				+ "    SyntaxNode \"Type: type int\" 4:2\n"
				+ "    SyntaxNode \"Parameters: parameter x\" 4:8\n"
				+ "      SyntaxNode \"Type: type int\" 4:8\n"
				+ "    SyntaxNode \"Body: block\" 4:15\n"
				+ "      SyntaxNode \"Statements: if\" 4:17\n"
				+ "        SyntaxNode \"Condition: a>b\" 4:21\n"
				+ "          SyntaxNode \"Left: local variable x\" 4:21\n"
				+ "          SyntaxNode \"Right: number constant 0\" 4:25\n"
				+ "        SyntaxNode \"ThenStmt: return\" 4:28\n"
				+ "          SyntaxNode \"Expression: local variable x\" 4:35\n"
				+ "      SyntaxNode \"Statements: return\" 4:38\n"
				+ "        SyntaxNode \"Expression: -a\" 4:45\n"
				+ "          SyntaxNode \"Expression: local variable x\" 4:46\n",
				dump(imports.next().next()).replaceAll("EndOfFile.*\n", ""));
	}

	/** Samples that are no whole file are read as members, then as statements. */
	public void testJavaFragments() {
		JavaParser.isCppMode = false;
		SyntaxNode member = (SyntaxNode) JavaParser.parseComplete("void f() {}", 0, 1).next();
		assertEquals("function", member.getKind());
		assertEquals("f", member.getName());
		SyntaxNode statement = (SyntaxNode) JavaParser.parseComplete("x = 1;\ny++;", 0, 5).next();
		assertEquals("simple", statement.getKind());
		assertEquals(5, statement.getLine());
		assertEquals(6, statement.next().getLine());
		assertTrue(JavaParser.parseComplete("}{", 0, 1).next() instanceof EndOfFile);
	}

	/** Equal parts under different properties keep their own roles. */
	public void testEqualParts() {
		JavaParser.isCppMode = false;
		assertEquals("SyntaxNode \"Statements: simple\" 1:0\n"
				+ "  SyntaxNode \"Expression: a=b\" 1:0\n"
				+ "    SyntaxNode \"Target: local variable y\" 1:0\n"
				+ "    SyntaxNode \"Value: a+b\" 1:4\n"
				+ "      SyntaxNode \"Left: local variable x\" 1:4\n"
				+ "      SyntaxNode \"Right: local variable x\" 1:8\n",
				dump(JavaParser.parseComplete("y = x + x;", 0, 1).next()).replaceAll("EndOfFile.*\n", ""));
	}

	public void testCpp() {
		JavaParser.isCppMode = true;
		Token head = JavaParser.parseComplete("#include <x.h>\nint f(int a) {\n  return a + 1;\n}\n", 0, 1);
		SyntaxNode include = (SyntaxNode) head.next();
		assertEquals("#include", include.getKind());
		assertEquals("<x.h>", include.getName());
		assertEquals("SyntaxNode \"Body: function f\" 2:4\n"
				+ "  SyntaxNode \"Type: type int\" 2:0\n"
				+ "  SyntaxNode \"Parameters: variable a\" 2:10\n"
				+ "    SyntaxNode \"Type: type int\" 2:6\n"
				+ "  SyntaxNode \"Body: return\" 3:2\n"
				+ "    SyntaxNode \"Body: a+b\" 3:11\n"
				+ "      SyntaxNode \"Left: local variable a\" 3:9\n"
				+ "      SyntaxNode \"Right: number constant 1\" 3:13\n",
				dump(include.next()).replaceAll("EndOfFile.*\n", ""));
	}

	public void testCompareContents() throws Exception {
		File control = File.createTempFile("control", ".txt");
		File produced = File.createTempFile("produced", ".txt");
		write(control, "a\r\nb\r\n");
		write(produced, "a\nb\n");
		assertTrue(ParserTestUtil.compareContents(control, produced));
		write(produced, "a\nc\n");
		assertFalse(ParserTestUtil.compareContents(control, produced));
		produced.delete();
		assertFalse(ParserTestUtil.compareContents(control, produced));
		control.delete();
	}

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
