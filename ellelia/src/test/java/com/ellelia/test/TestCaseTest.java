package com.ellelia.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import junit.framework.TestCase;

public class TestCaseTest extends TestCase {

    public void testMainRunsTheTestsAndExitsWithTheResult() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.ellelia.spellcheck.WordDictionaryTest").redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;)
            out.write(buf, 0, n);
        assertEquals(0, p.waitFor());
        assertTrue(out.toString(), out.toString().contains("OK (1 test)"));
    }
}
