/*
 * Reads serialized data through a CRC32-checked stream and, on close, stores the checksum of every
 * byte consumed in the DirtyStatus. create builds the stream chain and chooses the
 * SerializationInput implementation.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class DirtyInputStream extends SerializationInputDecorator {
    DirtyStatus status;
    CRC32 crc;

    public DirtyInputStream(DirtyStatus status, CRC32 crc, SerializationInput in)
        throws IOException {
        super(in);
        this.status = status;
        this.crc = crc;
    }

    public static DirtyInputStream create(DirtyStatus status, InputStream is,
        SerializationInputCreator creator) throws IOException {
        CRC32 crc = new CRC32();

        // The checksum wraps the raw stream beneath the SerializationInput, so it covers the bytes
        // exactly as they are read from is.
        CheckedInputStream checkStream = new CheckedInputStream(is, crc);
        SerializationInput in = null;
        // A null creator falls back to ObjectSerializationInputStream.
        if (creator != null) {
            in = creator.createInput(checkStream);
        } else {
            in = new ObjectSerializationInputStream(checkStream);
        }
        return new DirtyInputStream(status, crc, in);
    }

    public void close() throws IOException {
        // The stream is closed before the CRC is read. Bytes left unread at close are never
        // counted.
        super.close();
        status.setChecksum( crc.getValue() );
    }

}
