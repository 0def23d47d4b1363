/*
 * Implements SerializationOutput directly on a java.io.DataOutput. Each value call goes either to
 * the matching DataOutput method or to a SerializationUtil helper, and every field name, list name
 * and default argument is dropped. Besides the stream, the only state is the class name that
 * startClass captures and writeClassName writes. close, flush and writeObject do not exist on
 * DataOutput, so they act only when the stream is also an ObjectOutput; otherwise they log through
 * AppLogger.firewall and write nothing. Buffering, prepareForListItem, endClass, endList and reset
 * do nothing here.
 */
package com.ellelia.util;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Collection;

/**
 * An instance of SerializationOutput that wraps
 * a DataOutput instance.
 */
public class SerializationOutputAdapter implements SerializationOutput {

    private DataOutput out;
    
    /**
     * Set by startClass and read by writeClassName. Each startClass replaces it and endClass does
     * not restore it, so after a nested class ends the field still holds the inner class's name.
     */
    private String className;

    /**
     * Creates a new instance of this class.
     * @param out Must be an instance of java.io.ObjectOutput or java.io.DataOutput.      
     * @throws IOException Thrown if IO operations throw IOException.
     */
    public SerializationOutputAdapter(DataOutput out) throws IOException {
        // The reference is stored as given. The caller still holds the same stream, and close here
        // reaches it only when it is an ObjectOutput.
        this.out = out;
    }

    public void close() throws IOException {
        // DataOutput declares no close method, so closing is possible only through ObjectOutput. A
        // plain DataOutput stays open, and the attempt is logged instead of throwing.
        if (out instanceof ObjectOutput) {
            ((ObjectOutput)out).close();
        } else {
            AppLogger.firewall("Cannot call close on DataOutput instance");
        }
    }

    public void flush() throws IOException {
        // Flushing follows the same rule as close: it is forwarded only for ObjectOutput and
        // logged otherwise.
        if (out instanceof ObjectOutput) {
            ((ObjectOutput)out).flush();
        } else {
            AppLogger.firewall("Cannot call flush on DataOutput instance");
        }
    }

    public void writeBufferedObject(ParasoftExternalizable externalizable) throws IOException {
        SerializationUtil.writeBufferedObject(out, externalizable);
    }

    public void writeChars(String s, String fieldName) throws IOException {
        out.writeChars(s);
    }
    
    public void reset() throws IOException {
        // unavailable
    }

    public void write(byte[] b, int off, int len, String fieldName) throws IOException {
        out.write(b, off, len);
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void writeBytes(String s, String fieldName) throws IOException {
        out.writeBytes(s);
    }

    public void writeChar(int c, String fieldName) throws IOException {
        out.writeChar(c);
    }
    
    /**
     * The default is ignored, so the char is written as two bytes, exactly as in the two-argument
     * overload.
     */
    public void writeChar(int c, String fieldName, int def) throws IOException {
        out.writeChar(c);
    }

    protected DataOutput getOutput() {
        return out;
    }

    public void endClass() throws IOException {
    }

    public void endList() throws IOException {
    }

    /**
     * Only records the runtime class name; nothing is written until writeClassName is called. me
     * must not be null, or getClass throws NullPointerException.
     */
    public void startClass(Object me) throws IOException {
        className = me.getClass().getName();
    }

    public void startList(String listName, int listSize) throws IOException {
        SerializationUtil.startList(out, listSize);
    }
    
    /**
     * Produces the same output as the two-argument startList, because defaultListSize is ignored.
     */
    public void startList(String listName, int listSize, int defaultListSize) throws IOException {
        SerializationUtil.startList(out, listSize);
    }
    
    public void prepareForListItem() {
    }

    public void writeByteVersion(int version) throws IOException {
        // DataOutput.writeByte keeps only the low eight bits, so a version above 255 wraps; for
        // example, 257 is written as 1.
        out.writeByte(version);
    }

    public void writeClassName() throws IOException {
        // Writes the name from the latest startClass with DataOutput.writeUTF, which uses modified
        // UTF-8 behind a two-byte length.
        out.writeUTF(className);
    }

    public void writeIntVersion(int version) throws IOException {
        out.writeInt(version);
    }

    public void writeShortVersion(int version) throws IOException {
        // writeShort keeps the low sixteen bits, so a version of 65537 is written as 1.
        out.writeShort(version);
    }

    public void writeStringVersion(String version) throws IOException {
        out.writeUTF(version);
    }

    /**
     * Writes every byte of data with no length before it, so a reader has to learn the length some
     * other way.
     */
    public void write(byte[] data, String fieldName) throws IOException {
        out.write(data);
    }

    public void writeBoolean(boolean b, String fieldName) throws IOException {
        out.writeBoolean(b);
    }    
    public void writeBoolean(boolean b, String fieldName, boolean def) throws IOException {
        out.writeBoolean(b);
    }

    public void writeByte(int b, String fieldName) throws IOException {
        out.writeByte(b);
    }
    public void writeByte(int b, String fieldName, int def) throws IOException {
        out.writeByte(b);
    }

    public void writeDouble(double d, String fieldName) throws IOException {
        out.writeDouble(d);
    }
    public void writeDouble(double d, String fieldName, double def) throws IOException {
        out.writeDouble(d);
    }

    /**
     * Both encrypted-string overloads make the same helper call, so the def argument has no
     * effect.
     */
    public void writeEncryptedString(String str, String name) throws IOException {
        SerializationUtil.writeEncryptedString(out, str);
    }
    public void writeEncryptedString(String str, String name, String def) throws IOException {
        SerializationUtil.writeEncryptedString(out, str);
    }
    
    public void writeFloat(float f, String fieldName) throws IOException {
        out.writeFloat(f);
    }
    public void writeFloat(float f, String fieldName, float def) throws IOException {
        out.writeFloat(f);
    }

    public void writeInt(int i, String fieldName) throws IOException {
        out.writeInt(i);
    }
    public void writeInt(int i, String fieldName, int def) throws IOException {
        out.writeInt(i);
    }

    public void writeLong(long l, String fieldName) throws IOException {
        out.writeLong(l);
    }
    public void writeLong(long l, String fieldName, long def) throws IOException {
        out.writeLong(l);
    }

    /**
     * Long strings go through SerializationUtil.writeLongString instead of DataOutput.writeUTF.
     */
    public void writeLongString(String s, String fieldName) throws IOException {
        SerializationUtil.writeLongString(out, s);
    }
    public void writeLongString(String s, String fieldName, String def) throws IOException {
        SerializationUtil.writeLongString(out, s);
    }

    public void writeObject(Object obj, String fieldName) throws IOException {
        // With a plain DataOutput the object is skipped and only a log entry is made, so that
        // field is missing from the stream.
        if (out instanceof ObjectOutput) {
            ((ObjectOutput)out).writeObject(obj);
        } else {
            AppLogger.firewall("Cannot call writeObject on DataOutput instance");
        }
    }

    public void writeShort(int s, String fieldName) throws IOException {
        out.writeShort(s);
    }
    public void writeShort(int s, String fieldName, int def) throws IOException {
        out.writeShort(s);
    }

    /**
     * String, UTF and collection writes all go through SerializationUtil helpers that receive only
     * the stream and the value. For example, writeString(s, "f", "x") and writeString(s, "g") make
     * the identical helper call.
     */
    public void writeString(String s, String fieldName) throws IOException {
        SerializationUtil.writeString(out, s);
    }
    public void writeString(String s, String fieldName, String def) throws IOException {
        SerializationUtil.writeString(out, s);
    }
    
    public void writeString(Collection<String> collection, String listName) throws IOException {
        SerializationUtil.writeString(out, collection);
    }
    public void writeString(Collection<String> collection, String listName, int defaultListSize) throws IOException {
        SerializationUtil.writeString(out, collection);
    }
    public void writeString(Collection<String> collection, String listName, String defaultItem) throws IOException {
        SerializationUtil.writeString(out, collection);
    }
    public void writeString(Collection<String> collection, String listName, String defaultItem, int defaultListSize) throws IOException {
        SerializationUtil.writeString(out, collection);
    }
    
    public void writeUTF(String s, String fieldName) throws IOException {
        SerializationUtil.writeUTF(out, s);
    }
    public void writeUTF(String s, String fieldName, String def) throws IOException {
        SerializationUtil.writeUTF(out, s);
    }
    
    public void writeUTF(Collection<String> collection, String listName) throws IOException {
        SerializationUtil.writeUTF(out, collection);
    }
    public void writeUTF(Collection<String> collection, String listName, int defaultListSize) throws IOException {
        SerializationUtil.writeUTF(out, collection);
    }
    public void writeUTF(Collection<String> collection, String listName, String defaultItem) throws IOException {
        SerializationUtil.writeUTF(out, collection);
    }
    public void writeUTF(Collection<String> collection, String listName, String defaultItem, int defaultListSize) throws IOException {
        SerializationUtil.writeUTF(out, collection);
    }
    
    /**
     * Buffering is not supported here: both methods return at once, and writes go straight to the
     * stream.
     */
    public void startBufferingWrites() {}
    public void stopBufferingWrites() {}

}
