package com.ellelia.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 *   An InputStream for any DirtyCheckable data. Wraps a CheckedInputStream which wraps a normal
 *   InputStream. The CRC32 checksum of the data read is stored in the DirtyStatus on close.
 */
public class DirtyDataInputStream extends DataInputStream {
    DirtyStatus status;
    CRC32 crc;

    /**
     *   Constructor
     *   @param status the status to set with the save status
     *   @param crc the CheckedInputStream will be used to get the checksum. Must be same as used
     *   to create the CheckedInputStream.
     *   @param in the input stream.
     */
    public DirtyDataInputStream(DirtyStatus status, CRC32 crc, InputStream in) throws IOException {
        super(in);
        this.status = status;
        this.crc = crc;
    }

    public static DirtyDataInputStream create(DirtyStatus status, InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        in = new BufferedInputStream(in);
        CheckedInputStream checkStream = new CheckedInputStream(in, crc);
        return new DirtyDataInputStream(status, crc, checkStream);
    }

    /**
     *   Sets the checksum of the status when closed. Only works if the close method for the
     *   InputStream is called.
     */
    public void close() throws IOException {
        super.close();
        // Stored only after super.close succeeds; if close throws, the status keeps its old
        // checksum. Bytes never read are not part of the sum.
        status.setChecksum( crc.getValue() );
    }
}
