package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.StickyFileChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.PlainDocument;

/**
 * A panel containing a label, a text field, and an optional button.
 */
public class TextFieldPanel extends JPanel implements DialogListenerExcluder {
    protected JLabel label;
    protected JTextField field;
    protected JButton button;

    protected Vector listeners;

    protected boolean browseDir = false;
    protected String browseTitle = null;

    protected Vector filters;
    protected boolean sticky = true;

    /**
     * Leaves every component and listeners null; a subclass using this constructor must call
     * initialize before any method that touches field or listeners.
     */
    protected TextFieldPanel() {
        super(new GridBagLayout());
    }

    /**
     * Constructor with browse button.
     * @param labelText text of label
     * @param fieldText text of text field (can be null)
     * @param browseTitle title of browse chooser dialog (null if no browse button)
     */
    public TextFieldPanel(String labelText, String fieldText, String browseTitle) {
        this(labelText, fieldText, browseTitle, false);
    }

    /**
     * Constructor without browse button.
     * @param labelText text of label
     * @param fieldText text of text field (can be null)
     */
    public TextFieldPanel(String labelText, String fieldText) {
        this(labelText, fieldText, null);
    }

    /**
     * Constructor without browse button.
     * @param labelText text of label
     * @param fieldText text of text field (can be null)
     * @param isPassword true if the content is a password
     */
    public TextFieldPanel(String labelText, String fieldText, boolean isPassword) {
        this(labelText, fieldText, null, isPassword);
    }

    /**
     * Constructor with an empty field and no browse button.
     * @param labelText text of label
     */
    public TextFieldPanel(String labelText) {
        this(labelText, null, null);
    }

    /**
     * Constructor
     * @param labelText text of label
     * @param fieldText text of text field (can be null)
     * @param browseTitle title of browse chooser dialog (null if no browse button)
     * @param isPassword true if the content is a password
     */
    public TextFieldPanel(String labelText, String fieldText, String browseTitle,
            boolean isPassword) {
        super(new GridBagLayout());
        initialize(labelText, fieldText, browseTitle, isPassword);
    }

    /**
     * Initialize the state, and layout the components.
     */
    protected void initialize(String labelText, String fieldText, String browseTitle,
            boolean isPassword) {

        this.browseTitle = browseTitle;

        // GridBagLayout.setConstraints stores a copy of c, so changing c afterwards for the field
        // and button leaves earlier components where they were.
        GridBagLayout bag = (GridBagLayout) getLayout();
        final GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 0;
        c.insets.bottom = 0;

        // create the text field
        if (isPassword) {
            field = new JPasswordField();
        } else {
            field = new JTextField();
        }
        // The field must keep a MyDocument, because setText casts to it to find the writing
        // thread.
        MyDocument doc = new MyDocument();
        field.setDocument(doc);
        ClipboardUtil.addMenu(field);

        // The label takes c with its default RELATIVE position, before gridx is set for the field.
        if (labelText != null) {
            label = createLabel(labelText);
            label.setBorder(new EmptyBorder(0, 0, 0, 5));
            label.setLabelFor(field);
            bag.setConstraints(label, c);
            add(label);
        }

        // Initial text is set before the document listener is attached, so it fires no
        // textChanged. listeners is also still null here.
        field.setText(fieldText);
        field.getDocument().addDocumentListener(new DocumentListener() {

            // A PlainDocument carries no styling, so only inserts and removals mean the text
            // changed.
            public void changedUpdate(DocumentEvent e) {
            }

            // Replacing non-empty text with non-empty text notifies twice: once from removeUpdate
            // and once from insertUpdate.
            public void insertUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireTextChanged();
            }

        });

        // The field sits at gridx 1 and is the only component given extra width (weightx 1.0).
        c.gridx = 0;
        c.gridy = 0;
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0F;
        bag.setConstraints(field, c);
        add(field);

        // add the optional browse button
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0F;

        // Without a browse title no button is created and button stays null, so callers of
        // getButton must handle null.
        if (browseTitle != null) {
            button = new JButton(GuiConstants.get("browse") + "...");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    JFileChooser fileChooser = createFileChooser();
                    if (fileChooser.showOpenDialog(TextFieldPanel.this) == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        field.setText(file.toString());
                        // fileSelected runs after the path is in the field, so overrides see the
                        // new text. textChanged listeners have already fired by then.
                        fileSelected();
                    }
                }
            });
            c.gridx++;
            bag.setConstraints(button, c);
            add(button);
        }

        // Created last, so addTextFieldListener and fireTextChanged need initialize to have run.
        listeners = new Vector();
    }

    protected void fileSelected() {
    }

    /**
     * Adds the listener.
     */
    public void addTextFieldListener(TextFieldListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Sends text changed events to any interested listeners.
     */
    protected void fireTextChanged() {
        // Listeners are notified in registration order, and one added twice is notified twice.
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            TextFieldListener l = (TextFieldListener) e.nextElement();
            l.textChanged();
        }
    }

    public String getText() {
        return field.getText();
    }

    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        if (label != null) {
            label.setEnabled(flag);
            label.repaint();
        }
        field.setEnabled(flag);
        if (button != null) {
            button.setEnabled(flag);
        }
    }

    /**
     * If the caller is the thread writing the document, for example a TextFieldListener reacting
     * to an edit, the new text is dropped without notice. AbstractDocument also rejects mutation
     * from inside its own notification with IllegalStateException.
     */
    public void setText(String text) {
        MyDocument doc = (MyDocument) field.getDocument();

        /**
        * If the call comes from the thread currently writing to the
        * document, then do nothing.  This prevents the field listener
        * system from continually recalling a listener.
        * It also prevents from setting the text within an edit, and
        * swallowing whatever is currently in the edit.
        */
        if (doc.getCurrentThread() != Thread.currentThread()) field.setText(text);
    }

    /**
     * Sets the mnemonic for the panel label.
     */
    public void setMnemonic(char key) {
        if (label != null) label.setDisplayedMnemonic(key);
    }

    /**
     * Sets the mnemonic for the browse button.
     */
    public void setBrowseMnemonic(char key) {
        if (button != null) button.setMnemonic(key);
    }

    public void addActionListener(ActionListener l) {
        field.addActionListener(l);
    }

    /**
     * Focus listeners go to the field, not the panel; if there is no field yet they are dropped.
     */
    public void addFocusListener(FocusListener l) {
        if (field != null) field.addFocusListener(l);
    }

    /**
     * Key listeners go to the field only, not the panel.
     */
    public void addKeyListener(KeyListener l) {
        field.addKeyListener(l);
    }

    public void setBrowseDir(boolean b) {
        browseDir = b;
    }

    public JLabel getLabel() {
        return label;
    }

    public JTextField getTextField() {
        return field;
    }

    public JButton getButton() {
        return button;
    }

    /**
     * Returns a file chooser useful for the selection the source file.
     */
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser;
        if (sticky) {
            fileChooser = new StickyFileChooser();
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.setDialogTitle(browseTitle);
        if (browseDir) {
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        if (filters != null) {
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                fileChooser.addChoosableFileFilter((FileFilter) it.next());
            }
        }

        return fileChooser;
    }

    /**
     * Filters are kept in insertion order and added to each new chooser in that order.
     */
    public void addChoosableFileFilter(FileFilter filter) {
        if (filters == null) {
            filters = new Vector();
        }

        filters.add(filter);
    }

    public void setSticky(boolean b) {
        sticky = b;
    }

    public void setColumns(int columns) {
        field.setColumns(columns);
    }

    /**
     * Creates a label instance for the panel.
     * @return a label instance.
     */
    protected JLabel createLabel(String newLabel) {
        return (new JLabel(newLabel));
    }

    /**
    * A simple extension that allows us to determine if we are calling in from a watcher
    * on a Thread that should be ignored.
    */
    private class MyDocument extends PlainDocument {
        /** Returns the thread currently writing to the document. */
        public Thread getCurrentThread() {
            return getCurrentWriter();
        }
    }

}
