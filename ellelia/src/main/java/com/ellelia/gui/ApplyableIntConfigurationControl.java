package com.ellelia.gui;

import com.ellelia.util.Branch;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The <b>ApplyableIntConfigurationControl</b> class is the user interface
 * for an {@link ApplyableConfiguration} that wraps a single integer value.
 *
 * @see com.ellelia.gui.ApplyableStringConfigurationControl
 * @see com.ellelia.gui.ApplyableConfigurationPanel
 * @see com.ellelia.gui.ApplyableConfiguration
 * @see com.ellelia.gui.Applyable
 * @see com.ellelia.gui.ApplyableIntConfiguration
 */
public class ApplyableIntConfigurationControl extends JPanel implements Applyable {
    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
    /** 
     * {@link IntTextField} for this <b>ApplyableIntConfigurationControl</b>.
     */
    private IntTextField intField;
    
    /** An {@link ApplyableIntConfiguration} under control by this <b>ApplyableIntConfigurationControl</b>. */
    private ApplyableIntConfiguration config;

    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************

    /**
     * Constructs an <b>ApplyableIntConfigurationControl</b> to adjust a given
     * {@linkplain ApplyableIntConfiguration configuration} with a single integer input.
     * @param config an {@link ApplyableIntConfiguration} under control of this
     *        <b>ApplyableIntConfigurationControl</b>.
     * @param parentBranch a {@link Branch} that can be used to route UI actions.
     */
    public ApplyableIntConfigurationControl(ApplyableIntConfiguration config, Branch parentBranch) {
        super(new BorderLayout());
        setBorder(new TitledBorder(config.getName()));
        this.config = config;
        // The field starts from the configuration's current value and is seven columns wide.
        intField = new IntTextField(config.getInt(), 7);
        intField.setEnabled(config.getEnabled());
        add(intField);
    }

    
    // **************************************************************************
    // MODIFICATION
    // **************************************************************************
    
    /**
     * Accepts the user's modifications to this 
     * <b>ApplyableIntConfigurationControl</b>.
     */
    public void apply() {
        // Text that does not parse, such as an empty field or a lone "-", leaves the
        // configuration's value unchanged.
        config.setInt(intField.getValue());
    } 
    
    public void setEnabled(boolean enabled){
        super.setEnabled( enabled );
	    intField.setEnabled( enabled );
    }

    // **************************************************************************
    // Nested types
    // **************************************************************************
    
    private class IntTextField extends JTextField {
        private IntTextField(int defval, int size) {
            super(String.valueOf(defval), size);
        }
        protected Document createDefaultModel() {
            return new IntTextDocument();
        }
        /**
         * Reports only whether the text parses as an int. For example, "" or "-" gives false.
         */
        public boolean isValid() {
            try {
                Integer.parseInt(getText());
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        /**
         * Falls back to the configuration's current value whenever the text is not a parsable int.
         */
        private int getValue() {
            try {
                return Integer.parseInt(getText());
            } catch (NumberFormatException e) {
                return config.getInt();
            }
        }
        private class IntTextDocument extends PlainDocument {
            /**
             * Edits are accepted only if the resulting text, with a digit appended, parses as an
             * int. Rejected input is dropped silently. Because the appended digit multiplies the
             * value by ten, 214748364 can be typed but 2147483647 cannot.
             */
            public void insertString(int offs, String string, AttributeSet attributes) throws BadLocationException {
                // A null insertion leaves the document unchanged.
                if (string == null) {
                    return;
                }
        		String oldString = getText(0, getLength());
                String newString = oldString.substring(0, offs) + string + oldString.substring(offs);
        		try {
        		    // the trailing digit lets a lone minus sign through
        		    Integer.parseInt(newString + "0");
            	 	super.insertString(offs, string, attributes);
                } catch (NumberFormatException e) {}
            }
        }
    }
}
