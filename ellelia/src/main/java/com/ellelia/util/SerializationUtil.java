package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Utility methods for common serialization patterns needed across multiple classes.
 */
public class SerializationUtil {

    private static final String NL_STRING_TOO_BUG_TRUNCATING = "...String too big, truncating at around 64K!";
    private static final int encryptVersion = 1;

    /**
     * Write a string to the data output.
     * @param out  The data output.
     * @param s    The string.
     */
    public static void writeLongString(DataOutput out, String s) throws IOException {
        if (s == null) {
            out.writeBoolean(false);
        }
        else {
            out.writeBoolean(true);
            out.writeInt(s.length());
            out.writeChars(s);  //as UTF chars
        }
    }

    /**
     * Read a string from the data input.
     * @param in The data input.
     * @return The string object, or null if a null string was written.
     */
    public static String readLongString(DataInput in) throws IOException {
        if (in.readBoolean()) {
            int length = in.readInt();
            StringBuffer result = new StringBuffer();
            for (int i=0; i<length; i++) {
                result.append(in.readChar());  //read as UTF chars
            }
            return result.toString();
        }
        return null;
    }

    /**
     * Read a string that was previously written with {@link #writeString}.
     * @param in the data input for reading.
     * @return the string object.
     */
    public static String readString(DataInput in) throws IOException {
        if (in.readBoolean()) return in.readUTF();
        return null;
    }

    /**
     * Writes a string to the data output.  This method should be used to write 
     * strings that will be read later with {@link #readString}.
     * @param out the data output for writing.
     * @param s   the string to write.
     */
    public static void writeString(DataOutput out, String s) throws IOException {
        if (s == null) {
            out.writeBoolean(false);
        }
        else {
            out.writeBoolean(true);
            writeUTF(out,s);
        }
    }

    /**
     * Reads a string that was previously encrypted with a call to {@link #writeEncryptedString}.
     * @param in the data input for reading.
     * @return the string object, or null if a null string was written.
     */
    public static String readEncryptedString(DataInput in) throws IOException {
        int version = in.readByte();
        switch (version) {
            case 0:
                return null;

            case 1:
                int len = in.readInt();
                StringBuffer b = new StringBuffer();
                char key;
                char seed = '\u00ff';
                while (len > 0) {
                    key = in.readChar();
                    b.append ((char) (seed ^ key));

                    seed = key;
                    len--;
                }                    
                return b.toString();

            default:
                throw new UnsupportedVersion (version);
        }
    }

    /**
     * Encrypts and writes a string to the data output.  This method should be used to
     * write strings that will be read later with {@link #readEncryptedString}.
     * @param out  the data output for writing.
     * @param s    the string to write.
     */
    public static void writeEncryptedString(DataOutput out, String s) throws IOException {
        if (s != null) {
            out.writeByte(encryptVersion);
            out.writeInt(s.length());

            char seed = '\u00ff';
            
            for (int i=0; i< s.length(); i++) {
                seed = (char) (seed  ^ s.charAt(i));
                out.writeChar(seed);
            }
        }
        else {
            out.writeByte(0);
        }    
    }

    /**
     * Read a UTF String.
     * @param in The data input.
     * @param mapEmptyStringToNull If the string is empty should it be read as null.
     * @return The UTF string.
     * @see DataInput#readUTF()
     */
    public static String readUTF(DataInput in, boolean mapEmptyStringToNull) throws IOException {
        String s = in.readUTF();
        if (mapEmptyStringToNull && s.length() == 0) {
            s = null;
        }
        return s;
    }

    /**
     * Write a UTF String.  The string may not be larger than the 64k limit imposed on a UTF
     * string.  If it is it will be truncated to 64k.
     * @param out The data output.
     * @param s The UTF string.
     * @see DataOutput#writeUTF
     */
    public static void writeUTF(DataOutput out, String s) throws IOException {
        if (s == null) {
            s = "";
        }
        if (getUTFLength(s) <= 65535L) {
            out.writeUTF(s);
        }
        else {
            AppLogger.firewall("Cannot serialize UTF String >64K.  String will be truncated.");
            String replacement = s.substring(0,getNumberUTFChars(s,65535 - getUTFLength(NL_STRING_TOO_BUG_TRUNCATING)));
            out.writeUTF(replacement + NL_STRING_TOO_BUG_TRUNCATING);
        }
    }

    /** Count up the number of bytes to represent the string in UTF */
    public static long getUTFLength(String str) {
        char[] cbuf = new char[256];
        int totalLength = str.length();

        long utflen = 0;
        for (int start = 0; start < totalLength;) {
            int len = Math.min(totalLength - start,cbuf.length);
            str.getChars(start,start + len,cbuf,0);
            for (int i = 0; i < len; i++) {
                char ch = cbuf[i];
                if ((ch >= 0x0001) && (ch <= 0x007F)) {
                    utflen++;
                }
                else if (ch > 0x07FF) {
                    utflen += 3;
                }
                else {
                    utflen += 2;
                }
            }
            start += len;
        }
        return utflen;
    }
    
    /**
     * @return number of chars that will equal <= size with UTF
     */
    public static int getNumberUTFChars(String str, long size) {
        char[] cbuf = new char[256];
        int totalLength = str.length();
        long utflen = 0;
        for (int start = 0; start < totalLength;) {
            int len = Math.min(totalLength - start,cbuf.length);
            str.getChars(start,start + len,cbuf,0);
            for (int i = 0; i < len; i++) {
                char ch = cbuf[i];
                long charSize = 1;
                if ((ch >= 0x0001) && (ch <= 0x007F)) {
                    charSize = 1;
                }
                else if (ch > 0x07FF) {
                    charSize = 3;
                }
                else {
                    charSize = 2;
                }
                if (utflen + charSize > size) {
                    return start + i;
                }
                utflen += charSize;
            }
            start += len;
        }
        return str.length();
    }

    /**
     * Read a buffered object from the stream.  This will allow a ParasoftExternalizable object
     * to be read safely by reading it in a buffer first.  If there is an error in the
     * stream only the length of the object in the stream will be effected.
     * @param in The DataInput needed to read the stream.
     * @param object The object to read.
     * @param wrappedObjectDeserializationListener The externalizable object listener that can provide deserialized
     * objects.  May be null.
     * @throws IOException if an error occured during serialization.
     */
    public static void readBufferedObject(DataInput in,ParasoftExternalizable object,DeserializationListener wrappedObjectDeserializationListener) throws IOException {
        int size = in.readInt();
        byte buff[] = new byte[size];
        in.readFully(buff);

        SerializationInput input = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(buff);
        if (wrappedObjectDeserializationListener == null) {
            input = new ObjectSerializationInputStream(bis);
        }
        else {
            input = new DeserializationListenerProviderStream(bis,wrappedObjectDeserializationListener);
        }

        try {
            object.readExternal(input);
        }
        catch (ClassNotFoundException cnf) {
            AppLogger.logException(cnf);
        }
    }

    /**
     * Write a ParasoftExternalizable object to the stream within an internal buffer.
     * This allows a ParasoftExternalizable object
     * to be read safely by reading it in a buffer first.  If there is an error in the
     * stream only the length of the object in the stream will be effected.
     * @param out    The DataOutput needed to write the stream.
     * @param object The object to write.
     * @throws IOException if an error occured during serialization.
     */
    public static void writeBufferedObject(DataOutput out,ParasoftExternalizable object) throws IOException {
        PSByteArrayOutputStream outputBuffer = new PSByteArrayOutputStream();
        
        SerializationOutput oo = new ObjectSerializationOutputStream(outputBuffer);
        object.writeExternal(oo);
        oo.flush();

        out.writeInt(outputBuffer.size());
        outputBuffer.writeOn(out);
    }

    /**
     * Write a collection of UTF Strings.
     * @param out      The output stream to write to.
     * @param list     The list of Strings to write.
     */
    public static void writeUTF(DataOutput out, Collection<String> list) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        out.writeInt(size);

        if (list != null) {
            for (String str : list) {
                writeUTF(out, str);
            }
        }
    }

    /**
     * Write a collection of Strings. These strings can be read via readString.
     * @param out      The output stream to write to.
     * @param list     The list of Strings to write.
     */
    public static void writeString(DataOutput out, Collection<String> list) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        out.writeInt(size);

        if (list != null) {
            for (String str : list) {
                writeString(out,str);
            }
        }
    }

    /**
     * Prepare the data output stream to write a list by writing the list size.
     * @param out  The data output stream.
     * @param listSize Number of items in the list.
     */
    public static void startList(DataOutput out,int listSize) throws IOException {
        out.writeInt(listSize);
    }

    /**
     * Start to read a list.  This method will return the length of the list
     * that was written with {@link #startList(DataOutput, int)}.
     * @param in The data input.
     * @return The length of the list.
     */
    public static int startList(DataInput in) throws IOException {
        return in.readInt();
    }


    /**
     * Read a collection of Strings.
     * This method is the counterpart to writeString(Collection<String>).
     * @param in The data input stream to read from.
     * @param retList The list of strings to read.
     */
    public static void readString(DataInput in, Collection<String> retList) throws IOException {
        int size = in.readInt();
        for (int i=0; i<size; i++) {
            String str = readString(in);
            retList.add(str);
         }
    }

    /**
     * Read a collection of UTF Strings.
     * This method is the counterpart to writeUTF.
     * @param in The DataInput to read from.
     * @param retList The list of strings to read.
     * @param mapEmptyStringToNull should empty strings be read as null.
     */
    public static void readUTF(DataInput in, Collection<String> retList, boolean mapEmptyStringToNull) throws IOException {
        int size = in.readInt();
        for (int i=0; i<size; i++) {
            String str = readUTF(in, mapEmptyStringToNull);
            retList.add(str);
         }
    }

    /**
     * Write a list of integers.
     * This method is a counterpart to readInt.
     * @param out The SerializationOutput to write to.
     * @param name The name of the serialized list.
     * @param list The list of integers to write.
     */
    public static void writeInt(SerializationOutput out, Collection<Integer> list, String name) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        out.startList(name,size);
        if (list != null) {
            for (Integer integer : list) {
                out.prepareForListItem();
                out.writeInt(integer,name);
            }
        }
        out.endList();
    }

    /**
     * Read a list of integers.
     * This method is a counterpart to writeInt.
     * @param in The SerializationInput to read from.
     * @param name The name of the serialized list.
     * @param retList The list of integers to read.  Items will be added to this list.
     */
    public static void readInt(SerializationInput in, String name, Collection<Integer> retList) throws IOException {
        int size = in.startList(name);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            retList.add(in.readInt(name));
        }
        in.endList();
    }

    /**
     * Write a Map<String, Integer>
     * This method is a counterpart to readStringIntegerMap.
     * @param out The SerializationOutput to write to.
     * @param map The map to write out
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     */
    public static void writeStringIntegerMap(SerializationOutput out, Map<String, Integer> map, String listName, String keyName, String valueName) throws IOException {
        int size = 0;
        if (map != null) {
            size = map.size();
        }
        out.startList(listName, size);
        if (map != null) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                out.prepareForListItem();
                out.writeString(entry.getKey(), keyName);
                out.writeInt(entry.getValue(), valueName);
            }
        }
        out.endList();
    }

    /**
     * Read a Map<String, Integer> from the serialization stream.
     * This method is a counterpart to writeStringIntegerMap.
     * @param in The SerializationInput to read from.
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     * @param retMap the map which will have items placed in it.
     */
    public static void readStringIntegerMap(SerializationInput in, String listName, String keyName, String valueName, Map<String, Integer> retMap) throws IOException {
        int size = in.startList(listName);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            String key = in.readString(keyName);
            Integer value = in.readInt(valueName);
            retMap.put(key, value);
        }
        in.endList();
    }

    /**
     * Write a Map<String, Long>
     * This method is a counterpart to readStringLongMap.
     * @param out The SerializationOutput to write to.
     * @param map The map to write out
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     */
    public static void writeStringLongMap(SerializationOutput out, Map<String, Long> map, String listName, String keyName, String valueName) throws IOException {
        int size = 0;
        if (map != null) {
            size = map.size();
        }
        out.startList(listName, size);
        if (map != null) {
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                out.prepareForListItem();
                out.writeString(entry.getKey(), keyName);
                out.writeLong(entry.getValue(), valueName);
            }
        }
        out.endList();
    }

    /**
     * Read a Map<String, Long> from the serialization stream.
     * This method is a counterpart to writeStringLongMap.
     * @param in The SerializationInput to read from.
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     * @param retMap the map which will have items placed in it.
     */
    public static void readStringLongMap(SerializationInput in, String listName, String keyName, String valueName, Map<String, Long> retMap) throws IOException {
        int size = in.startList(listName);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            String key = in.readString(keyName);
            Long value = in.readLong(valueName);
            retMap.put(key, value);
        }
        in.endList();
    }

    /**
     * Write a Map<String, String> using writeUTF.
     * This method is a counterpart to readUTFStringStringMap.
     * @param out The SerializationOutput to write to.
     * @param map The map to write out
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     */
    public static void writeUTFStringStringMap(SerializationOutput out, Map<String, String> map, String listName, String keyName, String valueName) throws IOException {
        int size = 0;
        if (map != null) {
            size = map.size();
        }
        out.startList(listName, size);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                out.prepareForListItem();
                out.writeUTF(entry.getKey(), keyName);
                out.writeUTF(entry.getValue(), valueName);
            }
        }
        out.endList();
    }

    /**
     * Read a Map<String, String> from the serialization stream using readUTF.
     * This method is a counterpart to writeUTFStringStringMap.
     * @param in The SerializationInput to read from.
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     * @param retMap the map which will have items placed in it.
     */
    public static void readUTFStringStringMap(SerializationInput in, String listName, String keyName, String valueName, Map<String, String> retMap) throws IOException {
        int size = in.startList(listName);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            String key = in.readUTF(keyName);
            String value = in.readUTF(valueName);
            retMap.put(key, value);
        }
        in.endList();
    }

    /**
     * Write a list of longs.  The long may be retreived by calling readLong.
     * @param out     The out stream to write to..
     * @param values  The values to be written.
     * @param name    The name of the list.
     */
    public static void writeLong(SerializationOutput out, long[] values, String name) throws IOException {
        int size = 0;
        if (values != null) {
            size = values.length;
        }

        out.startList(name, size);
        for (int i = 0; i < size; i ++) {
            out.prepareForListItem();
            out.writeLong(values[i], name);
        }
        out.endList();
    }

    /**
     * Read a list of longs that were serialized via writeLong.
     * @param in The stream to read from
     * @param name The name of the list.
     * @return the array of longs
     */
    public static long[] readLong(SerializationInput in, String name) throws IOException {
        int size = in.startList(name);
        long[] ret = new long[size];
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            ret[i] = in.readLong(name);
        }
        in.endList();
        return ret;
    }


    /**
     * Write a list of UTF Strings.  The Strings may be retreived by calling readUTF.
     * @param out     The out stream to write to..
     * @param values  The values to be written.
     * @param name    The name of the list.
     */
    public static void writeUTF(SerializationOutput out, String[] values, String name) throws IOException {
        int size = 0;
        if (values != null) {
            size = values.length;
        }

        out.startList(name, size);
        for (int i = 0; i < size; i ++) {
            out.prepareForListItem();
            out.writeUTF(values[i], name);
        }
        out.endList();
    }

    /**
     * Read a list of UTF Strings that were serialized via writeUTF.
     * @param in The stream to read from
     * @param name The name of the list.
     * @return the array of strings
     */
    public static String[] readUTF(SerializationInput in, String name) throws IOException {
        int size = in.startList(name);
        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            ret[i] = in.readUTF(name);
        }
        in.endList();
        return ret;
    }
    
    
    /**
     * Write a collection of objects.
     * This method is a counterpart to readObject.
     * @param out The SerializationOutput to write to.
     * @param list The list of objects to write.
     * @param name The name of the list.  All entries will be named the same.
     * @throws IOException
     */
    public static void writeObject(SerializationOutput out, Collection<Object> list, String name) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        out.startList(name,size);
        if (list != null) {
            for (Object object : list) {
                out.prepareForListItem();
                out.writeObject(object,name);
            }
        }
        out.endList();
    }

    /**
     * Read an collection of objects.
     * @param in The SerializationInput to read from.
     * @param name The name of the list.  All entries will be named the same.
     * @param retList The list to place items into.
     * @throws IOException An IO exception occured during deserialization.
     * @throws ClassNotFoundException A class in the stream could not be found.
     */
    public static void readObject(SerializationInput in, String name, Collection<Object> retList) throws IOException,ClassNotFoundException {
        int size = in.startList(name);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            retList.add(in.readObject(name));
        }
        in.endList();
    }


    /**
     * Write a Map<Object, Object>
     * This method is a counterpart to readObjectObjectMap.
     * @param out The SerializationOutput to write to.
     * @param map The map to write out
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     * @throws IOException
     */
    public static void writeObjectObjectMap(SerializationOutput out, Map<Object, Object> map, String listName, String keyName, String valueName) throws IOException {
        int size = 0;
        if (map != null) {
            size = map.size();
        }
        out.startList(listName, size);
        if (map != null) {
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                out.prepareForListItem();
                out.writeObject(entry.getKey(), keyName);
                out.writeObject(entry.getValue(), valueName);
            }
        }
        out.endList();
    }

    /**
     * Read a Map<Object, Object> from the serialization stream.
     * This method is a counterpart to writeObjectObjectMap.
     * @param in The SerializationInput to read from.
     * @param listName The name of the list.
     * @param keyName The name of the keys in the map.
     * @param valueName The name of the values in the map.
     * @param retMap the map which will have items placed in it.
     * @throws IOException An IO exception occured during deserialization.
     * @throws ClassNotFoundException A class in the stream could not be found.
     */
    public static void readObjectObjectMap(SerializationInput in, String listName, String keyName, String valueName, Map<Object, Object> retMap) throws IOException, ClassNotFoundException {
        int size = in.startList(listName);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            Object key = in.readObject(keyName);
            Object value = in.readObject(valueName);
            retMap.put(key, value);
        }
        in.endList();
    }

    /**
     * Write a list of booleans.  The boolean can be retrieved by calling the
     * readBoolean method.
     * @param out     The out stream to write to..
     * @param values  The values to be written.
     * @param name    The name of the list.
     */
    public static void writeBoolean(SerializationOutput out, boolean[] values, String name) throws IOException {
        int size = 0;
        if (values != null) size = values.length;
        out.startList(name, size);
        for (int i = 0; i < size; i ++) {
            out.prepareForListItem();
            out.writeBoolean(values[i], name);
        }
        out.endList();
    }

    public static boolean[] readBoolean(SerializationInput in, String name) throws IOException {
        int size = in.startList(name);
        boolean[] ret = new boolean[size];
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            ret[i] = in.readBoolean(name);
        }
        in.endList();
        return ret;
    }
    
    
    /**
     * Write a list of integers
     * This method is a counterpart to readInt.
     * @param out The SerializationOutput to write to.
     * @param list The list of integers to write.
     * @param name The name of the list.
     * @throws IOException
     */
    public static void writeInt(SerializationOutput out, int[] list, String name) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.length;
        }
        out.startList(name,size);
        if (list != null) {
            for (int integer : list) {
                out.prepareForListItem();
                out.writeInt(integer,name);
            }
        }
        out.endList();
    }

    /**
     * Read a list of integers.
     * This method is a counterpart to writeInt
     * @param in The SerializationInput to read from.
     * @param name The name of the list.
     * @return the array of integers.
     * @throws IOException An IO exception occured during deserialization.
     */
    public static int[] readInt(SerializationInput in, String name) throws IOException {
        int size = in.startList(name);
        int[] retList = new int[size];
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            retList[i] = in.readInt(name);
        }
        in.endList();
        return retList;
    }


    /**
     * Write a list of booleans
     * This method is a counterpart to readBoolean.
     * @param out The SerializationOutput to write to.
     * @param list The list of booleans to write.
     * @param name The name of the list.
     * @throws IOException
     */
    public static void writeBoolean(SerializationOutput out, Collection<Boolean> list, String name) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        out.startList(name,size);
        if (list != null) {
            for (Boolean value : list) {
                out.prepareForListItem();
                out.writeBoolean(value,name);
            }
        }
        out.endList();
    }

    /**
     * Read a list of booleans.
     * This method is a counterpart to writeBoolean
     * @param in The SerializationInput to read from.
     * @param name The name of the list.
     * @param retList The list to read the items.
     * @throws IOException An IO exception occured during deserialization.
     */
    public static void readBoolean(SerializationInput in, String name, Collection<Boolean> retList) throws IOException {
        int size = in.startList(name);
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            retList.add(in.readBoolean(name));
        }
        in.endList();
    }


    /**
     * Write a list of objects.
     * This method is a counterpart to readObject.
     * @param out The SerializationOutput to write to.
     * @param list The list of objects to write.
     * @param name The name of the list.  All entries will be named the same.
     * @throws IOException
     */
    public static void writeObject(SerializationOutput out, Object[] list, String name) throws IOException {
        int size = 0;
        if (list != null) {
            size = list.length;
        }
        out.startList(name,size);
        if (list != null) {
            for (Object object : list) {
                out.prepareForListItem();
                out.writeObject(object,name);
            }
        }
        out.endList();
    }

    /**
     * Read an array of objects.
     * @param in The SerializationInput to read from.
     * @param name The name of the list.  All entries will be named the same.
     * @return the array of objects.
     * @throws IOException An IO exception occured during deserialization.
     * @throws ClassNotFoundException A class in the stream could not be found.
     */
    public static Object[] readObject(SerializationInput in, String name) throws IOException,ClassNotFoundException {
        int size = in.startList(name);
        Object[] ret = new Object[size];
        for (int i=0; i<size; i++) {
            in.prepareForListItem();
            ret[i] = in.readObject(name);
        }
        in.endList();
        return ret;
    }
}
