package com.ellelia.api;

import com.ellelia.file.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * This utility class provides access to the following methods:
 * <p><b>Reading in Binary</b></p>
 * <pre>public static byte[] readBinaryFile(File f) throws IOException</pre>
 * <p><b>Reading in Text</b></p>
 * <pre>public static String readTextFile(File f) throws IOException</pre>
 */
public class IOUtil {

    /**
     * Static methods only; the private constructor prevents instances.
     */
    private IOUtil() {}
    
    /**
     * Returns the binary bytes of a file.
     * @param file	the file to read
     * @return		Bytes from the provided file
     * @throws IOException	Thrown if any exceptions occur during file reading
     */
    public static byte[] readBinaryFile( File file )
    	throws IOException
    {
        // The whole file is read into one array, so memory use grows with file size.
        return FileUtil.getContentBytes(file);
    }

    /**
     * Returns the text contents of a file.
     * @param file	the file to read
     * @return		Text from the provided file
     * @throws IOException  if any exceptions occur during file reading
     */
    public static String readTextFile( File file )
        throws IOException
    {
        // No charset is chosen here; decoding is left to FileUtil.
        return FileUtil.getContents(file);
    }
}
