/*
 * JUnit test that feeds empty textarea and xmp elements through a WordReader and fails if the
 * reader posts any message.
 */
package com.ellelia.html;

import com.ellelia.test.TestCase;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;

import java.io.StringReader;

import junit.framework.Test;
import junit.framework.TestSuite;

public class HTMLReaderTest extends TestCase {
    public HTMLReaderTest(String name) {
        super(name);
    }

    public void testEmptyTextareaAndXmp() throws Exception {
        // Turns every posted message into a test failure, so the test passes only if parsing
        // reports nothing.
        MessageStrategy ms = new MessageStrategy() {
            public void post (Message m) {
                fail (m.toString());
            }
        };
        WordReader wr = new WordReader (ms) {
            // Words are ignored; only the absence of messages is checked.
            protected void doWord (StringBuffer word) {}
        };
        StringReader sr = new StringReader ("<textarea></textarea><xmp></xmp>");
        wr.processWords (sr, null);
    }
    
    public static Test suite() {
        return new TestSuite(HTMLReaderTest.class);
    }
    
    public static void main (String args[]) {
    	TestCase.start(HTMLReaderTest.class, args);
    }
}
