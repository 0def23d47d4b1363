/*
 * Pairs a UserCode with a UserMethodIdentifier that names one method in it, and runs that method
 * by handing both to the code's invoke. When no code is passed in, the constructors ask the
 * ScriptingLanguageManager for default code, and the identifier then comes from that code. Code
 * set through a constructor or setUserCode gets this object as its parent branch. Persistence
 * writes a header (version 2 plus class name), then a body (version 1 plus flagged code and
 * identifier). readFrom reads the header, creates the named class, attaches a parent branch, then
 * reads the body. Editing goes through UserMethodControl, shown in a UserMethodDialog.
 */
package com.ellelia.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocationUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JDialog;

public class UserMethod implements Invocable, ControlFactory, ReadyProvider, RelocatableBranch {
    /**
     * Body format version, written by writeExternal and checked by readExternal. It is separate
     * from the header version 2 that writeOn writes and readFrom accepts.
     */
    private static final int version = 1;

    private UserCode code;
    private UserMethodIdentifier methodId;

    /**
     * Not part of the stored form: writeExternal never writes it, and readFrom sets it again when
     * loading.
     */
    private transient Branch parentBranch;

    /**
     * Returns null when no ScriptingLanguageManager feature is registered. The no-argument
     * constructors then end with both code and identifier null.
     */
    public static UserCode createDefaultUserCode() {
        ScriptingLanguageManager man = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
        UserCode code = null;
        if (man != null) {
            code = man.createDefaultUserCode();
        }
        return code;
    }

    public UserMethod() {
        this(createDefaultUserCode());
    }

    public UserMethod(Branch parent) {
        this(createDefaultUserCode());
        this.parentBranch = parent;
    }

    /**
     * Null code also yields a null identifier. Otherwise the code creates the identifier for its
     * own default method.
     */
    public UserMethod(UserCode theCode) {
        this(theCode, theCode == null ? null : theCode.createUserMethodIdentifier());
    }

    public UserMethod(UserCode theCode, UserMethodIdentifier theMethodId) {
        this(theCode, theMethodId, null);
    }

    /**
     * Registers this method as the code's parent branch, so the code's branch chain runs through
     * this object up to parent.
     */
    public UserMethod(UserCode theCode, UserMethodIdentifier theMethodId, Branch parent) {
        code = theCode;
        if (code != null) {
            code.setParentBranch(this);
        }
        methodId = theMethodId;
        this.parentBranch = parent;
    }
    @Override
    public Branch getParentBranch() {
        return this.parentBranch;
    }
    @Override
    public void setParentBranch(Branch parent) {
        this.parentBranch = parent;
    }
    @Override
     public Component createControl() {
        return this.createUserMethodControl();
    }

    public UserMethodControl createUserMethodControl() {
        return new UserMethodControl(this);
    }

    public String getName() {
        String name = null;
        if (methodId != null) {
            name = methodId.getMethodName();
        }
        return name;
    }

    /**
     * Both parts are needed to run anything. A missing code or identifier gives a
     * UserMethodException with the localized message, not a NullPointerException.
     */
    public Object invoke(UserCodeArguments args, ExpectedArgs expectedArgs, ScriptingContext context) throws UserMethodException {
        if (code == null || methodId == null) {
            throw new UserMethodException(ScriptingConstants.get("no.method.to.run"));
        }
        return code.invoke(methodId, args, expectedArgs, context);
    }

    /**
     * This method does not enforce expected args.
     * If possible, use {@link UserMethod#invoke(UserCodeArguments, ExpectedArgs, ScriptingContext)}.
     */
    @Deprecated
    @Override
    public Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException {
        // Passes ExpectedArgs.UNSPECIFIED, so the code gets no argument constraint.
        return invoke(args, ExpectedArgs.UNSPECIFIED, context);
    }

    /**
     * Code is not checked here. A method that is ready can still fail in invoke when its code is
     * null.
     */
    @Override
    public boolean isReady() {
        // Ready if a method name has been set
        if (methodId == null || methodId.getMethodName() == null) {
            return false;
        }
        return true;
    }

    public boolean isTrue(Object obj) throws UserMethodException {
        return code.isTrue(obj);
    }

    public UserCode getUserCode() {
        return code;
    }

    public UserMethodIdentifier getUserMethodIdentifier() {
        return methodId;
    }

    public void setUserCode(UserCode theCode) {
        code = theCode;
        code.setParentBranch(this);
    }

    public void setUserMethodIdentifier(UserMethodIdentifier id) {
        methodId = id;
    }

    /**
     * Reads the body in the same order writeExternal writes it: a presence flag and the code, then
     * a presence flag and the identifier. A false flag leaves that field as the constructor set
     * it. The code is read with this object as its parent.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
            case 1:
                boolean isCode = in.readBoolean("code");
                if (isCode) {
                    code = UserCode.readFrom(in, this);
                }
                boolean isMethodId = in.readBoolean("methodId");
                if (isMethodId) {
                    methodId = UserMethodIdentifier.readFrom(in);
                }
                // This report comes after both fields are read, whereas the listener call in
                // readFrom comes before the body is read.
                DeserializationUtil.createdObject(in, this);
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    public static UserMethod readFrom(SerializationInput in) throws IOException,
            ClassNotFoundException {
        return readFrom(in, null);
    }

    /**
     * The header must have meta version 0 to 2; for example, 3 throws UnsupportedVersion. The
     * stored class name goes through convertClassName before it is looked up. A plain UserMethod
     * is built with null parts. Any other class needs an accessible no-argument constructor, and
     * instantiation failures are wrapped in WrappedIOException.
     */
    public static UserMethod readFrom(SerializationInput in, Branch parent) throws IOException,
            ClassNotFoundException {
        in.startClass();
        int metaVersion = in.readByteVersion();
        if (metaVersion > 2) {
            throw new UnsupportedVersion(metaVersion);
        }
        String className = in.readClassName();
        className = ScriptingLanguageManager.convertClassName(className);
        UserMethod method;
        try {
            // Building directly with null parts skips the default-code lookup in the no-argument
            // constructor, because readExternal supplies the code.
            if (className.equals(UserMethod.class.getName())) {
                method = new UserMethod(null, null);
            } else {
                @SuppressWarnings("unchecked")
                Class<UserMethod> theClass =
                        (Class<UserMethod>) Class.forName(className);
                method = theClass.newInstance();
            }
            // Without a parent and without a registered base location,
            // fall back to the application's top-level parent branch.
            if (parent == null && BaseLocationUtil.getRegisteredBaseLocation() == null) {
                App theApp = App.getApp();
                if (theApp != null) {
                    parent = theApp.provideParentBranch();
                }
            }
            // The parent is attached before readExternal runs, so it is already in place while the
            // code and identifier are read.
            method.setParentBranch(parent);

            if (in instanceof DeserializationListenerProvider) {
                DeserializationListenerProvider provider = (DeserializationListenerProvider) in;
                DeserializationListener listener = provider.getDeserializationListener();
                // The listener gets the new object before any of its fields are filled in.
                if (listener != null) {
                    listener.createdObject(method);
                }
            }
            method.readExternal(in);
            in.endClass();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        return method;
    }

    /**
     * Must stay in step with readExternal: same flag names and the same order.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(version);
        out.writeBoolean((code != null), "code");
        if (code != null) {
            code.writeOn(out);
        }
        out.writeBoolean((methodId != null), "methodId");
        if (methodId != null) {
            methodId.writeOn(out);
        }
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // Header meta version. readFrom rejects anything above 2.
        out.writeByteVersion(2);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    @Override
    public String toString() {
        if (methodId == null || methodId.getMethodName() == null) {
            return ScriptingConstants.get("undefined.method");
        }
        return methodId.toString();
    }

    /**
     * Returns -1 when the code or identifier is missing, or when counting throws. The exception is
     * only logged, so callers must treat -1 as unknown.
     */
    public int getArgumentCount() {
        if (methodId == null || code == null) {
            return -1;
        }
        int count = -1;
        try {
            count = methodId.getArgumentCount(code);
        } catch (UserMethodException ume) {
            AppLogger.logException(ume);
        }
        return count;
    }

    /**
     * Two methods are equal only when both their code and their identifier match under
     * Util.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserMethod)) {
            return false;
        }
        UserMethod um = (UserMethod) o;
        if (!Util.equals(code, um.code)
                || !Util.equals(methodId, um.methodId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the code. Methods that differ only in identifier share a hash, which still
        // agrees with equals.
        return (code == null) ? 0 : code.hashCode();
    }

    public javax.swing.JDialog createDialog(MouseEvent mouse) {
        return createDialog(mouse, false);
    }

    /**
     * readOnly disables the whole control. The dialog is built with displayFlag false, so it is
     * not shown here and the caller must display it.
     */
    public javax.swing.JDialog createDialog(MouseEvent mouse, boolean readOnly) {
        UserMethodControl control = createUserMethodControl();
        control.setEnabled(!readOnly);
        return new UserMethodDialog(control, false);
    }

    /**
     * Falls back to UNSPECIFIED when there is no code, which matches what the deprecated invoke
     * passes.
     */
    public ExpectedArgs getExpectedArgs() {
        if (code != null) {
            return code.getExpectedArgs();
        } else {
            return ExpectedArgs.UNSPECIFIED;
        }
    }
}
