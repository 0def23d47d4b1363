package wizard.parsers.java.scanner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import wizard.parsers.cpp.parser.CppTextParser;
import wizard.parsers.cpp.parser.PreprocessNode;
import wizard.parsers.cpp.parser.TextPreParser;
import wizard.parsers.java.parser.CStyleComment;
import wizard.parsers.java.parser.CharacterLiteral;
import wizard.parsers.java.parser.CppStyleComment;
import wizard.parsers.java.parser.DoubleLiteral;
import wizard.parsers.java.parser.GroupParser;
import wizard.parsers.java.parser.IntegerLiteral;
import wizard.parsers.java.parser.JavaTextPreParser;
import wizard.parsers.java.parser.StringLiteral;

/** The token chain of the Scanner and the passes that join its pieces. */
public class ScannerTest extends TestCase {

	/** The tokens after the head that are no blanks or line ends. */
	private static Token[] words(Token head) {
		java.util.Vector v = new java.util.Vector();
		for (Token t = head.next(); t != null; t = t.next())
			if (!(t instanceof WhiteWord) && !(t instanceof NewLineWord))
				v.add(t);
		return (Token[]) v.toArray(new Token[v.size()]);
	}

	public void testScanAndDump() {
		Token head = new Scanner().scan("if (x) {\n  y;\n}", 0, 1);
		assertTrue(head instanceof HeadToken);
		Token[] w = words(head);
		assertEquals(9, w.length);
		assertTrue(w[1] instanceof OpenParenthesis);
		assertTrue(w[4] instanceof OpenCurly);
		assertTrue(w[6] instanceof SemiColon);
		assertTrue(w[8] instanceof EndOfFile);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Scanner.dump(head, new PrintStream(bytes));
		String dump = bytes.toString();
		assertTrue(dump, dump.indexOf("Token \"y\" 2:2") >= 0);
		assertTrue(dump, dump.indexOf("NewLineWord \"\\n\" 1:8") >= 0);
		assertTrue(dump, dump.indexOf("CloseCurly \"}\" 3:0") >= 0);
	}

	public void testJavaTextPasses() {
		Token head = new Scanner().scan("a >>= 1.5e+3 + 0x1F; /* c */ \"s\\\"q\" '\\'' // x", 0, 1);
		new GroupParser().parse(head);
		new JavaTextPreParser().parse(head);
		Token[] w = words(head);
		assertEquals(">>=", w[1].toString());
		assertTrue(w[2] instanceof DoubleLiteral);
		assertEquals("1.5e+3", ((DoubleLiteral) w[2]).getRepresentation());
		assertTrue(w[4] instanceof IntegerLiteral);
		assertTrue(w[6] instanceof CStyleComment);
		assertEquals("c", ((Comment) w[6]).getValue());
		assertEquals("s\\\"q", ((StringLiteral) w[7]).toUnquotedString());
		assertEquals("\\'", ((CharacterLiteral) w[8]).toUnquotedString());
		assertTrue(w[9] instanceof CppStyleComment);
		assertTrue(w[10] instanceof EndOfFile);
	}

	/** Numbers with underscores or a binary prefix are numbers too. */
	public void testNumberForms() {
		Token head = new Scanner().scan("1_000 + 0b1010 + 1_0.5", 0, 1);
		new GroupParser().parse(head);
		new JavaTextPreParser().parse(head);
		Token[] w = words(head);
		assertEquals(IntegerLiteral.class, w[0].getClass());
		assertEquals(IntegerLiteral.class, w[2].getClass());
		assertEquals("1_0.5", ((DoubleLiteral) w[4]).getRepresentation());
	}

	/** An unclosed literal or comment ends at the line end or at the end of the text. */
	public void testUnclosed() {
		Token head = new Scanner().scan("\"ab\nc /* d", 0, 1);
		new GroupParser().parse(head);
		Token[] w = words(head);
		assertEquals("\"ab", w[0].toString());
		assertEquals("c", w[1].toString());
		assertEquals("/* d", w[2].toString());
		assertTrue(w[3] instanceof EndOfFile);
	}

	public void testCppTextPasses() {
		Token head = new Scanner().scan("#include <a.h>\n# define M(a) \\\n  a\nx->y; a # b", 0, 1);
		new TextPreParser().parse(head);
		new CppTextParser().parse(head);
		Token[] w = words(head);
		assertEquals("include", ((PreprocessNode) w[0]).getName());
		assertEquals("<a.h>", ((PreprocessNode) w[0]).getValue());
		assertEquals("define", ((PreprocessNode) w[1]).getName());
		assertEquals("M(a) \\\n  a", ((PreprocessNode) w[1]).getValue());
		assertEquals("->", w[3].toString());
		// a # not first on its line stays a plain token
		assertEquals("#", w[7].toString());
		assertFalse(w[7] instanceof PreprocessNode);
	}
}
