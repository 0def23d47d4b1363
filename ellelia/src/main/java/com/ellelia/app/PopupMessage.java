package com.ellelia.app;

import com.ellelia.util.BasicMessage;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * PopupMessage -- The App uses this as a way to pop up a message with one of the 4 simple
 * JOptionPane types. The BasicMessage is from the util and is a good example
 * of how easy it is to extend Message, basically a HashMap with a lookup. 
 *
 */
public class PopupMessage extends BasicMessage {
    private static final String NL_POPUP = "popup";
    private static final int VERSION = 2;

    /* v2 */
    private boolean log = false;

    /* v1 */
    private Integer popupValue;

    /**
     * Since we are an Externalizable we need a default constructor.
     */
    public PopupMessage() {
    }

    /**
     * Create a popup message; unique for each different JOptionPane style.
     * @param text the text that will be in the dialog as the text message
     * @param messageType the message type
     * @param doLog true to log the message
     */
    public PopupMessage(String text, int messageType,boolean doLog) {
        super(text);

        // Stored as an Integer so lookup can return it under the popup key.
        popupValue = new Integer(messageType);
        
        log = doLog;
    }
    
    public Object lookup(String key) {
        // A null key throws here.
        if (key.equals(NL_POPUP)) {
            return popupValue;
        }

        return super.lookup(key);
    }

    public Vector enumerate() {
        Vector v = super.enumerate();

        // Adds the popup key so callers enumerating keys can look it up.
        v.addElement(NL_POPUP);

        return v;
    }

    /**
     * Equal messages are also equal in the base class, so the base hash keeps the equals contract.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Does the app need to log this message
     * @return true if yes log
     */
    public boolean getLog() {
        return log;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof PopupMessage)) {
            return false;
        }

        PopupMessage other = (PopupMessage) obj;

        if (popupValue.equals(other.popupValue)
                && log == other.log && super.equals(obj)) {
            return true;
        }

        return false;
    }

    public void readExternal(SerializationInput in) throws IOException {
        int version = in.readIntVersion();
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in);

        switch (version) {
            // Version 2 falls through to version 1. Version 1 streams carry no log flag, so it
            // stays false.
            case 2:
                log = in.readBoolean("log");
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        }

        // In every version the popup value follows the version-specific fields, matching the order
        // in writeExternal.
        popupValue = new Integer(in.readInt("popupValue"));
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        // Always writes the current version, so the log flag is always present.
        out.writeIntVersion(VERSION);

        super.writeExternal(out);

        out.writeBoolean(log,"log");

        out.writeInt(popupValue.intValue(), "popupValue");
    }
}
