/*
 * Names one JavaScript function by its name and argument count, and optionally holds the live FESI
 * function object. The name comes from the stored m_functionName, which only readExternal sets, or
 * else from the function object. Serialization writes the version, the argument count and the
 * name, but not the function, so an identifier read back has only a name and count and
 * JavaScriptCode.invoke has to look the function up again.
 */
package com.ellelia.scripting.javascript;

import FESI.Data.ConstructedFunctionObject;

import com.ellelia.file.FileUtil;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class JavaScriptMethodIdentifier extends UserMethodIdentifier {
    private static final int VERSION = 2;
    private static final String PARENS = "()";

    private ConstructedFunctionObject m_function;
    /**
     * -1 means the count is unknown; setArgumentNames or a version 2 stream sets it.
     */
    private int argCount = -1;
    private String m_functionName;

    public JavaScriptMethodIdentifier() {
        this(null);
    }

    public JavaScriptMethodIdentifier(ConstructedFunctionObject function) {
        m_function = function;
    }

    public void setFunction(ConstructedFunctionObject function) {
        m_function = function;
    }

    public void setArgumentNames(String[] argumentNames) {
        // Only the length is kept; the names themselves are dropped.
        this.argCount = argumentNames.length;
    }

    public ConstructedFunctionObject getFunction() {
        return m_function;
    }

    public int getArgumentCount(UserCode code) {
        // The code argument is not used; the stored count is returned.
        return argCount;
    }

    public String toString() {
        String methodName = getMethodName();
        // Example: a function named foo gives "foo()"; with no name at all the result is empty.
        return methodName == null ? "" : methodName + PARENS;
    }

    protected void readExternal(SerializationInput in)
                throws IOException, ClassNotFoundException {
        final int version = in.readByteVersion();
        // Only versions above 2 are rejected here; a version below 1 passes the superclass read
        // and then fails in the switch.
        if (version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch (version) {
            case 1:
                // Version 1 streams have no count, so argCount keeps its current value, -1 unless
                // it was set before.
                break;
            case 2:
                argCount = in.readInt("argCount", -1);
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        m_functionName = FileUtil.readUTF(in, "m_functionName");
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeInt(argCount, "argCount", -1);
        // Writes the live function's name when there is one, otherwise the stored name, so a round
        // trip keeps the name either way.
        if (m_function == null) {
            FileUtil.writeUTF(out, m_functionName, "m_functionName");
        } else {
            FileUtil.writeUTF(out, m_function.getFunctionName(),
                "m_functionName");
        }
    }

    public String getMethodName() {
        // A stored name takes precedence over the function object's name.
        if (m_functionName != null) {
            return m_functionName;
        } else if (m_function != null) {
            return m_function.getFunctionName();
        }
        return null;
    }
}
