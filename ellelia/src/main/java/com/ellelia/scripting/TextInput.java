package com.ellelia.scripting;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.IOException;

/**
 * Represents a user point text box.
 */
public class TextInput implements RelocatableBranch {
    /**
     * A stream naming this old class is read as NL_NEW, so older files still load.
     */
    private static final String NL_OLD = "webtool.scripting.ScriptedTextUsable";

    private static final String NL_NEW = "com.ellelia.scripting.ScriptingTextInput";

    /**
     * Writes always use version 3; reads accept versions 1 to 3.
     */
    private static final int version = 3;

    private String text;

    private Branch parent;

    /**
     * Constructs an empty instance.
     */
    public TextInput() {
        this(null);
    }

    /**
     * Constructs an instance with a parent.
     * 
     * @param parentBranch
     *            the parent.
     */
    public TextInput(Branch parentBranch) {
        this(parentBranch, "");
    }

    /**
     * Constructs an instance with a parent and the text.
     * 
     * @param parentBranch
     *            the parent.
     * @param theText
     *            the text of the text input.
     */
    public TextInput(Branch parentBranch, String theText) {
        // setText turns null into "", so equals and hashCode can rely on text being non-null.
        setText(theText);
        parent = parentBranch;
    }

    /** {@inheritDoc} */
    public Branch getParentBranch() {
        return parent;
    }

    /** {@inheritDoc} */
    public void setParentBranch(Branch parentBranch) {
        parent = parentBranch;
    }

    /**
     * Creates a control for this instance.
     * 
     * @return the created control.
     */
    public Component createControl() {
        return new DefaultTextInputControl(this);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return ScriptingConstants.get("text");
    }

    /**
     * Gets the text of this instance.
     * 
     * @return the text.
     */
    public String getText() {
        return text;
    }

    /**
     * Called by TextInput.readFrom
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // This local value shadows the class constant and holds the version read from the stream.
        int version = in.readByteVersion();

        switch (version) {
        case 1:
            text = in.readString("text", "");
            // Version 1 also stored a mimeType. It is read and discarded so the stream stays
            // aligned.
            FileUtil.readUTF(in, "mimeType");
            break;
        case 2:
            text = in.readString("text", "");
            break;
        case 3:
            // Version 3 is stored as a long string, matching writeExternal; changing either side
            // breaks the other.
            text = in.readLongString("text", "");
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Reads a TextInput instance from an input stream which is attached to <code>parent</code>
     * 
     * @param in
     *            the input stream to read.
     * @param parentBranch
     *            the parent branch.
     * @return the created instance of TextInput.
     * @throws IOException
     *             if en I/O error occurs.
     * @throws ClassNotFoundException
     *             if a class was not found.
     */
    public static TextInput readFrom(SerializationInput in, Branch parentBranch) throws IOException,
            ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        if (className.equals(NL_OLD)) {
            className = NL_NEW;
        }
        try {
            // The stored class needs an accessible no-arg constructor and must be a TextInput.
            // Otherwise the cast throws ClassCastException, which is not wrapped.
            TextInput input = (TextInput) Class.forName(className).newInstance();
            // The parent is set before the content is read.
            input.setParentBranch(parentBranch);
            input.readExternal(in);
            in.endClass();
            return input;
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
    }

    /**
     * Sets the text of this instance.
     * 
     * @param theText
     *            the text to set.
     */
    public void setText(String theText) {
        if (theText == null) {
            text = "";
        } else {
            text = theText;
        }
    }

    /**
     * Writes the text to the output.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        // The write order must mirror readExternal: the version byte first, then the text.
        out.writeByteVersion(version);
        out.writeLongString(text, "text", "");
    }

    /** {@inheritDoc} */
    public void writeOn(SerializationOutput out) throws IOException {
        // No meta version is written here, matching readFrom, which reads the class name right
        // after startClass.
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TextInput)) {
            return false;
        }
        TextInput input = (TextInput) o;
        // Equality ignores the parent and the concrete subclass, and compares only the text;
        // hashCode follows the same rule.
        return text.equals(input.text);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return text.hashCode();
    }

} // class TextInput
