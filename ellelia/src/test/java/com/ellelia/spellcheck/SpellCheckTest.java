package com.ellelia.spellcheck;

import junit.framework.TestCase;

public class SpellCheckTest extends TestCase {

    public void testShippedDictionary() {
        SimpleDictionary dictionary = new SimpleDictionary();
        dictionary.setDictionary("install/global.dict");
        SpellCheck sc = new SpellCheck(dictionary);
        assertTrue(sc.checkWord(new StringBuffer("cat")));
        assertTrue(sc.checkWord(new StringBuffer("Cat")));
        assertFalse(sc.checkWord(new StringBuffer("qwzx")));
        assertTrue(sc.getAlternatives("cst").contains("cat"));
        assertFalse(sc.checkWord(new StringBuffer("don\u2019t")));
        WordDictionary page = new WordDictionary();
        page.add("qwzx", "");
        sc.setPageDict(page);
        assertTrue(sc.checkWord(new StringBuffer("qwzx")));
    }
}
