package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.ellelia.file.Diff;
import com.ellelia.file.Difference;
import com.ellelia.file.FileUtil;

import junit.framework.TestCase;

public class SerializationTest extends TestCase {

    private Difference sample() {
        return Diff.getDifferences(new String[] { "A", "B" }, new String[] { "A", "X" }).get(0);
    }

    public void testWriteReadAndCopy() throws Exception {
        Difference d = sample();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        FileUtil.writeObject(out, d);
        out.flush();
        Object back = FileUtil.readObject(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        assertEquals(d, back);
        assertNotSame(d, back);

        Difference copy = CopyUtil.copy(d);
        assertEquals(d, copy);
        assertNotSame(d, copy);
    }

    public void testUnknownVersionIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        out.startClass(this);
        out.writeByteVersion(99);
        out.flush();
        try {
            FileUtil.readObject(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
            fail();
        } catch (UnsupportedVersion e) {
            assertEquals(UtilConstants.get("unsupported.version", new Object[] { "99" }), e.getMessage());
        }
    }
}
