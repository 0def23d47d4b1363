package com.ellelia.textparser.programming;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParserException;

import junit.framework.TestCase;

public class ProgrammingParserTest extends TestCase {

    private String roundTrip(String lang, String src) throws Exception {
        ProgrammingParser p = ProgrammingTokenizer.createParser(lang);
        ParsedText pt = p.parse(src);
        assertTrue(p.resolve(pt, false));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            new ProgrammingReconstructor(p).reconstruct(new PrintStream(out, true), pt);
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    private BinaryNode resolvedExpression(String src) throws Exception {
        return resolvedExpression("C,C++", src);
    }

    private BinaryNode resolvedExpression(String lang, String src) throws Exception {
        ProgrammingParser p = ProgrammingTokenizer.createParser(lang);
        ParsedText pt = p.parse(src);
        assertTrue(p.resolve(pt, false));
        return (BinaryNode) ((StmtNode) pt.getNodes()).getBody();
    }

    public void testArrowBindsBeforeAssignment() throws Exception {
        BinaryNode b = resolvedExpression("a->b = c;");
        assertEquals(ProgrammingConstants.A_EQ_B, b.getType());
        assertEquals(ProgrammingConstants.ARROW, b.getLHS().getType());
    }

    public void testAddressOfAfterAssignment() throws Exception {
        for (String lang : new String[] { "C", "C,C++" }) {
            BinaryNode b = resolvedExpression(lang, "x.y = &z;");
            assertEquals(lang, ProgrammingConstants.COMPONENT_REF, b.getLHS().getType());
            assertEquals(lang, ProgrammingConstants.ADDRESS, b.getRHS().getType());
        }
    }

    public void testIncrementAndComplementBindBeforeOtherOperators() throws Exception {
        BinaryNode sum = (BinaryNode) resolvedExpression("x = i++ + ++j;").getRHS();
        assertEquals(ProgrammingConstants.A_PLUSPLUS, sum.getLHS().getType());
        assertEquals(ProgrammingConstants.PLUSPLUS_A, sum.getRHS().getType());
        assertEquals(ProgrammingConstants.TWIDDLE, resolvedExpression("x = ~y;").getRHS().getType());
    }

    public void testNotEqualBindsBeforeAnd() throws Exception {
        BinaryNode b = (BinaryNode) resolvedExpression("r = a != b && c;").getRHS();
        assertEquals(ProgrammingConstants.TRUTH_AND, b.getType());
        assertEquals(ProgrammingConstants.NOTEQ, b.getLHS().getType());
    }

    public void testNumbersPrintedAsWritten() throws Exception {
        String s = roundTrip("Java", "int x = 0x1F + .5e2; long y = 10L; double z = 1.5e-3f + 017;");
        assertEquals("x = 0x1F + .5e2;\ny = 10L;\nz = 1.5e-3f + 017;\n", s);
        for (String lang : new String[] { "C", "C++", "JavaScript", "PHP", "CSHARP" }) {
            assertTrue(lang, roundTrip(lang, "x = 0x1F + .5e2;").indexOf("x = 0x1F + .5e2;") >= 0);
        }
        assertEquals("x = 3j + 2.0", roundTrip("Python", "x = 3j + 2.0\n"));
    }

    public void testIncompleteNumberIsRefused() throws Exception {
        for (String bad : new String[] { "x = 1e;", "x = 1e+;", "x = 0x;" }) {
            try {
                ProgrammingTokenizer.createParser("Java").parse(bad);
                fail(bad);
            } catch (TextParserException e) {
            }
        }
    }

    public void testFunctionBodyPrintedWhole() throws Exception {
        String s = roundTrip("Java", "int f(int a) {\n  int x = 1;\n  x = x + a;\n  return x;\n}\n");
        assertTrue(s, s.indexOf("    x = 1;\n    x = x + a;\n    return x;\n") > 0);
    }

    public void testVBScriptIfElsePrintedWhole() throws Exception {
        String src = "If a > 1 then\n    x = 1\nelseif a < 0\n    x = 5\n    w = 6\nelse\n    x = 2\n    y = 3\nend if\nz = 4\n";
        assertEquals(src, roundTrip("VBScript", src));
    }

    public void testCatchAndFinallyBodiesKept() throws Exception {
        String s = roundTrip("Java", "try { x = 1; } catch (e) { y = 2; } finally { z = 3; }\n");
        assertTrue(s, s.indexOf("y = 2;") > 0 && s.indexOf("z = 3;") > 0);
    }

    public void testVBScriptNameStartingWithRemIsCode() throws Exception {
        assertEquals("remark = 1\nx = 2\n", roundTrip("VBScript", "remark = 1\nrem note\nx = 2\n"));
    }

    public void testPythonEmptyStringAtEndOfInput() throws Exception {
        assertEquals("x = \"\"", roundTrip("Python", "x = \"\""));
    }

    public void testCSharpUshortDeclaration() throws Exception {
        ProgrammingParser p = ProgrammingTokenizer.createParser("CSHARP");
        ParsedText pt = p.parse("ushort x = 5;");
        assertTrue(p.resolve(pt, false));
        assertTrue(pt.getNodes() instanceof DeclNode);
    }

    public void testVBScriptClassPrintedWhole() throws Exception {
        String src = "Class Foo\n    x = 1\n    y = 2\nEnd Class\n";
        assertEquals(src, roundTrip("VBScript", src));
    }

    public void testLongStringAbbreviated() throws Exception {
        String s = roundTrip("Java", "s = \"0123456789012345678901234567890123456789012345\";");
        assertEquals("s = \"01234567890123456789012345678901234...\";\n", s);
    }
}
