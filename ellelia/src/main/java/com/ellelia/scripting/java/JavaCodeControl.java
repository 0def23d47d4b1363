/*
 * Swing panel for editing the class name of a JavaCode. It shows a label and a text field on one
 * row, and every edit to the field recomputes the method list for the typed name and hands it to
 * the listener, so the method choices follow the text as it is typed. The typed name reaches the
 * code only when apply is called, while createUserCode builds a separate JavaCode from it.
 * evaluateInput checks that a non-empty name can be loaded.
 */
package com.ellelia.scripting.java;

import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeControl;
import com.ellelia.scripting.UserMethodListener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ClassUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * User panel for the Java language.
 * 
 * @see com.ellelia.scripting.UserCodeControl
 */
public class JavaCodeControl extends UserCodeControl {
    /**
     * The code being edited; its class name changes only through apply.
     */
    private JavaCode code;
    private JTextField classField;
    /**
     * Receives the recomputed method list after each edit to the class field.
     */
    private UserMethodListener listener;

    /**
     * Constructs a new <code>JavaCodeControl</code>.
     * 
     * @param theCode user code
     * @param theListener user method listener
     * @see JavaCode#createControl
     * @see #apply
     * @see #createUserCode
     */
    public JavaCodeControl(final JavaCode theCode, final UserMethodListener theListener) {
        super(theCode);
        code = theCode;
        listener = theListener;
        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        // The label takes one cell with no extra width; the field then ends the row and takes all
        // the horizontal growth.
        c.weightx = 0;
        c.gridwidth = 1;
        setBorder(new EmptyBorder(4, 4, 4, 4));

        final JLabel label = new JLabel(ScriptingConstants.get("class"));
        bag.setConstraints(label, c);
        add(label);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        // Starts with the code's current name; a null name gives an empty field.
        classField = new JTextField(code.getClassName());
        bag.setConstraints(classField, c);
        add(classField);
        
        // All three document events get the same response, so typing, deleting or pasting each
        // triggers a fresh reflective scan of the named class.
        classField.getDocument().addDocumentListener(
                new DocumentListener() {
                    public void changedUpdate(final DocumentEvent event) {
                        JavaCodeControl.this.listener.methodsChanged(getMethods());
                    }
                    public void insertUpdate(final DocumentEvent event) {
                        JavaCodeControl.this.listener.methodsChanged(getMethods());
                    }
                    public void removeUpdate(final DocumentEvent event) {
                        JavaCodeControl.this.listener.methodsChanged(getMethods());
                    }
                });
    }

    /**
     * Retrieves available methods for this code.
     * 
     * @return methods iterator
     */
    public Iterator getMethods() {
        // Uses the field text, not the stored class name, so the list reflects edits not yet
        // applied.
        return code.getMethods(getClassName());
    }

    /**
     * Retrieves the class name entered in the class field.
     * 
     * @return class name
     */
    public String getClassName() {
        // Surrounding whitespace is removed so a name typed with stray spaces still resolves.
        return classField.getText().trim();
    }

    /**
     * @see #getClassName
     * @see JavaCode#setClassName
     */
    public void apply() {
        super.apply();

        // Runs after the superclass apply and copies the trimmed field text into the code.
        code.setClassName(getClassName());
    }
    
    public UserCode getUserCode() {
        return code;
    }
    
    public UserCode createUserCode() {
        // Leaves the edited code untouched.
        return new JavaCode(getClassName());
    }

    /**
     * @see #getClassName
     */
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);

        classField.setEnabled(enabled);
    }

    public boolean evaluateInput() {
        boolean isValid = true;
        final String className = getClassName();
        // An empty name counts as valid; only a non-empty name is loaded to check it.
        if (className != null && className.length() > 0) {
            try {
                // Each failure kind gets its own message: the class is missing, a class needed to
                // define it is missing, or it was compiled for a newer Java than the running one,
                // whose version is shown.
                ClassUtil.forName(className);
            } catch (ClassNotFoundException e) {
                isValid = false;
                AppLogger.showMessage(ScriptingConstants.get("class.was.not.found", new Object[] { className }), 
                        0);
            } catch (NoClassDefFoundError e) {
                isValid = false;
                AppLogger.showMessage(ScriptingConstants.get("class.definition.is.not.defined", new Object[] { className }),
                        0);
            } catch (UnsupportedClassVersionError e) {
                isValid = false;
                AppLogger.showMessage(ScriptingConstants.get("newer.java.class.version", 
                        new Object[] { className, System.getProperty("java.version") }), 0);
            }
        }
        return isValid;
    }
}
