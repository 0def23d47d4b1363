package com.ellelia.regex;

import junit.framework.TestCase;

public class RegularExpressionTest extends TestCase {

    public void testEnginesAgree() throws Exception {
        String[] engines = { "JRERegex", "GnuRegex", "ORORegex" };
        for (int e = 0; e < engines.length; e++) {
            System.setProperty("com.ellelia.regex.implementation", engines[e]);
            RegularExpression re = RegularExpression.create();
            assertEquals(engines[e], re.getClass().getSimpleName());
            re.setPattern("\\(([0-9]+)\\)\\s*([0-9]+)\\s*-\\s*([0-9]+)", true);
            assertTrue(re.search("(555) 555 - 0100"));
            assertEquals(3, re.getNumMatches());
            assertEquals("0100", re.getMatch(3));

            re.setPattern("a(b+)c", true);
            assertTrue(engines[e], re.search("xABBCx"));
            assertEquals("BB", re.getMatch(1));
            assertFalse(re.matches("xABBCx"));
            re.initializeMatch("abc abbc");
            assertTrue(re.find());
            assertTrue(re.find());
            assertEquals("abbc", re.group());
            assertEquals(4, re.start());
            re.setPattern("a|ab", false);
            assertTrue(engines[e], re.matches("ab"));
            re.setPattern("a+?", false);
            assertTrue(engines[e], re.matches("aaa"));
            re.setPattern("a(b)?(c)", false);
            assertTrue(re.search("ac"));
            assertEquals(engines[e], 2, re.getNumMatches());
            assertEquals("c", re.getMatch(2));
            try {
                re.setPattern("a(b", false);
                fail(engines[e]);
            } catch (BadRegExException ex) {
                assertTrue(ex.toString().startsWith("Bad regular expression "));
            }
        }
        System.getProperties().remove("com.ellelia.regex.implementation");
    }
}
