package com.ellelia.util;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

/**
 *   An OutputStream for any DirtyCheckable data. Wraps a CheckedOutputStream which wraps a normal
 *   OutputStream. The CRC32 checksum of the data written is stored in the DirtyStatus on close.
 */

public class DirtyDataOutputStream extends DataOutputStream {
    DirtyStatus status;
    CRC32 crc;

    public DirtyDataOutputStream(DirtyStatus status, CRC32 crc, OutputStream out) throws IOException {
        super(out);
        this.status = status;
        this.crc = crc;
    }

    public void close() throws IOException {
        // super.close flushes first. The checksum is stored afterwards and is not stored if close
        // throws.
        super.close();
        status.setChecksum( crc.getValue() );
    }

    public static DirtyDataOutputStream create(DirtyStatus status, OutputStream out) throws IOException {
        CRC32 crc = new CRC32();
        // The buffer is under the checksum stream, so each byte counts toward the CRC when
        // written, before any flush.
        out = new BufferedOutputStream(out);
        CheckedOutputStream checkStream = new CheckedOutputStream(out, crc);
        return new DirtyDataOutputStream(status, crc, checkStream);
    }
}
