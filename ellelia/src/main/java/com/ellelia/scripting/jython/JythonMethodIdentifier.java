package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/** 
 * A Jython method identifier.
 */
public class JythonMethodIdentifier extends UserMethodIdentifier {

	private static final int version = 1;
    private static final String PARENS = "()";

    private String methodName;

    /**
     * -1 means not yet computed; setMethodName resets it.
     */
    protected int numArgumentsCache = -1;

	/**
	 * The default constructor for use by serialization.
	*/
	public JythonMethodIdentifier() {
		this(null);
	}
	
	/**
	 * Constructor.
	 * @param name Method name.
	*/
	public JythonMethodIdentifier(String name) {
		methodName = name;
	}
	
	/**
	 * Get method name.
	 * @return Method name.
	*/
	public String getMethodName() {
		return methodName;
	}

	  /** 
     * Read serialized object.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException  {
        int version = in.readByteVersion();
        // Only the upper bound is checked here; any version other than 1 is rejected by the switch
        // after the superclass data is read.
        if (version > JythonMethodIdentifier.version) {
            throw new UnsupportedVersion(version);
        }
        
        super.readExternal(in);

        switch (version) {
        case 1: 
            methodName = FileUtil.readUTF(in, "methodName");
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }


	/** 
	 * Write serialized object.
	 */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(version);
        super.writeExternal(out);
        // Write order must match readExternal: version, superclass data, then method name.
        FileUtil.writeUTF(out, methodName, "methodName");
    }


	/**
	 * Set method name.
	 * @param name The new method name.
	*/
	public void setMethodName(String name) {
	    numArgumentsCache = -1;
		methodName = name;
	}

	/**
	 * Get a string representation.
	 * @return Jython method name for this method identifier.
	*/
	public String toString() {
		// A null name gives an empty string; otherwise "name()".
		return methodName == null? "": (methodName + PARENS);
	}

    /**
     * @see ScriptingMethodIdentifier#getArgumentCount(UserCode)
     */
    public int getArgumentCount(UserCode code) throws UserMethodException {
        // The count is cached from the first code passed in; later calls return it even for
        // different code.
        if (numArgumentsCache == -1) {
            if (!(code instanceof JythonCode)) {
                throw new UserMethodException(ScriptingConstants.get("unexpected.code") + code);
            }
            JythonCode jcode = (JythonCode) code;

            // Resolving the function re-runs the whole script in a new interpreter.
            numArgumentsCache = JythonUtil.getArgumentCount(jcode.getFunction(this)); 
        }
        return numArgumentsCache;
    }
}
