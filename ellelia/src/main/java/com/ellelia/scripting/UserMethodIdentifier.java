/*
 * Abstract name of one method inside user code. Subclasses supply the method name and its argument
 * count. equals, hashCode and compareTo all work from toString text, and equals also requires the
 * same runtime class. Persistence uses the same header form as UserMethod (version 2 plus class
 * name) followed by a body that holds only a version byte.
 */
package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public abstract class UserMethodIdentifier implements Comparable {
    private static final int version = 1;

    /**
     * The base body is a single version byte, and only version 1 is accepted.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    /**
     * The header must have meta version 0 to 2. The class name is converted and then created with
     * its no-argument constructor. The listener is told about the object before the body is read.
     * Instantiation failures become an IOException carrying only the message.
     */
    public static UserMethodIdentifier readFrom(SerializationInput in) throws IOException,
                ClassNotFoundException {

        in.startClass();

        int metaVersion = in.readByteVersion();
        if (metaVersion > 2) {
            throw new UnsupportedVersion(metaVersion);
        }

        String className = in.readClassName();
        className = ScriptingLanguageManager.convertClassName(className);
        try {
            Class theClass = Class.forName(className);
            UserMethodIdentifier methodId = (UserMethodIdentifier) theClass.newInstance();

            if (in instanceof DeserializationListenerProvider) {
                DeserializationListenerProvider provider = (DeserializationListenerProvider) in;
                DeserializationListener listener = provider.getDeserializationListener();
                if (listener != null) {
                    listener.createdObject(methodId);
                }
            }

            methodId.readExternal(in);
            in.endClass();

            return methodId;

        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Must match readExternal: it writes only the body version.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(version);
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(2);
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }
    /**
     * Same runtime class and equal toString text. Two subclasses that print the same text are
     * therefore not equal.
     */
    @Override
     public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        if (StringUtil.equals(this.toString(), obj.toString())) {
            return true;
        }
        return false;
    }
    /**
     * Uses the same toString text as equals, so equal identifiers hash alike.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    public abstract String getMethodName();

    public abstract int getArgumentCount(UserCode code) throws UserMethodException;

    /**
     * Orders by toString text alone, ignoring class; for example, "a" sorts before "b".
     */
    @Override
    public int compareTo(Object other) {
        return this.toString().compareTo(other.toString());
    }

}
