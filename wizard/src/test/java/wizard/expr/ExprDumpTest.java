package wizard.expr;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * ExprDump prints the tree that ExprParserII builds.
 */
public class ExprDumpTest extends TestCase {

	private String dump(String expr) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			new ExprDump(expr);
		} finally {
			System.setOut(old);
		}
		return buf.toString().replace("\r", "");
	}

	public void testOrOfComparisons() {
		assertEquals("Or\n  LT\n    Variable\n      $$\n    Constant\n      5\n"
			+ "  GT\n    Variable\n      $$\n    Constant\n      55\n", dump("$$<5 || $$>55"));
	}

	public void testPrecedenceAndCalls() {
		assertEquals("And\n  NotOp\n    VariableReference\n      x\n"
			+ "  EQ\n    Sum\n      Constant\n        1\n      Product\n        FunctionReference\n          f($$)\n"
			+ "        Constant\n          2\n    Constant\n      7\n", dump("!x && 1 + f($$) * 2 == 7"));
	}

	public void testBadExpressionGivesNoTree() throws Exception {
		try {
			new ExprParserII(new java.io.StringReader("$$ <")).Expression();
			fail();
		} catch (ParseException e) {
		}
	}
}
