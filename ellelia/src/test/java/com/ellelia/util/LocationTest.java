package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import com.ellelia.file.BaseFile;

import junit.framework.TestCase;

public class LocationTest extends TestCase {

    public void testRelativePathFollowsTheOwner() throws Exception {
        File owner1 = new File("/tmp/owner1/project.tst");
        File owner2 = new File("/tmp/owner2/project.tst");
        RelativeLocation location = new RelativeLocation(new BaseFile(new File(owner1.getParentFile(), "data/a.csv")),
                new Trunk(new BaseFile(owner1), null));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        location.writeOn(out);
        out.flush();
        RelativeLocation back = RelativeLocation.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())),
                new Trunk(new BaseFile(owner2), null));
        assertTrue(back.getPersistAsRelativePath());
        assertEquals(new File(owner2.getParentFile(), "data/a.csv").getPath(), back.getFile().toString());
    }
}
