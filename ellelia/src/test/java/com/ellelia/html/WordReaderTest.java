package com.ellelia.html;

import java.io.StringReader;
import java.util.Vector;

import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;

import junit.framework.TestCase;

public class WordReaderTest extends TestCase {

    public void testWordsOfTextOnly() throws Exception {
        final Vector<String> words = new Vector<String>();
        MessageStrategy ms = new MessageStrategy() {
            public void post(Message m) {
                fail(m.toString());
            }
        };
        WordReader wr = new WordReader(ms) {
            protected void doWord(StringBuffer word) {
                words.add(word.toString());
            }
        };
        wr.processWords(new StringReader("<p title=\"no\">Hello, <b>world</b>&amp;co don't e.g. end."
            + "<script>var x</script><style>p {}</style></p>"), "page.html");
        assertEquals("[Hello, world, co, don't, end]", words.toString());
    }
}
