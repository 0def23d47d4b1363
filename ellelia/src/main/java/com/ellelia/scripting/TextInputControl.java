package com.ellelia.scripting;

import com.ellelia.gui.Applyable;

import javax.swing.JPanel;

/**
 * Allows for customized control types to be created. <p/> <b>Note:</b> When creating user controls the setText method
 * may be called before the controls appear as no layout may have currently appeared. So the underlying component may
 * not exist. So on setText, it is necessary to save the text to display into the underlying object, then when displayed
 * add the text as needed.
 */
public abstract class TextInputControl extends JPanel implements Applyable {

    /**
     * Contains a representation of the text input.
     */
    protected TextInput textInput;

    /**
     * The control which contains this instance. This value may be <code>null</code>.
     */
    protected ScriptedCodeControl control;


    /**
     * Constructs an insance for a TextInput.
     * 
     * @param input For which this control is created.
     */
    public TextInputControl(TextInput input) {
        super();
        // The input is shared with its creator, so apply changes that object directly.
        textInput = input;
    }


    /**
     * Creates a copy of this user's control.
     * 
     * @return The result.
     */
    public TextInput createTextInput() {
        // This builds a separate TextInput from the current UI text with the same parent. The held
        // textInput is left untouched.
        return new TextInput(textInput.getParentBranch(), getText());
    }


    /** {@inheritDoc} */
    public void apply() {
        // The UI text is written into the shared input, and null becomes "".
        textInput.setText(getText());
    }


    /**
     * Gets the current representation of the text from the UI.
     * 
     * @return The current text which is in the UI.
     */
    public abstract String getText();


    /**
     * Connects this control to a {@link ScriptedCodeControl}. The default is not to connect to a control.
     * 
     * @param c The control to connect this to.
     */
    public void connect(ScriptedCodeControl c) {
        // This only records the control; it stays null when connect is never called.
        control = c;
    }

} // class TextInputControl
