package com.ellelia.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class represents items that can be stored in the clipboard.
 * It has most of the mechanisms needed to implement Transferable objects
 * for clipboard. However the "fillFlavors" method must be overrided.
 */
public abstract class ClipboardItem implements Transferable,
        ParasoftExternalizable, Externalizable {

    /**
     * This method must be overriden in order to implement the ClipboardItem
     * standard. It creates the "flavors" array that this object supports.
     */
    protected abstract void fillFlavors();

    /*
     * (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public final DataFlavor[] getTransferDataFlavors() {
        // Returns the field itself, not a copy, so changes made by a caller affect this item. It
        // stays null until a subclass assigns it.
        return flavors;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.datatransfer.Transferable
     * #isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // A null flavors array means no flavor is supported.
        if (flavors != null) {
            for (int i = 0; i < flavors.length; i++) {
                // The flavor argument must not be null, because equals is called on it.
                if (flavor.equals(flavors[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Gets a data flavor that exists within both the ClipboardItem and the
     * Transferable.
     * 
     * @param t Transferable item to compare
     * @return data flavor that is compatible or null if none are found
     */
    public DataFlavor isCompatible(Transferable t) {
        // Compatibility is probed through getTransferData, so a subclass override of that method
        // decides which flavors match. The first match in t's order wins. A null t, a null flavor
        // list or no match all give null.
        if (t != null) {
            DataFlavor[] otherFlavors = t.getTransferDataFlavors();
            if (otherFlavors != null) {
                for (int i = 0; i < otherFlavors.length; i++) {
                    try {
                        this.getTransferData(otherFlavors[i]);
                        return otherFlavors[i];
                    } catch (UnsupportedFlavorException | IOException e) {
                        // not considered compatible
                    }
                }
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.datatransfer.Transferable
     * #getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (flavor != null) {
            // Unlike isDataFlavorSupported, this expects flavors to be set. A null array throws
            // NullPointerException instead of UnsupportedFlavorException.
            for (int i = 0; i < flavors.length; i++) {
                if (flavor.equals(flavors[i])) {
                    // Every supported flavor yields the item itself, not its contents.
                    return this;
                }
            }
        }
        // A null flavor also ends here.
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Returns the object that is contained within this object.
     * 
     * @return object in the clipboard item
     */
    public Object getClipboardItem() {
        return contents;
    }

    /*
     * (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        // Both Externalizable methods delegate to the ParasoftExternalizable overloads through
        // adapters. Subclasses then keep one read path and one write path for both kinds of
        // stream.
        readExternal(new SerializationInputAdapter(in));
    }

    /*
     * (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeExternal(new SerializationOutputAdapter(out));
    }

    /** Flavors that this object supports */
    protected DataFlavor[] flavors;

    /**
     * Object that is contained within this clipboard item
     */
    protected Object contents;

}
