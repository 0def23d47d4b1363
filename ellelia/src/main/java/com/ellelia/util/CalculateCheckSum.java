package com.ellelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Various checksum routines.
 */
public class CalculateCheckSum {

    /**
     * Returns a local CRC. 
     * @param file a local file
     * @return long - Returns the CRC of a local file.
     */
    public static long getLocalCRC(File file) throws IOException {
        // The stream is closed even when reading fails.
        FileInputStream in = new FileInputStream(file);
        try {
            return getCRC(in);
        } finally {
            in.close();
        }
    }
    /**
     * Returns a local CRC. 
     * @param name the full path to a local file
     * @return long - Returns the CRC of a local file.
     */
    public static long getLocalCRC(String name) throws IOException {
        return getLocalCRC(new File(name));
    }
    /**
     * Returns a CRC given an InputStream 
     * @param in InputStream
     */
    public static long getCRC(InputStream in) throws IOException {
        // CRC-32 of all remaining bytes, read in 4096-byte chunks. The stream is left open for the
        // caller.
        CRC32 sum = new CRC32();
        byte [] data = new byte[4096];
        int sz;
        while ((sz = in.read(data)) != -1) {
            sum.update(data, 0, sz);
        }
        return sum.getValue();
    }
	
    /**
	    * Returns a CRC given an InputStream; throws InterruptedException
	    * if the current thread is interrupted while reading.
	    * @param in InputStream
	    */
	   public static long getCRCInterruptable(InputStream in) throws IOException, InterruptedException {
	       CRC32 sum = new CRC32();
	       byte [] data = new byte[4096];
	       int sz;
	       while ((sz = in.read(data)) != -1) {
	           sum.update(data, 0, sz);
	           // Interruption is checked after each chunk, not during a blocking read.
	           // Thread.interrupted clears the flag before throwing.
	           if (Thread.interrupted())
	        	   throw new InterruptedException();
	       }
	       return sum.getValue();
	   }
}
