package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

/**
 * A <code>UserClass</code> is a branch ({@link Branch}) which the user is providing a blueprint for a component.
 * <p>
 * The method {@link #newInstance()} constructs a new object from the held {@link UserCode}.
 * </p>
 */
public class UserClass implements RelocatableBranch {

    /** Serialization version. */
    private static final int version = 1;

    /** Contains the blueprint for the serialized object. */
    private UserCode code;

    /** Contains the parent and is not serialized. */
    private transient Branch parentBranch;

    /**
     * Constructs an empty instance.
     */
    public UserClass() {
        // readFrom also uses this constructor. When the stream holds no code, the instance keeps
        // this default code rather than null.
        this(AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class).createDefaultUserCode());
    }

    /**
     * Constructs an instance out of wrapped java code.
     * 
     * @param theCode
     *            the wrapped java code.
     */
    public UserClass(UserCode theCode) {
        code = theCode;
    }

    /**
     * Creates a control for this instance.
     * 
     * @return the created control.
     */
    public UserClassControl createUserClassControl() {
        return new UserClassControl(this);
    }

    /**
     * Returns the UserCode held in this instance.
     */
    public UserCode getUserCode() {
        return code;
    }

    /** {@inheritDoc} */
    public Branch getParentBranch() {
        return parentBranch;
    }

    /** {@inheritDoc} */
    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    /**
     * Sets the held UserCode
     * 
     * @param theCode
     *            the UserCode to set.
     */
    public void setUserCode(UserCode theCode) {
        code = theCode;
    }

    /**
     * Called by <code>readFrom(SerializationInput in)</code>
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // This local value shadows the class constant. It is the second version byte, after the
        // meta version read in readFrom.
        int version = in.readByteVersion();
        switch (version) {
        case 1:
            // The flag tells whether code follows; when false, nothing is read and the existing
            // code stays.
            if (in.readBoolean("code")) {
                code = UserCode.readFrom(in, this);
            }
            DeserializationUtil.createdObject(in, this);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public static UserClass readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        in.startClass();
        // writeOn writes this meta version before the class name, and writeExternal writes a
        // second byte. The read order must match.
        int metaVersion = in.readByteVersion();
        if (metaVersion > 1) {
            throw new UnsupportedVersion(metaVersion);
        }
        String className = in.readClassName();
        try {
            // The stored class needs an accessible no-arg constructor and must be a UserClass.
            Class<?> theClass = Class.forName(className);
            UserClass userClass = (UserClass) theClass.newInstance();
            userClass.setParentBranch(parent);

            if (in instanceof DeserializationListenerProvider) {
                DeserializationListenerProvider provider = (DeserializationListenerProvider) in;
                DeserializationListener listener = provider.getDeserializationListener();
                if (listener != null) {
                    // The listener hears of the object before its content is read, so the object
                    // is still unfilled at that point.
                    listener.createdObject(userClass);
                }
            }

            userClass.readExternal(in);
            in.endClass();
            return userClass;
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
    }

    /**
     * Creates a new instance of this class.
     * 
     * @return the created new instance.
     * @throws UserMethodException
     *             if there is error creating the instance.
     */
    public Object newInstance() throws UserMethodException {
        return code.newInstance();
    }

    /**
     * Writes the UserCode to the output.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(version);
        // A null code is written as a false flag with no code body.
        out.writeBoolean(code != null, "code");
        if (code != null) {
            code.writeOn(out);
        }
    }

    /** {@inheritDoc} */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(version);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // A null code shows the "null" resource text instead of throwing.
        return code == null ? ScriptingConstants.get("null") : code.toString();
    }

} // class UserClass
