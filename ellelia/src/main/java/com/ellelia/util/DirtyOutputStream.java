/*
 * The write-side counterpart of DirtyInputStream: serialized output passes through a CRC32-checked
 * stream, and close records the checksum of the written bytes in the DirtyStatus.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

public class DirtyOutputStream extends SerializationOutputDecorator {
    DirtyStatus status;
    CRC32 crc;

    public DirtyOutputStream(DirtyStatus status, CRC32 crc, SerializationOutput out) throws IOException {
        super(out);
        this.status = status;
        this.crc = crc;
    }

    public void close() throws IOException {
        // Close runs before the checksum is read, so any bytes written during close are also
        // counted.
        super.close();
        status.setChecksum( crc.getValue() );
    }

    public static DirtyOutputStream create(DirtyStatus status, OutputStream os,
        SerializationOutputContext context) throws IOException {
        CRC32 crc = new CRC32();

        CheckedOutputStream checkStream = new CheckedOutputStream(os, crc);
        SerializationOutput out = null;
        // context must not be null. Its output creator, if present, builds the
        // SerializationOutput; otherwise ObjectSerializationOutputStream is used.
        SerializationOutputCreator creator = context.getOutputCreator();
        if (creator != null) {
            out = creator.createOutput(checkStream, context);
        } else {
            out = new ObjectSerializationOutputStream(checkStream);
        }
        return new DirtyOutputStream(status, crc, out);
    }
}
