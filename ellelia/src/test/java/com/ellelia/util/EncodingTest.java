package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.Reader;

import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileUtil;

import junit.framework.TestCase;

public class EncodingTest extends TestCase {

    public void testBomAndEncodedReader() throws Exception {
        byte[] bytes = { (byte)0xEF, (byte)0xBB, (byte)0xBF, 0x61 };
        assertEquals("UTF-8", EncodingUtil.getEncodingFromBOM(bytes));
        assertNull(EncodingUtil.getEncodingFromBOM(new byte[] { 0x61, 0x62 }));
        Reader r = FileUtil.createReader(new ByteArrayInputStream(bytes), "UTF-8");
        assertEquals("UTF-8", ((EncodedReader)r).getEncoding());
        assertEquals('\uFEFF', r.read());
        assertEquals('a', r.read());
    }

    public void testLargeStringCharAcrossSlices() throws Exception {
        char[] chars = new char[8 * 1024 * 1024 + 1];
        java.util.Arrays.fill(chars, '\u00e9');
        chars[0] = 'a';
        String s = new String(chars);
        assertEquals(s, EncodingUtil.getEncodedString(s.getBytes("UTF-8"), "UTF-8"));
    }

    public void testStringInputStreamYieldsUtf8Bytes() throws Exception {
        String s = "a\u00e9\u20ac";
        assertEquals(s, new String(new StringInputStream(s).readAllBytes(), "UTF-8"));
    }
}
