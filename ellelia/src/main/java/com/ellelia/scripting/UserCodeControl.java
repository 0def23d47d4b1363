package com.ellelia.scripting;

import com.ellelia.gui.Applyable;
import com.ellelia.util.AppFeatureProvider;

import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Abstract class used to customize {@code UserCode}.  Provides control for
 * defining a custom language
 * and choices for user defined methods.  This control is displayed in
 * the <i>define method</i> dialog in {@code UserMethodDialog}.
 *
 * @see UserMethodDialog
 * @see UserCode#createControl
 */
public abstract class UserCodeControl extends JPanel implements Applyable {
    /**
     * Creates the new control with the {@code UserCode}
     * containing the last custom settings.
     */
    public UserCodeControl(UserCode c) {
    }

    /**
     * Returns a list of {@code UserMethodIdentifier}'s representing the choices
     * typically for a menu.
     *
     * @return an {@code Iterator} of {@code UserMethodIdentifier}
     */
    public abstract Iterator<UserMethodIdentifier> getMethods();

    /**
     * Returns the {@code UserCode} instance. {@code evaluateInput()} method is
     * expected to be called before calling this method.
     *
     * @see #evaluateInput
     */
    public abstract UserCode getUserCode();

    /**
     * Builds a new UserCode from the control's current input. UserMethodControl.createUserMethod
     * uses this, while apply() works on getUserCode().
     */
    public abstract UserCode createUserCode();

    /**
     * Evaluates user input and updates the {@code UserCode} instance as
     * appropriate.
     *
     * @return {@code true} if the user input can be evaluated and {@code false}
     *         if there is a problem.
     */
    public abstract boolean evaluateInput();

    /**
     * Stores the language of this control's code as the manager's default language. It calls
     * getUserCode(), so that code must be non-null when apply() runs.
     */
    public void apply() {
        ScriptingLanguageManager slm = AppFeatureProvider.getAppFeature(com.ellelia.scripting.ScriptingLanguageManager.class);
        slm.setDefaultLanguage(getUserCode().getLanguageClass());
    }

}
