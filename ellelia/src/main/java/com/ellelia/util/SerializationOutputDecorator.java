/*
 * Wraps another SerializationOutput and passes every call through unchanged, with the same
 * arguments, to that delegate. Apart from the delegate reference it holds no state, so structure
 * calls such as startClass and startList, version writes and buffering all take effect in the
 * wrapped instance. Calls reach the delegate in the order the caller makes them. A subclass can
 * override single methods to change or add behavior and still inherit the forwarding for the rest.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Collection;

/**
 * A decorator that forwards all calls to another
 * SerializationOutput instance.
 */
public class SerializationOutputDecorator implements SerializationOutput {
    
    /**
     * Set once in the constructor and never replaced. Every method dereferences it, so a null
     * delegate makes each call throw NullPointerException.
     */
    private SerializationOutput out;
    
    /**
     * The delegate is stored as given, with no null check, and shared rather than copied, so
     * writes through either reference reach the same output.
     */
    public SerializationOutputDecorator(SerializationOutput out) {
        this.out = out;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        // Closing the decorator always closes the delegate; this class offers no way to close one
        // without the other.
        out.close();
    }

    /**
     * {@inheritDoc}
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * {@inheritDoc}
     */
    public void reset() throws IOException {
        // Reset is forwarded; when the delegate is a SerializationOutputAdapter, it does nothing.
        out.reset();
    }

    /**
     * {@inheritDoc}
     */
    public void write(byte[] b, int off, int len, String fieldName) throws IOException {
        out.write(b, off, len, fieldName);
    }

    /**
     * {@inheritDoc}
     */
    public void write(int b) throws IOException {
        out.write(b);
    }

    public void writeBufferedObject(ParasoftExternalizable externalizable)
            throws IOException {
        // The whole object goes to the delegate in one call.
        out.writeBufferedObject(externalizable);
    }

    /**
     * {@inheritDoc}
     */
    public void writeBytes(String s, String fieldName) throws IOException {
        out.writeBytes(s, fieldName);
    }

    /**
     * {@inheritDoc}
     */
    public void writeChar(int v, String fieldName) throws IOException {
        out.writeChar(v, fieldName);
    }

    public void writeChar(int c, String fieldName, int def)
            throws IOException {
        // Overloads that take a default forward def as well, leaving it to the delegate whether it
        // matters; SerializationOutputAdapter ignores it.
        out.writeChar(c, fieldName, def);
    }

    /**
     * {@inheritDoc}
     */
    public void writeChars(String s, String fieldName) throws IOException {
        out.writeChars(s, fieldName);
    }

    /**
     * Class and list boundaries are forwarded one to one, so the delegate sees the same nesting
     * and pairing of start and end calls that the caller made.
     */
    public void endClass() throws IOException {
        out.endClass();

    }

    public void endList() throws IOException {
        out.endList();

    }

    public void startClass(Object me) throws IOException {
        // When the delegate is a SerializationOutputAdapter, this is where it records the class
        // name that writeClassName later writes.
        out.startClass(me);

    }

    public void startList(String listName, int listSize) throws IOException {
        out.startList(listName, listSize);

    }

    public void startList(String listName, int listSize, int defaultListSize) throws IOException {
        out.startList(listName, listSize, defaultListSize);

    }

    public void prepareForListItem() {
        // Forwarded even though nothing is returned, so any per-item work in the delegate still
        // runs.
        out.prepareForListItem();
        
    }

    public void writeByteVersion(int version) throws IOException {
        out.writeByteVersion(version);

    }

    public void writeClassName() throws IOException {
        // The name written is the one the delegate captured in its own startClass; the decorator
        // keeps no name of its own.
        out.writeClassName();

    }

    public void writeIntVersion(int version) throws IOException {
        out.writeIntVersion(version);

    }

    public void writeShortVersion(int version) throws IOException {
        out.writeShortVersion(version);

    }

    public void writeStringVersion(String version) throws IOException {
        out.writeStringVersion(version);

    }

    public void write(byte[] data, String fieldName) throws IOException {
        out.write(data, fieldName);

    }

    public void writeBoolean(boolean b, String fieldName) throws IOException {
        out.writeBoolean(b, fieldName);

    }

    public void writeBoolean(boolean b, String fieldName, boolean def) throws IOException {
        // Forwarded with the default, so the delegate receives both the actual value and def.
        out.writeBoolean(b, fieldName, def);
        
    }
    public void writeByte(int b, String fieldName) throws IOException {
        out.writeByte(b, fieldName);

    }

    public void writeByte(int b, String fieldName, int def) throws IOException {
        out.writeByte(b, fieldName, def);
        
    }

    public void writeDouble(double d, String fieldName) throws IOException {
        out.writeDouble(d, fieldName);

    }

    public void writeDouble(double d, String fieldName, double def) throws IOException {
        out.writeDouble(d, fieldName, def);
        
    }

    public void writeEncryptedString(String str, String name) throws IOException {
        out.writeEncryptedString(str, name);

    }

    public void writeEncryptedString(String str, String fieldName, String def) throws IOException {
        // The interface calls this parameter name, and here it is called fieldName. Only its
        // position matters, so the value still reaches the delegate as the field name.
        out.writeEncryptedString(str, fieldName, def);
        
    }

    public void writeFloat(float f, String fieldName) throws IOException {
        out.writeFloat(f, fieldName);

    }

    public void writeFloat(float f, String fieldName, float def) throws IOException {
        out.writeFloat(f, fieldName, def);
        
    }
    
    public void writeInt(int i, String fieldName) throws IOException {
        out.writeInt(i, fieldName);

    }

    public void writeInt(int i, String fieldName, int def) throws IOException {
        out.writeInt(i, fieldName, def);
        
    }

    public void writeLong(long l, String fieldName) throws IOException {
        out.writeLong(l, fieldName);

    }

    public void writeLong(long l, String fieldName, long def) throws IOException {
        out.writeLong(l, fieldName, def);
        
    }

    public void writeLongString(String s, String fieldName) throws IOException {
        out.writeLongString(s, fieldName);

    }

    public void writeLongString(String s, String fieldName, String def) throws IOException {
        out.writeLongString(s, fieldName, def);
        
    }

    public void writeObject(Object obj, String fieldName) throws IOException {
        // Forwarded. With a SerializationOutputAdapter over a plain DataOutput, the object is only
        // logged and not written.
        out.writeObject(obj, fieldName);

    }

    public void writeShort(int s, String fieldName) throws IOException {
        out.writeShort(s, fieldName);

    }

    public void writeShort(int s, String fieldName, int def) throws IOException {
        out.writeShort(s, fieldName, def);
        
    }

    public void writeString(String s, String fieldName) throws IOException {
        out.writeString(s, fieldName);

    }

    public void writeString(Collection<String> collection, String listName) throws IOException {
        out.writeString(collection, listName);

    }

    public void writeString(Collection<String> collection, String listName, int defaultListSize) throws IOException {
        out.writeString(collection, listName, defaultListSize);

    }

    public void writeString(Collection<String> collection, String listName, String defaultItem, int defaultListSize) throws IOException {
        // Each collection overload calls the delegate's overload with the same parameter list, so
        // defaultItem and defaultListSize are never dropped here, even though the methods appear
        // in a different order than in the interface.
        out.writeString(collection, listName, defaultItem, defaultListSize);

    }
    
    public void writeString(String s, String fieldName, String def) throws IOException {
        out.writeString(s, fieldName, def);
        
    }

    public void writeString(Collection<String> collection, String listName, String defaultItem) throws IOException {
        out.writeString(collection, listName, defaultItem);

    }

    public void writeUTF(String s, String fieldName) throws IOException {
        out.writeUTF(s, fieldName);

    }

    public void writeUTF(String s, String fieldName, String def) throws IOException {
        out.writeUTF(s, fieldName, def);
        
    }

    public void writeUTF(Collection<String> collection, String listName) throws IOException {
        out.writeUTF(collection, listName);

    }

    public void writeUTF(Collection<String> collection, String listName, int defaultListSize) throws IOException {
        out.writeUTF(collection, listName, defaultListSize);

    }

    public void writeUTF(Collection<String> collection, String listName, String defaultItem, int defaultListSize) throws IOException {
        out.writeUTF(collection, listName, defaultItem, defaultListSize);

    }
    
    public void writeUTF(Collection<String> collection, String listName, String defaultItem) throws IOException {
        out.writeUTF(collection, listName, defaultItem);

    }

    public void startBufferingWrites() {
        // Buffering belongs entirely to the delegate; with a SerializationOutputAdapter, both
        // calls are no-ops.
        out.startBufferingWrites();
        
    }

    public void stopBufferingWrites() {
        out.stopBufferingWrites();
        
    }

}
