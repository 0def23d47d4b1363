package com.ellelia.spellcheck;

import com.ellelia.test.TestCase;

import java.util.Enumeration;

import junit.framework.Test;
import junit.framework.TestSuite;

public class WordDictionaryTest extends TestCase {
    public WordDictionaryTest(String name) {
        super(name);
    }

    /**
     * "Bar" is stored with a capital. An exact-case lookup finds it, while "bar" matches only with
     * ignoreCase true.
     */
    public void testCaseSensitive() {
        String s;
        WordDictionary d = new WordDictionary();
        d.add("ant", "");
        d.add("Bar", "");
        d.add("foo", "");
        d.add("zoo", "");
        for (Enumeration e = d.getWords(); e.hasMoreElements(); ) {
            s = (String)e.nextElement();
            System.out.println(" - " + s);
        }
        // All four words are kept because each has at least two letters and no other characters.
        assertEquals(4, d.size());

        // case insensitive and case sensitive lookups
        assertTrue(d.lookup("Bar", true));
        assertTrue(d.lookup("Bar", false));
        assertTrue(d.lookup("bar", true));
        assertTrue(!d.lookup("bar", false));
    }

    /**
     * Returns the test suite.  Reflection is used here to
     * provide an instance of this test case for each test
     * starting with "test".
     */
    public static Test suite() {
        return new TestSuite(WordDictionaryTest.class);
    }

    /**
     * Runs the test suite using the textual runner.
     */
    public static void main(String[] args) {
        start(WordDictionaryTest.class, args);
    }
}
