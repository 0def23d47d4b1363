/*
 * Declares the write side of a field-oriented serialization format. Each primitive, string and
 * object write names the field it belongs to, and many overloads also take a default value or a
 * default list size. Callers bracket an object's fields with startClass and endClass, and a list's
 * items with startList, prepareForListItem and endList, so an implementation can record structure
 * as well as values. SerializationOutputAdapter writes the values to a java.io.DataOutput and
 * drops the names and defaults. SerializationOutputDecorator forwards every call to another
 * instance.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Collection;

/**
 * A DataOutput-like output used for serialization.
 */
public interface SerializationOutput {
    /**
     * Closes any resources held by this instance.
     */
    void close() throws IOException;

    /**
     * Flushes any buffered data to the underlying resources.
     */
    void flush() throws IOException;

    /** @see java.io.DataOutput#write(byte[],int,int) */
    public abstract void write(byte[] b, int off, int len, String fieldName) throws IOException;

    /** @see java.io.DataOutput#write(int) */
    public abstract void write(int b) throws IOException;

    /**
     * Writes a whole externalizable object in one call; the adapter hands it, together with the
     * raw stream, to SerializationUtil.writeBufferedObject.
     */
    public void writeBufferedObject(ParasoftExternalizable externalizable) throws IOException;

    /** @see java.io.DataOutput#writeBytes(String) */
    public abstract void writeBytes(String s, String fieldName) throws IOException;

    /** @see java.io.DataOutput#writeChar(int) */
    public abstract void writeChar(int v, String fieldName) throws IOException;

    /** @see java.io.DataOutput#writeChars(String) */
    public abstract void writeChars(String s, String fieldName) throws IOException;

    /**
     * Paired with stopBufferingWrites. The adapter treats both as no-ops and the decorator passes
     * them on, so whether any buffering happens depends on the implementation.
     */
    public void startBufferingWrites();

    public void stopBufferingWrites();

    /**
     * Marks the start of the object me. The adapter records its runtime class name here, and
     * writeClassName writes that name later, so startClass has to come first.
     */
    public void startClass(Object me) throws IOException;

    public void endClass() throws IOException;
    
    /**
     * Starts a list of listSize items. The second overload also passes a default size, which the
     * adapter ignores; it writes only listSize through SerializationUtil.startList.
     */
    public void startList(String listName, int listSize) throws IOException;
    public void startList(String listName, int listSize, int defaultListSize) throws IOException;
    
    /**
     * Called before each list item. The adapter does nothing here, so its output for a list is
     * whatever startList wrote, followed by the items' own writes.
     */
    public void prepareForListItem();
    
    public void endList() throws IOException;

    /**
     * The four version writers differ in width. In the adapter, the byte, short and int forms go
     * to the matching DataOutput methods and the string form goes through writeUTF.
     */
    public void writeByteVersion(int version) throws IOException;
    
    public void writeIntVersion(int version) throws IOException;
    
    public void writeShortVersion(int version) throws IOException;
    
    public void writeStringVersion(String version) throws IOException;
    
    /**
     * Writes the name captured by the most recent startClass.
     */
    public void writeClassName() throws IOException;

    public void write(byte[] data, String fieldName) throws IOException;

    public void writeBoolean(boolean b, String fieldName) throws IOException;
    /**
     * The def overloads pass the field's default value alongside the actual value. The adapter
     * writes only the actual value, so in its output def makes no difference.
     */
    public void writeBoolean(boolean b, String fieldName, boolean def) throws IOException;

    public void writeByte(int b, String fieldName) throws IOException;
    public void writeByte(int b, String fieldName, int def) throws IOException;

    public void writeChar(int c, String fieldName, int def) throws IOException;
    

    public void writeDouble(double d, String fieldName) throws IOException;
    public void writeDouble(double d, String fieldName, double def) throws IOException;

    /**
     * In the adapter, encrypted strings go through SerializationUtil.writeEncryptedString rather
     * than straight to the DataOutput.
     */
    public void writeEncryptedString(String str, String name) throws IOException;
    public void writeEncryptedString(String str, String name, String def) throws IOException;

    public void writeFloat(float f, String fieldName) throws IOException;
    public void writeFloat(float f, String fieldName, float def) throws IOException;

    public void writeInt(int i, String fieldName) throws IOException;
    public void writeInt(int i, String fieldName, int def) throws IOException;

    public void writeLong(long l, String fieldName) throws IOException;
    public void writeLong(long l, String fieldName, long def) throws IOException;

    public void writeLongString(String s, String fieldName) throws IOException;
    public void writeLongString(String s, String fieldName, String def) throws IOException;

    public void writeObject(Object obj, String fieldName) throws IOException;

    public void writeShort(int s, String fieldName) throws IOException;
    public void writeShort(int s, String fieldName, int def) throws IOException;

    public void writeString(String s, String fieldName) throws IOException;
    public void writeString(String s, String fieldName, String def) throws IOException;
    
    /**
     * These overloads write a whole collection of strings under listName. The defaultItem and
     * defaultListSize arguments are extra inputs that the adapter ignores.
     */
    public void writeString(Collection<String> collection, String listName) throws IOException;
    public void writeString(Collection<String> collection, String listName, int defaultListSize) throws IOException;
    public void writeString(Collection<String> collection, String listName, String defaultItem) throws IOException;
    public void writeString(Collection<String> collection, String listName, String defaultItem, int defaultListSize) throws IOException;

    public void writeUTF(String s, String fieldName) throws IOException;
    public void writeUTF(String s, String fieldName, String def) throws IOException;

    public void writeUTF(Collection<String> collection, String listName) throws IOException;
    public void writeUTF(Collection<String> collection, String listName, int defaultListSize) throws IOException;
    public void writeUTF(Collection<String> collection, String listName, String defaultItem) throws IOException;
    public void writeUTF(Collection<String> collection, String listName, String defaultItem, int defaultListSize) throws IOException;

    /**
    * Resets the state of the underlying resources.
    */
   public abstract void reset() throws IOException;
}
