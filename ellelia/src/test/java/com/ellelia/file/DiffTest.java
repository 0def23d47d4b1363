package com.ellelia.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import junit.framework.TestCase;

public class DiffTest extends TestCase {

    public void testOneChangedLine() throws Exception {
        Vector<Difference> d = Diff.getDifferences(new String[] { "A", "B" }, new String[] { "A", "X" });
        assertEquals(1, d.size());
        assertEquals(2, d.get(0).getLine());
        String nl = System.getProperty("line.separator");
        assertEquals("2c2: " + nl + "< B" + nl + "---" + nl + "> X" + nl, d.get(0).toString());

        File x = write("A\nB\nC\n");
        File y = write("A\nX\nC\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(2, Diff.diff(x, y, new PrintStream(out, true), "UTF-8"));
        assertEquals("< B" + nl + "> X" + nl, out.toString());
    }

    private static File write(String text) throws Exception {
        File f = File.createTempFile("diff", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }
}
