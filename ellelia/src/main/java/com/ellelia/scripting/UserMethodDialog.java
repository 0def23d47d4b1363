/*
 * OK/Cancel dialog that wraps a UserMethodControl. On OK it applies the control and then notifies
 * registered ApplyListeners. It closes only if the control reports valid input, so invalid input
 * keeps it open. The constructors differ in whether display is called right away: the
 * title-and-modal form always displays, and the displayFlag forms display only when the flag is
 * true.
 */
package com.ellelia.scripting;

import com.ellelia.gui.ApplyListener;
import com.ellelia.gui.ApplyListenerContainer;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.util.EmptyIterator;

import java.util.Iterator;
import java.util.Vector;

public class UserMethodDialog extends OkCancelDialog implements
        ApplyListenerContainer {
    private static final String STR_CUSTOMIZE_METHOD =
            ScriptingConstants.get("customize.method");

    protected UserMethodControl methodControl;
    /**
     * Created on the first addApplyListener and null until then; removal and notification both
     * handle that null.
     */
    protected Vector applyListeners;

    public UserMethodDialog(UserMethodControl c) {
        this(c, STR_CUSTOMIZE_METHOD);
    }

    public UserMethodDialog(UserMethodControl c, String title) {
        this(c, title, false);
    }

    /** The modal argument has no effect. */
    public UserMethodDialog(UserMethodControl c, String title, boolean modal) {
        // Displays immediately, unlike the displayFlag constructors.
        super(c, title);
        this.methodControl = c;
        display();
    }

    /** @param displayFlag dialog to be displayed only when passed true */
    public UserMethodDialog(UserMethodControl c, boolean displayFlag) {
        this(c, STR_CUSTOMIZE_METHOD, displayFlag, false);
    }

    /**
     * The modal argument has no effect.
     *
     * @param displayFlag dialog to be displayed only when passed true
     */
    public UserMethodDialog(UserMethodControl c, String title, boolean displayFlag, boolean modal) {
        super(c, title);
        this.methodControl = c;
        if (displayFlag) {
            display();
        }
    }

    @Override
     protected void onOk() {
        // Apply runs before the listeners, so they see the updated method. Listeners are notified
        // even when the input turns out invalid and the dialog stays open.
        methodControl.apply();
        this.callApplyListeners();

        if (methodControl.isMethodValid()) {
            this.close();
        }
    }

    @Override
     public void addApplyListener(ApplyListener applyListener) {
        if (applyListeners == null) {
            applyListeners = new Vector();
        }

        applyListeners.add(applyListener);
    }

    @Override
    public void removeApplyListener(ApplyListener applyListener) {
        if (applyListeners != null) {
            applyListeners.remove(applyListener);
        }
    }

    public void callApplyListeners() {
        if (applyListeners == null) {
            return;
        }

        Iterator iter = applyListeners.iterator();

        while (iter.hasNext()) {
            ((ApplyListener) iter.next()).applyPerformed();
        }
    }

    public UserMethodControl getUserMethodControl() {
        return methodControl;
    }

    /**
     * Builds the dialog and displays it at once, then reads the methods from whatever code control
     * is visible once display returns. It returns an empty iterator when no code control is
     * visible.
     */
    public static Iterator getMethodsFromModalDialog(UserMethodControl control,
            String title) {
        UserMethodDialog dialog = new UserMethodDialog(control, title, true);
        UserCodeControl currentControl = dialog.methodControl.getCurrentUserCodeControl();
        return (currentControl != null) ? currentControl.getMethods() : new EmptyIterator();
    }

}
