package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

public class ZipUtilTest extends TestCase {

    private static byte[] zip(String name, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    public void testExtractAndChecksum() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        byte[] data = "hello".getBytes();
        ZipUtil.writeAllEntries(new ByteArrayInputStream(zip("sub/a.txt", data)), dir.getPath());
        File a = new File(dir, "sub/a.txt");
        assertEquals("hello", new String(Files.readAllBytes(a.toPath())));
        CRC32 crc = new CRC32();
        crc.update(data);
        assertEquals(crc.getValue(), CalculateCheckSum.getLocalCRC(a));
        try {
            ZipUtil.writeAllEntries(new ByteArrayInputStream(zip("../evil.txt", data)), dir.getPath());
            fail();
        } catch (IOException e) {
        }
    }
}
