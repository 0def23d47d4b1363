package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.util.Argv;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The <b>ArgvControl</b> class is a JPanel containing two text fields,
 * one for the executable file and another field for the arguments to pass to
 * that executable's command line. Uses an {@link Argv} object for its
 * initialization values.
 * <P>
 * 
 * The "Executable:" field contains editable text that forms the command for
 * this control; "Arguments:" is a field of editable text for the optional
 * arguments to pass on the command line with the executable. And "Browse..." is
 * a button that opens a file chooser for locating the executable on disk.
 */
public class ArgvControl extends JPanel {
    // **************************************************************************
    // CONSTANTS
    // **************************************************************************

    private static final String STR_ARGUMENTS = GuiConstants.get("arguments");
    private static final String STR_BROWSE = GuiConstants.get("browse");
    private static final String STR_EXECUTABLE = GuiConstants.get("executable");
    private static final String STR_EXECUTABLES = GuiConstants.get("executables");
    private static final String STR_SET_TOOL_EXECUTABLE = GuiConstants.get("set.tool.executable");
    
    /**
     * These extensions are offered by the file chooser only on Windows.
     */
    private static final String NL_EXE = "exe";
    private static final String NL_COM = "com";
    private static final String NL_BAT = "bat";
    private static final String NL_OS_NAME = "os.name";
    private static final String NL_ELLIPSIS = "...";
    private static final String NL_WIN = "Win";
    
    /** Mnemonic value meaning that no mnemonic is displayed on a label. */
    public static char NO_MNEMONIC = '\0';
    
    // **************************************************************************
    // FIELDS
    // **************************************************************************

    /**
     * A {@link JTextField} component allowing the user to edit the executable
     * path or command for this <b>ArgvControl</b>.
     */
    private JTextField executableField;

    /**
     * A {@link JTextField} component allowing the user to edit the arguments for
     * the command line of this <b>ArgvControl</b>.
     */
    private JTextField argumentsField;

    /**
     * {@link JLabel} component for this <b>ArgvControl</b>'s executableField.
     */
    private JLabel exeLabel;
    
    /**
     * {@link JLabel} component for this <b>ArgvControl</b>'s argumentsField.
     */
    private JLabel argLabel;

    /**
     * TitledBorder for this ArgControl containing all of the text field
     * components.
     */
    private DisableableTitledBorder titledBorder;

    /** GridBagLayout for this ArgvControl. */
    protected GridBagLayout bag;

    /** Instance of GridBagConstraints shared by all constraints. */
    protected GridBagConstraints c;

    /**
     * Button for this <b>ArgvControl</b> that brings up a {@link JFileChooser}
     * for this <b>ArgvControl</b>.
     * 
     * @see javax.swing.JFileChooser
     */
    private JButton browseButton;

    /**
     * An <b>Argv</b> for this <b>ArgvControl</b>.
     * 
     * @see com.ellelia.util.Argv
     */
    private Argv argv;

    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************

    /**
     * Constructs a new <b>ArgvControl</b> with the specified initial Argv for
     * its executable path and arguments sections.
     */
    public ArgvControl(Argv anArgv) {
        this(anArgv, null);
    }

    /**
     * Constructs a new <b>ArgvControl</b> with the specified initial
     * {@link Argv} and title for its executable path and arguments sections.
     */
    public ArgvControl(Argv anArgv, String title) {
        // Uses 'E' and 'A' as the default mnemonics for the executable and arguments labels.
        this(anArgv, title, 'E', 'A');
    }

    /**
     * Constructs a new <b>ArgvControl</b> with the specified initial
     * {@link Argv}, title and mnemonics for its executable path and arguments
     * sections. A mnemonic of NO_MNEMONIC leaves its label without one.
     */
    public ArgvControl(Argv argv, String title, char executableMnemonic,
            char argumentsMnemonic)
    {
        super(new GridBagLayout());
        this.argv = argv;

        // Without a title there is no border, and titledBorder stays null; setEnabled checks for
        // that.
        if (title != null) {
            // Create the titled border containing all of the text field
            // components.
            titledBorder = new DisableableTitledBorder(null, title,
                    TitledBorder.LEFT, TitledBorder.TOP);
            setBorder(new CompoundBorder(titledBorder, new EmptyBorder(2, 5, 5,
                    5)));
        }

        // Initialize the GridBagLayoutManager
        bag = (GridBagLayout) getLayout();
        // One constraints object is changed step by step by the three add methods. Each method
        // inherits the anchor, fill, weightx and gridy left by the one before, so their order, and
        // any override, affects the later rows.
        c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        // The browse button must come after the executable field so that it inherits gridy 0 and
        // sits on the same row.
        addExecutableControl(executableMnemonic);
        addBrowseButtonControl();
        addArgumentsControl(argumentsMnemonic);
    }

    // **************************************************************************
    // QUERIES
    // **************************************************************************

    /**
     * Add the executable text field to this ArgvControl. Subclasses should
     * override this method if they wish to add it in some other arrangement.
     */
    protected void addExecutableControl(char executableMnemonic) {
        // Layout the Executable Field
        c.anchor = GridBagConstraints.EAST;
        // Row 0, column 0: the label is right-aligned against its field.
        c.gridx = 0;
        c.gridy = 0;
        exeLabel = new JLabel(STR_EXECUTABLE);
        
        if (executableMnemonic != NO_MNEMONIC) {
            exeLabel.setDisplayedMnemonic(executableMnemonic);
        }
        
        bag.setConstraints(exeLabel, c);
        add(exeLabel);
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The executable field takes all extra horizontal space in the row.
        c.weightx = 1;
        executableField = new JTextField(20);
        ClipboardUtil.addMenu(executableField);
        exeLabel.setLabelFor(executableField);
        
        // The first element of argv is the executable; if argv is empty, the field is left blank.
        if (argv.size() > 0) {
            executableField.setText(argv.getArg(0));
        }
        
        bag.setConstraints(executableField, c);
        add(executableField);
    }

    /**
     * Add the browse button to this ArgvControl. The button opens a
     * {@link JFileChooser}. Subclasses should override this method if they wish
     * to add it in some other arrangement.
     */
    protected void addBrowseButtonControl() {
        // Layout the Browse... Button
        c.gridx = 2;
        // A weight of zero keeps the button at its preferred width in column 2.
        c.weightx = 0;
        browseButton = new JButton(STR_BROWSE + NL_ELLIPSIS); //$NON-NLS-1$
        
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The chooser opens at the path currently typed in the field.
                JFileChooser fileChooser = new StickyFileChooser(executableField.getText());
                
                // if the operating system is Windows, offer BAT, COM, EXE
                // filter. Otherwise, allow any file.
                if (System.getProperty(NL_OS_NAME).startsWith(NL_WIN)) { //$NON-NLS-1$
                    String[] exts = new String[] { NL_BAT, NL_COM, NL_EXE };
                    ExtensionFileFilter filter = new ExtensionFileFilter(exts, STR_EXECUTABLES);
                    fileChooser.setFileFilter(filter);
                }      
                
                fileChooser.setDialogTitle(STR_SET_TOOL_EXECUTABLE);
                
                // Only an approved choice changes anything. The chosen path replaces the field
                // text, and argv is rebuilt straight away from both fields.
                if (fileChooser.showOpenDialog(ArgvControl.this) == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    executableField.setText(file.toString());
                    changeArgv();
                }
            }
        });
        
        bag.setConstraints(browseButton, c);
        add(browseButton);
    }
    
    /**
     * Add the arguments text field to this ArgvControl. Subclasses should
     * override this method if they wish to add it in some other arrangement.
     */
    protected void addArgumentsControl(char argumentsMnemonic) {
        // Layout the Arguments Field
        argLabel = new JLabel(STR_ARGUMENTS); //$NON-NLS-1$

        c.gridx = 0;
        // The arguments row starts with the anchor, fill and weightx left over from the rows
        // above.
        c.gridy = 1;
        
        if (argumentsMnemonic != NO_MNEMONIC) {
            argLabel.setDisplayedMnemonic(argumentsMnemonic);
        }
            
        bag.setConstraints(argLabel, c);
        add(argLabel);
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Spanning two columns puts the arguments field under both the executable field and the
        // browse button.
        c.gridwidth = 2;
        argumentsField = new JTextField(30);
        ClipboardUtil.addMenu(argumentsField);
        argLabel.setLabelFor(argumentsField);
        
        argumentsField.setText(argv.argsAsString());
		bag.setConstraints(argumentsField, c);
        
		add(argumentsField);
    }

    // **************************************************************************
    // MODIFICATION
    // **************************************************************************

    /** Rebuilds the argv from the executable and arguments fields. */
    protected void changeArgv() {
        // Rebuilds argv from the fields. A blank executable leaves argv empty even if arguments
        // were typed; for example, executable "  " with arguments "-x" gives an empty argv.
        argv.removeAllElements();
        String s = executableField.getText().trim();
        
        if (s.length() > 0) {
            argv.addArg(s);
            
            // The arguments field can be null when addArgumentsControl is overridden and never
            // creates it.
            if (argumentsField != null) {
                argv.parseArgs(argumentsField.getText());
            }
        }
    }
    
    /**
     * Returns the executable string in the executable text field.
     */
    public String getExecutable() {
        return executableField.getText().trim();
    }
    
    /**
     * Returns the argv for this <b>ArgvControl</b>.
     */
    public Argv getArgv() {
        // Returns the live argv. Typed edits reach it only through changeArgv, that is, by
        // setValues, a browse selection or setArgv.
        return argv;
    }

    public void addActionListener(ActionListener l){
        // Both fields fire the listener when Enter is pressed.
        executableField.addActionListener(l);
        
        if(argumentsField != null){
            argumentsField.addActionListener(l);
        }
    }
    
    /**
     * Copies the current field text into argv.
     */
    public void setValues(){
        changeArgv();
    }

    /**
     * Set the enabled state of this <b>ArgvControl</b>.
     */
    public void setEnabled(boolean b) {
        executableField.setEnabled(b);
        exeLabel.setEnabled(b);
        
        if (argumentsField != null){
            argumentsField.setEnabled(b);
        }
        
        if (argLabel != null ) {
            argLabel.setEnabled(b);
        }

        browseButton.setEnabled(b);
        
        if (titledBorder != null){        
            titledBorder.setEnabled(this, b);
        }
    }

    public void setArgv(Argv arg) {
        // Passing the same instance does nothing. Otherwise the current field text is first
        // written into the outgoing argv, and then the fields are reloaded from the new one.
        if (arg != argv) {
            changeArgv();
            this.argv = arg;
            
            if (argv.size() > 0) {
                executableField.setText(argv.getArg(0));
            } else {
                executableField.setText("");
            }
			
            // A null arguments field means the arguments part was not added, so only the
            // executable is reloaded.
            if (argumentsField != null) {
                argumentsField.setText(argv.argsAsString());
            }
        }
    }
}
