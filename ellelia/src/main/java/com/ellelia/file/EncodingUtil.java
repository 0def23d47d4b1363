package com.ellelia.file;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.FileEncodingProvider;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UtilConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

/**
 *  General utility for handling encoding conversions.<br>
 *
 */
public class EncodingUtil {

    /**
     * UTF-8 encoding name constant.
     */
    public final static String NL_UTF8 = "UTF-8"; //$NON-NLS-1$

    /**
     * UTF-16 encoding name constant.
     */
    public final static String NL_UTF16 = "UTF-16"; //$NON-NLS-1$

    /**
     * ISO-8859-1 encoding name constant.
     */
    public final static String NL_ISO_8859_1 = "ISO-8859-1"; //$NON-NLS-1$

    /**
     * A null stream gives an empty string rather than null, so callers can use the result without
     * a null check.
     */
    public static String getEncodedString(ByteArrayOutputStream os,
        String encoding) {
        String ret=""; //$NON-NLS-1$
        if (os !=null) {
            byte[] bytes=os.toByteArray();
            ret=getEncodedString(bytes,encoding);
        }
        return ret;
    }

    /**
     * A null encoding decodes with the single-argument getLargeString. An unsupported encoding
     * shows a message and then decodes the same way, so this method does not throw
     * UnsupportedEncodingException.
     */
    public static String getEncodedString(byte[] bytes, String encoding) {
        String ret=null;
        try {
            if (encoding !=null) {
                ret=StringUtil.getLargeString(bytes,encoding);
            }
            else {
                ret=StringUtil.getLargeString(bytes);
            }
        }
        catch (UnsupportedEncodingException e) {
            String msg=UtilConstants.get("encoding.not.supported",new Object[]{encoding}); //$NON-NLS-1$
            AppLogger.showMessage(msg);
            ret=StringUtil.getLargeString(bytes);
        }
        return ret;
    }

    /**
     * Returns a byte array for the given strings, handling any
     * encoding exceptions.
     * This method will return the str.getBytes() if the requested encoding
     * is not supported.
     * @param str
     * @param encoding
     * @return byte array
     */
    public static byte[] getEncodedBytes(String str, String encoding) {
        // A null str throws NullPointerException on either path. Only the encoding may be null.
        byte[] ret=null;
        if (encoding !=null) {
            try {
                ret=str.getBytes(encoding);
            }
            catch (UnsupportedEncodingException e) {
                String msg=UtilConstants.get("encoding.not.supported",new Object[]{encoding}); //$NON-NLS-1$
                AppLogger.showMessage(msg);
                ret=str.getBytes();
            }
        }
        else {
            ret=str.getBytes();
        }
        return ret;
    }

    /**
     * Returns an ordered Vector of charSets available on this runtime.
     * @return
     */
    public static Vector getAvailableCharSets(){
        // Charset.availableCharsets is sorted by canonical name, and Charset.toString returns that
        // name. The Vector therefore holds canonical names in that order. Both branches return the
        // same Vector, so the result is never null.
        Vector charSets=new Vector();
        SortedMap charSetMap=Charset.availableCharsets();
        if (charSetMap !=null) {
            Iterator it=charSetMap.values().iterator();
            while(it.hasNext()){
                Object obj=it.next();
                if (obj !=null) {
                    String charset=obj.toString();
                    charSets.add(charset);
                }
            }
            return (charSets);
        }
        else {
            return (charSets);
        }
    }

    /**
     * Returns the InputStreamReader having the encoding in xml
     * or html else the passed @param fallBackEncoding
     * If both not present, it uses the system default
     * @param is
     * @param fallBackEncoding
     * @return InputStreamReader
     */
    public static InputStreamReader createInputStreamReader(InputStream is, String fallBackEncoding) {
        // The whole stream is read into memory first, so the provider can inspect the full source.
        // The encoding comes from the provider result, then fallBackEncoding, then the platform
        // default, in that order.
        InputStreamReader isr=null;
        String encoding=null;
        byte[] pageSource=null;
        try {
            pageSource=FileUtil.getBytes(is);
            encoding=getEncoding(pageSource,true);
            if (encoding==null) {
               encoding=fallBackEncoding;
            }
            if (encoding!=null) {
               isr=new InputStreamReader(new ByteArrayInputStream(pageSource),encoding);
            }
            else {
               isr=new InputStreamReader(new ByteArrayInputStream(pageSource));
            }
        } catch (UnsupportedEncodingException e) {
            String msg=UtilConstants.get("encoding.not.supported",new Object[]{encoding}); //$NON-NLS-1$
            AppLogger.showMessage(msg);
            // An unsupported encoding reads the buffered bytes with the platform default charset.
            isr=new InputStreamReader(new ByteArrayInputStream(pageSource));
        }  catch (IOException e) {
            AppLogger.logException(e);
            isr=new InputStreamReader(is);
        }
        return isr;
    }

    /**
     * Returns an OutputStreamWriter using the given encoding,
     * or the system default if none is given or it is not supported.
     * @param os
     * @param encoding
     * @return OutputStreamWriter
     */
    public static OutputStreamWriter createOutputStreamWriter(OutputStream os, String encoding) {
        // An unsupported or null encoding falls back to the platform default. An unsupported name
        // also shows a message, so a non-null stream always gets a writer.
        OutputStreamWriter osr=null;
        try {
            if (encoding!=null) {
               osr=new OutputStreamWriter(os,encoding);
            }
            else {
               osr=new OutputStreamWriter(os);
            }
        } catch (UnsupportedEncodingException e) {
            String msg=UtilConstants.get("encoding.not.supported",new Object[]{encoding}); //$NON-NLS-1$
            AppLogger.showMessage(msg);
            osr=new OutputStreamWriter(os);
        }
        return osr;
    }

    /**
     * Utility method to write a string to file with desired encoding.
     * @param content
     * @param location
     * @param encoding
     */
    public static void writeEncodedFile(String content,String location,String encoding) {
        // Every exception is logged and none is thrown, so the caller gets no sign that the write
        // failed. A null encoding writes in the platform default charset.
        FileOutputStream fos=null;
        OutputStreamWriter osw=null;
        try {
            File f=new File(location) ;
            // For an existing file this returns false and has no effect; the FileOutputStream
            // below then truncates it. A missing parent directory makes this throw, and the
            // exception is only logged.
            f.createNewFile();
            fos=new FileOutputStream(f);
            osw=EncodingUtil.createOutputStreamWriter(fos,encoding);
            osw.write(content);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        finally {
        // the writer is closed first so its buffered content reaches the stream
        if (osw!=null) {
            try {
                osw.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        if (fos!=null) {
            try {
                fos.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        }
    }

    /**
     * Returns the encoding for the given page source as reported by the
     * registered file encoding provider, or null if there is none.
     * @param pageSource
     * @param parseForEncoding if true parse the passed byte array.
     * @return
     * @throws IOException
     */
    public static String getEncoding(byte[] pageSource, boolean parseForEncoding) throws IOException {
    	// Returns null when no FileEncodingProvider is registered. parseForEncoding is passed to
    	// the provider unchanged.
    	String encoding=null;
    	FileEncodingProvider provider=AppFeatureProvider.getFileEncodingProvider();
        if (provider!=null) {
        	encoding=provider.getEncoding(pageSource, parseForEncoding);
        }
    	return encoding;
    }
    
	/*=========================================================================
	 * Returns the encoding from the BOM (which should be at the very beginning
	 * of the file). Returned encodings: UTF-8, UTF-16, or null.
	 *=======================================================================*/
    public static String getEncodingFromBOM(byte[] source) {
        String encoding=null;

        // Check for BOM (Byte Order Marker) stuff.
        // Reading past the end yields -1, so short sources are safe.
	    ByteArrayInputStream in=new ByteArrayInputStream(source);
	    // A null source throws NullPointerException from the ByteArrayInputStream constructor.
	    int c1=in.read(), c2=in.read(), c3=in.read();
	    if ((c1==0xEF) && (c2==0xBB) && (c3==0xBF)) {
	    	encoding=NL_UTF8;
	    }
	    else if ((c1==0xFE) && (c2==0xFF) || (c1==0xFF) && (c2==0xFE)) {
	    	// Both byte orders, FE FF and FF FE, map to the same name. The byte order is left to
	    	// the UTF-16 decoder, which reads the BOM itself.
	    	encoding=NL_UTF16;
	    }

	    return encoding;
    }
    
    /**
     * Returns a string having each code point represented as an
     * upper case hex number followed by a space. Surrogate pairs are
     * combined into a single code point; unmatched high surrogates are dropped.
     * @param str
     * @return
     */
    public static String convertToHexCodePoints(String str) {
        if (str == null){
            return null;
        }
        // Every value, including the last one, is followed by a space. An empty string returns "".
        String outputString="";
        int     i;
        int     c;
        // 0 means "no pending high surrogate"; this works because no high surrogate has the value
        // 0.
        int     haut=0;

        for (i=0; i < str.length() ;i++){
            c=str.charAt(i);
            if (haut !=0){
                if (0xDC00 <=c && c<= 0xDFFF){
                    // Additive operators bind tighter than shift, so this is 0x10000 +
                    // ((haut-0xD800)<<10) + (c-0xDC00). Example: D83D DE00 gives 0x10000 + 0xF400
                    // + 0x200 = 1F600.
                    outputString += dec2hex(0x10000 + (haut-0xD800<<10) + (c-0xDC00)) + ' ';
                    haut=0;
                    continue;
                }
                else {
                    // The pending high surrogate is discarded, and the current char falls through
                    // to be handled on its own. That char may itself start a new pair.
                    haut=0;
                }
            }

            // A high surrogate at the very end of the string is never written. A lone low
            // surrogate is written as its own value.
            if (0xD800 <= c && c<= 0xDBFF){
                haut=c;
            }
            else {
                outputString += dec2hex(c) + ' ';
            }
        }
        return(outputString);
    }

    /**
     *  Get a hex string representation of a number.
     *  @param i
     *  @return String hex digit string
     */
    private static String dec2hex(int i) {
        // No leading zeros: 'A' gives "41", a tab gives "9".
        return Integer.toString(i, 16).toUpperCase();
    }

}
