package com.ellelia.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

/**
 * Abstract base implementation for a <code>UserCode</code> component.
 */
public abstract class UserCode implements RelocatableBranch {

    /** Version for this class. */
    private static final int version = 1;

    /** The parent (can be null for a normal isolated version). */
    protected transient Branch parentBranch;

    /**
     * Checks whether this code contains the given method.
     * 
     * @param id
     *            the method identifier to look for.
     * @return <code>true</code> if found; <code>false</code> otherwise.
     */
    public boolean contains(UserMethodIdentifier id) {
        // This is a linear scan using id.equals, so id must not be null.
        Iterator<UserMethodIdentifier> methods = getMethods();
        while (methods.hasNext()) {
            UserMethodIdentifier next = methods.next();
            if (id.equals(next)) {
                return true;
            }
        } // end while
        return false;
    }

    /**
     * Creates an identifier for this <code>UserCode</code> component.
     * 
     * @return the created instance.
     */
    public UserMethodIdentifier createUserMethodIdentifier() {
        // With at least one method, the first one is used; otherwise the subclass supplies a
        // default.
        Iterator<UserMethodIdentifier> methods = getMethods();
        if (methods.hasNext()) {
            return methods.next();
        }
        return createDefaultIdentifier();
    }

    /**
     * Creates the default identifier which is used if no methods exist.
     * 
     * @return the default identifier.
     */
    protected abstract UserMethodIdentifier createDefaultIdentifier();

    /**
     * Returns an iterator over {@link UserMethodIdentifier}s.
     * 
     * @return the iterator.
     */
    public abstract Iterator<UserMethodIdentifier> getMethods();

    /**
     * Creates the <code>UserControl</code> control for this component.
     * 
     * @param listener
     *            the listener.
     * @return the created UserCodeControl.
     */
    public abstract UserCodeControl createControl(UserMethodListener listener);

    /** {@inheritDoc} */
    public Branch getParentBranch() {
        return parentBranch;
    }

    /** {@inheritDoc} */
    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

    /**
     * Invokes the user code.
     * 
     * @param id
     *            the method identifier to invoke.
     * @param arguments
     *            an array of arguments to pass. This may be zero length or <code>null</code>
     * @return the value of the method.
     * 
     * @throws UserMethodException
     *             if an error occurs.
     */
    protected abstract Object invoke(UserMethodIdentifier id, UserCodeArguments arguments)
            throws UserMethodException;

    /**
     * Executes the given method with the given arguments.
     * 
     * @param id
     *            Contains the identifier of the method to call.
     * 
     * @param arguments
     *            contains the argument to pass via invocation. If <code>null</code>, no arguments are passed.
     * 
     * @param expectedArgs
     *            Contains what arguments are expected to be passed in. Used in error messages.
     * 
     * @param scriptingContext
     *            A reference to the scripting context.
     * 
     * @return The return object from the callback.
     * 
     * @exception UserMethodException
     *                Thrown if the callback is incorrectly specified or should throw an exception.
     */
    public final Object invoke(UserMethodIdentifier id, UserCodeArguments arguments,
            ExpectedArgs expectedArgs, ScriptingContext scriptingContext) throws UserMethodException {
        // Arguments are checked against the declared count first, which may attach the context to
        // the caller's holder. For example, a method declaring two parameters, called with one
        // argument and a context, receives {arg, context}.
        UserCodeArguments args = ScriptingUtil.constructArguments(id.toString(), id
                .getArgumentCount(this), arguments, expectedArgs, scriptingContext);
        // This calls the protected two-argument overload, not this final method.
        return invoke(id, args);
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // This local value shadows the class constant and holds the class version written by
        // writeExternal.
        int version = in.readByteVersion();
        switch (version) {
        case 1:
            DeserializationUtil.createdObject(in, this);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Reads a <code>UserCode</code> component from the input stream.
     * 
     * @param in
     *            the stream to read from.
     * @param parent
     *            the parent for this instance.
     * @return the created instance.
     * @throws IOException
     *             if there is an I/O error.
     * @throws ClassNotFoundException
     *             if a class was not found.
     */
    public static UserCode readFrom(SerializationInput in, Branch parent) throws IOException,
            ClassNotFoundException {
        in.startClass();
        // writeOn writes 2, so meta versions up to 2 are accepted.
        int metaVersion = in.readByteVersion();
        if (metaVersion > 2) {
            throw new UnsupportedVersion(metaVersion);
        }
        String className = in.readClassName();
        // The stored name is passed through convertClassName before loading, so the loaded class
        // may differ from the name written.
        className = ScriptingLanguageManager.convertClassName(className);
        try {
            Class<?> theClass = Class.forName(className);
            UserCode code = (UserCode) theClass.newInstance();
            // The parent is set before readExternal, so reading can reach the enclosing branch.
            code.setParentBranch(parent);
            DeserializationUtil.createdObject(in, code);
            code.readExternal(in);
            in.endClass();
            return code;
        } catch (InstantiationException e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // This is the class version that readExternal checks, separate from the meta version in
        // writeOn.
        out.writeByteVersion(version);
    }

    /** {@inheritDoc} */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // The order is meta version, class name, then class content; readFrom reads them in the
        // same order.
        out.writeByteVersion(2); // the serialized class's version
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /**
     * Returns true if the object is true; false otherwise. If this object has a method which just returns a boolean then
     * this method should do it.
     * 
     * @param input
     *            the object to check to see whether it is true.
     * @return <code>true</code> if the object is true; <code>false</code> otherwise.
     * @throws UserMethodException
     *             if any problems occur during evaluation.
     */
    public abstract boolean isTrue(Object input) throws UserMethodException;

    /**
     * Gets the class of the UserLanguage for this instance.
     * 
     * @return the language class for this instance.
     */
    public abstract Class getLanguageClass();

    public UserLanguage getLanguage() {
        ScriptingLanguageManager slm = AppFeatureProvider
                .getAppFeature(ScriptingLanguageManager.class);
        return slm.getLanguage(getLanguageClass());
    }

    /**
     * Returns the UserMethodIdentifier for the given name.
     * 
     * @param methodId
     *            The name of the method.
     * @return The method associated with the name. This value may return <code>null</code> if there is no method by the
     *         given name.
     */
    public UserMethodIdentifier getMethodIdentifier(String methodId) {
        return getMethodIdentifier(methodId, false);
    }

    /**
     * Returns the UserMethodIdentifier for the given name.
     * 
     * @param methodId
     *            The name of the method. If overloading is supported this will be the full name of the method
     *            including the arguments. Otherwise this will be just the method name.
     * @param supportOverloading
     *            <code>true</code> if overloaded methods are supported by this language; <code>false</code> otherwise.
     * @return The method associated with the name. This value may return <code>null</code> if there is no method by the
     *         given name.
     */
    public UserMethodIdentifier getMethodIdentifier(String methodId, boolean supportOverloading) {
        Iterator<UserMethodIdentifier> methods = getMethods();
        while (methods.hasNext()) {
            UserMethodIdentifier id = methods.next();
            // Without overloading, only the method name is compared, so the first overload in
            // iteration order wins.
            String criteria = supportOverloading ? id.toString() : id.getMethodName();
            if (StringUtil.equals(criteria, methodId)) {
                return id;
            }
        } // end while
        // Null means no method matched; callers treat that as the method being absent.
        return null;
    }

    /**
     * Creates a new instance of this class.
     * <p>
     * The underlying class or function must be supported by this {@link UserCode}'s {@link UserLanguage}.
     * </p>
     * 
     * @return the created new instance.
     * @throws UserMethodException
     *             if there is error creating the instance.
     */
    public abstract Object newInstance() throws UserMethodException;

    /**
     * Gets the arguments that the user method is expecting, as given by the nearest {@link ExpectedArgsProvider}
     * branch. Without such a provider, {@link ExpectedArgs#UNSPECIFIED} is returned.
     * 
     * @return the expected arguments.
     */
    public ExpectedArgs getExpectedArgs() {
        ExpectedArgs ret = null;
        // since the user code contains the user method. we need to find if there is an component the user method to see
        // what the expected args are.
        ExpectedArgsProvider provider = (ExpectedArgsProvider) BranchUtil.getBranch(this,
                ExpectedArgsProvider.class);
        if (provider != null) {
            ret = provider.getExpectedArgs();
        } else {
            ret = ExpectedArgs.UNSPECIFIED;
        }
        return ret;
    }

} // class UserCode
