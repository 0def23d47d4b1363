/*
 * Reads an input stream in 4096-byte chunks into a ByteArrayOutputStream, either to end of stream
 * or, for a kept-alive connection, until a read leaves nothing available; the first overload
 * creates and returns the buffer, the second fills the caller's.
 */
package com.ellelia.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtil
{
    static public ByteArrayOutputStream readInputStream(
            InputStream contentStream, boolean connectionAlive)
        throws IOException
    {
        ByteArrayOutputStream contentBuf = new ByteArrayOutputStream();
        readInputStream(contentBuf, contentStream, connectionAlive);
        return contentBuf;
    }

    /**
     * A null contentBuf still reads the data but discards it, which just drains the stream.
     */
    static public void readInputStream(ByteArrayOutputStream contentBuf,
                                       InputStream contentStream,
                                       boolean connectionAlive)
        throws IOException
    {
        int len = 0;
        int available = contentStream.available();
        byte[] bytes = new byte[4096];
        do {
            available = contentStream.available();
            // On a kept-alive connection this read still blocks until at least one byte arrives,
            // so the availability check only ends the loop after some data.
            len = contentStream.read(bytes, 0, 4096);
            if (len == -1) {
                break;
            } else {
                if (contentBuf != null) {
                    contentBuf.write(bytes, 0, len);
                }
            }
            // a kept-alive connection never reaches end of stream, so stop
            // once a read leaves nothing more available
            if (connectionAlive == true && contentStream.available() == 0) {
                break;
            };
        } while (true);
    }
}
