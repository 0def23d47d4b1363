/*
 * Holds content as bytes, as a string or both, converting between them on demand with one fixed
 * character encoding and caching the result. Setters replace one form and clear the other so the
 * two never disagree, and hasBytes and getCurrentObject report which form is currently held. The
 * static concat joins a list of mixed values, switching to byte concatenation when any element is
 * a byte array or a wrapper currently holding bytes, and to plain string joining otherwise.
 */
package com.ellelia.net;

import com.ellelia.file.EncodingUtil;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class ByteStringWrapper
{
    private byte[] bytes = null;
    private String string = null;
    /**
     * Fixed for the wrapper's life and used for both encoding and decoding.
     */
    private final String characterEncoding;

    public ByteStringWrapper(byte[] bytes,String characterEncoding)
    {
        this.bytes = bytes;
        this.characterEncoding = characterEncoding;
    }

    public ByteStringWrapper(String string,String characterEncoding)
    {
        this.string = string;
        this.characterEncoding = characterEncoding;
    }

    public byte[] getBytes()
    {
        if (bytes == null) {
            // The encoded bytes are cached, so after this call hasBytes reports true.
            bytes = EncodingUtil.getEncodedBytes(string,characterEncoding);
        }
        return bytes;
    }

    public String getString()
    {
        if (string == null) {
            // The decoded string is cached; both forms are then held.
            string = EncodingUtil.getEncodedString(bytes,characterEncoding);
        }
        return string;
    }

    public String getCharacterEncoding()
    {
        return characterEncoding;
    }

    public void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
        // Clearing the string forces the next getString to decode the new bytes.
        string = null;
    }

    public void setString(String str)
    {
        this.string = str;
        bytes = null;
    }

    public void set(Object content)
    {
        if (content instanceof byte[]) {
            setBytes((byte[])content);
        } else if (content != null) {
            setString(content.toString());
        }
        else {
            // Null clears both forms; later getBytes or getString calls then hand null to
            // EncodingUtil.
            bytes = null;
            string = null;
        }
    }

    public Object getCurrentObject()
    {
        // Bytes are preferred when both forms are cached.
        Object obj = bytes;
        if (obj == null) {
            obj = string;
        }
        return obj;
    }

    public boolean hasBytes()
    {
        // Reports only cached bytes, so a wrapper built from a string answers false until
        // something calls getBytes; this decides whether concat works in bytes.
        if (bytes != null) {
            return true;
        }
        return false;
    }

    public int getByteLength()
    {
        int ret = 0;
        // Forces encoding of the string; the length is 0 only if both forms are absent.
        if (bytes == null) {
            getBytes();
        }
        if (bytes != null) {
            ret = bytes.length;
        }
        return ret;
    }

    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(getBytes());
    }

    /**
     * Returns the raw byte data as a string.
     *
     * @return the extracted text
     */
    public String toString()
    {
        return this.getString();
    }

    public static ByteStringWrapper concat(String encoding, List<? extends Object> objects)
    {
        ByteStringWrapper result;
        // One binary element switches the whole result to bytes; every other element is then
        // encoded with the given encoding.
        if (containsBinary(objects)) {
            result = concatAsBinary(encoding,objects);
        }
        else {
            result = concatAsString(encoding,objects);
        }
        return result;
    }

    private static boolean containsBinary(List<? extends Object> objects)
    {
        boolean binaryFound = false;
        Iterator<? extends Object> it = objects.iterator();
        // The scan stops at the first binary element found.
        while (it.hasNext() && !binaryFound) {
            Object obj = it.next();
            if (obj instanceof byte[]) {
                binaryFound = true;
            }
            else if (obj instanceof ByteStringWrapper) {
                ByteStringWrapper wrapper = (ByteStringWrapper)obj;
                binaryFound = wrapper.hasBytes();
            }
        }
        return binaryFound;
    }

    private static ByteStringWrapper concatAsBinary(String encoding, List<? extends Object> objects)
    {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        for (Object obj : objects) {
            byte[] objBytes = null;
            if (obj instanceof byte[]) {
                objBytes = (byte[])obj;
            } else if (obj instanceof ByteStringWrapper) {
                ByteStringWrapper wrapper = (ByteStringWrapper)obj;
                objBytes = wrapper.getBytes();
            } else {
                // Other values go through String.valueOf, so null contributes the text "null"
                // encoded with the target encoding.
                String value = String.valueOf(obj);
                ByteStringWrapper wrapper = new ByteStringWrapper(value, encoding);
                objBytes = wrapper.getBytes();
            }
            try {
                byteOutput.write(objBytes);
            } catch (IOException e) {
                // ByteArrayOutputStream does not throw IOExceptions
            }
        }
        byte[] resultBytes = byteOutput.toByteArray();
        return new ByteStringWrapper(resultBytes, encoding);
    }

    private static ByteStringWrapper concatAsString(String encoding, List<? extends Object> objects)
    {
        // Elements are joined with no separator, so ["a", 1, "b"] gives "a1b".
        String stringResult = StringUtil.join("",objects);
        return new ByteStringWrapper(stringResult,encoding);
    }

}
