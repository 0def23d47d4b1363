/*
 * Identifies a Java method by its name and the fully qualified names of its parameter types, so it
 * can be stored and later resolved by reflection. It can be built from a reflected Method.
 * canInvoke checks arguments by instance test and matchParameterType by exact class. It renders
 * itself as a short signature with package names removed, and serialization writes version 2 with
 * the parameter names before the method name while still reading the version 1 layout.
 */
package com.ellelia.scripting.java;

import com.ellelia.file.FileUtil;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ClassUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.lang.reflect.Method;

public class JavaMethodIdentifier extends UserMethodIdentifier {
    private static final String RIGHT_PAREN = ")"; //$NON-NLS-1$
    private static final String BRACKETS = "[]"; //$NON-NLS-1$
    private static final String COMMA_SPACE = ", "; //$NON-NLS-1$
    private static final String LEFT_PAREN = "("; //$NON-NLS-1$
    // serialized version
    private static final int VERSION = 2;

    /**
     * Null in a default-constructed identifier, which then prints as an empty string.
     */
    protected String methodName;
    /**
     * Names in Class.getName form, one per parameter in declaration order.
     */
    protected String[] parameterTypes;
    
    /**
     * @see #JavaMethodIdentifier(String, String[])
     */
    public JavaMethodIdentifier() {
        // An empty parameter array, not null, so the length checks work on a default identifier.
        this(null, new String[0]);
    }
    
    /**
     * Constructs a new <code>JavaMethodIdentifier</code>.
     * 
     * @param theMethodName method name
     * @param theParameterTypes types of parameters
     * @see #getMethodName
     * @see #getParameterTypes
     */
    public JavaMethodIdentifier(final String theMethodName, final String[] theParameterTypes) {
        methodName = theMethodName;
        parameterTypes = theParameterTypes;
    }

    public JavaMethodIdentifier(final Method method) {
        // Keeps only names, so the identifier can be serialized and resolved again without the
        // Method.
        this(method.getName(), toStringArray(method.getParameterTypes()));
    }

    /**
     * Retrieves the parameters for this java identifier.
     * 
     * @return parameter types
     */
    public String[] getParameterTypes() {
        return parameterTypes;
    }
    
    public boolean canInvoke(final UserCode code, final Object obj, final Object[] args) {        
        // A count mismatch fails at once; then each argument must be an instance of its parameter
        // class, so subclasses pass and a null argument fails.
        if (parameterTypes.length != args.length)
            return false;
        // check types
        try {
			for (int i = 0; i < args.length; i++) {
			    if (!ClassUtil.forName(parameterTypes[i]).isInstance(args[i])) 
			        return false;
			}
        } catch (ClassNotFoundException e) {
            // An unloadable parameter type is logged and treated as not invocable.
            AppLogger.logException(e);
            return false;
        }
        return true;
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        final int version = in.readByteVersion();
        if (version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        // Version 2 stores the parameter list before the method name and version 1 stores it
        // after, handled below; lower versions reach default and are rejected.
        switch (version) {
        case 1:
            // nothing for version 1
            break;
        default:
            throw new UnsupportedVersion(version);
        case VERSION:
            parameterTypes = SerializationUtil.readUTF(in, "parameterType");
            break;
        }
        methodName = FileUtil.readUTF(in, "methodName");
        // Version 1 layout: a count followed by one string per parameter.
        if (version < VERSION) {
            parameterTypes = new String[in.readInt("parameterTypesSize")];
            for (int i = 0; i < parameterTypes.length; i++) {
                parameterTypes[i] = in.readUTF("parameterType");
            }
        }
    }

    public static String stripPackage(final String fullName) {
        // For example "java.util.List" gives "List"; a name with no dot, or ending in a dot, is
        // returned unchanged.
        final int index = fullName.lastIndexOf('.');
        String name = fullName;
        if (index >= 0 && index + 1 < fullName.length()) {
            name = fullName.substring(index + 1);	
        }
        return name;
    }

    public String toPrettyString() {
        if (methodName == null) return ""; //$NON-NLS-1$
        // For example name "put" with parameters "java.lang.String" and "java.util.List" gives
        // "put(String, List)"; a type that cannot be loaded is shown by its full stored name.
        final StringBuffer buf = new StringBuffer(methodName + LEFT_PAREN);
        if (parameterTypes.length > 0) {
            try {
                buf.append(toPrettyString(parameterTypes[0]));
            } catch (ClassNotFoundException e) {
                buf.append(parameterTypes[0]);
            }
        }
        for (int i = 1; i < parameterTypes.length; i++) {
            try {
                buf.append(COMMA_SPACE + toPrettyString(parameterTypes[i]));
            } catch (ClassNotFoundException e) {
                buf.append(COMMA_SPACE + parameterTypes[i]);
            }
        }
        buf.append(RIGHT_PAREN);

        return buf.toString();
    }

    private static String toPrettyString(final String className) throws ClassNotFoundException {
        return toPrettyString(ClassUtil.forName(className));
    }
    
    private static String toPrettyString(final Class<?> theClass) {
        // Array classes are unwrapped recursively, adding one "[]" per dimension, so a
        // two-dimensional String array shows as "String[][]".
        if (theClass.isArray()) {
            return toPrettyString(theClass.getComponentType()) + BRACKETS;
        }
        return stripPackage(theClass.getName());
    }
    
    /**
     * Primitive type names give their wrapper class, since arguments arrive boxed.
     */
    private static Class<?> classForMatch(final String name) throws ClassNotFoundException {
        if ("int".equals(name)) return Integer.class; //$NON-NLS-1$
        if ("long".equals(name)) return Long.class; //$NON-NLS-1$
        if ("boolean".equals(name)) return Boolean.class; //$NON-NLS-1$
        if ("double".equals(name)) return Double.class; //$NON-NLS-1$
        if ("float".equals(name)) return Float.class; //$NON-NLS-1$
        if ("char".equals(name)) return Character.class; //$NON-NLS-1$
        if ("byte".equals(name)) return Byte.class; //$NON-NLS-1$
        if ("short".equals(name)) return Short.class; //$NON-NLS-1$
        return Class.forName(name);
    }

    private static String[] toStringArray(Class<?>[] classes) {
        String[] ret = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            ret[i] = classes[i].getName();
        }
        return ret;
    }
    
    public String toString() {
        return toPrettyString();
    }
    
    protected void writeExternal(final SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        // Must stay in the order readExternal expects for version 2.
        SerializationUtil.writeUTF(out, parameterTypes, "parameterType");
        FileUtil.writeUTF(out, methodName, "methodName");
    }

    public int getArgumentCount(final UserCode code) {
        // Arity only; the code argument is not used.
        return this.parameterTypes.length;
    }

    public boolean matchParameterType(Object[] args) {
        // Both null matches; a null on only one side, or a length mismatch, does not.
        if (this.parameterTypes == null && args == null) {
            return true;
        }
        if (this.parameterTypes == null || args == null) {
            return false;
        }
        if (this.parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < this.parameterTypes.length; i++) {
            // A null argument or a null parameter name matches anything in that position.
            if (args[i] == null || this.parameterTypes[i] == null) {
                continue;
            }
            try {
                // Requires the exact class, not a subclass: parameter "int" with an Integer
                // argument matches, but "java.lang.Number" with an Integer does not.
                final Class<?> paramClass = classForMatch(this.parameterTypes[i]);
                if (!paramClass.equals(args[i].getClass())) {
                    return false;
                }
            } catch (ClassNotFoundException e) {
                // An unloadable parameter type is logged and counts as a mismatch.
                AppLogger.logException(e);
                return false;
            }
        }
        return true;
    }
}
