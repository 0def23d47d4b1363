/*
 * Builds a Swing form for editing a DbAccount: an optional name row, a pair of radio buttons that
 * choose between a properties-file location and the local driver/URL/username/password panel, and
 * buttons to reload or export settings. Edits stay in the controls until apply() or getAccount()
 * pushes them into the account, first through the config panel's own apply and then through
 * updateAccount() for the name, the file location and the import flag. The radio listeners and
 * setEnabled keep the file control and the local settings panel in opposite enabled states, and
 * keepDisabled lets a holder freeze the whole form.
 */
package com.ellelia.db;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GuiConstants;
import com.ellelia.property.PropertyUserProvider;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.FileInputControl;
import com.ellelia.swing.StickyFileChooser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DbAccountPanel extends JPanel implements PropertyUserProvider,
        Applyable {

    private static final String STR_DATABASE_CONFIGURATION = GuiConstants
            .get("database.configuration"); //$NON-NLS-1$
    private static final String STR_EXPORT_SETTINGS = GuiConstants
            .get("export.configuration.settings"); //$NON-NLS-1$
    private static final String STR_FILE = GuiConstants.get("file2"); //$NON-NLS-1$
    private static final String STR_LOCAL = GuiConstants.get("local"); //$NON-NLS-1$
    private static final String STR_NAME = GuiConstants.get("name"); //$NON-NLS-1$
    private static final String STR_REFRESH_CONFIGURATION_SETTINGS = GuiConstants
            .get("refresh.configuration.settings"); //$NON-NLS-1$

    /**
     * Used as the filter extension by both the export chooser and the file input control, and
     * passed when the export file name lacks an extension.
     */
    private static final String NL_PROPERTIES_EXT = "properties"; //$NON-NLS-1$
    private static final String NL_PROPERTIES_FILES = "Properties Files"; //$NON-NLS-1$

    private DbAccount account;

    /**
     * Account name.
     */
    private JTextField nameField;
    /**
     * Border to allow for disablement in the GUI.
     */
    private DisableableTitledBorder dbBorder;
    /**
     * Flag indicating whether this panel should ignore {@link #setEnabled(boolean)}
     */
    private boolean keepDisabled = false;
    /**
     * Name field label to allow for disablement in the GUI.
     */
    private JLabel nameLabel;
    
    /**
     * This button indicates that we will use an external file's F/N/U/P
     */
    private JRadioButton useImportedButton;
    /**
     * This button indicates that we will use our F/N/U/P
     */
    private JRadioButton useLocalButton;
    /**
     * Local panel for configuration - "Driver URL, Username, Password"
     */
    private DbConfigSettingsPanel configPanel;
    /*
     * Button for reading configuration settings from external file 
     */
    private JButton refreshDataButton;
    /*
     * Button for exporting configuration settings to an external file 
     */
    private JButton exportButton;
    /**
     * File input control
     */
    private FileInputControl fic;

    /**
     * When useNameField is false, nameField and nameLabel stay null, so setEnabled and
     * updateAccount check nameField before touching either one.
     */
    public DbAccountPanel(DbAccount anAccount, boolean useNameField) {
        super();
        this.account = anAccount;

        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);

        dbBorder = new DisableableTitledBorder(STR_DATABASE_CONFIGURATION);
        setBorder(dbBorder);

        // One constraints object is reused for every component; each row's last component takes
        // REMAINDER so the next component starts a new row, and the narrow leading cells reset
        // gridwidth and weightx.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        if (useNameField) {
            nameLabel = new JLabel(STR_NAME);
            bag.setConstraints(nameLabel, c);
            add(nameLabel);

            // Weight 1 lets the text field take the spare width of its row.
            c.weightx = 1.0;
            c.gridwidth = GridBagConstraints.REMAINDER;
            nameField = new JTextField(account.getName());
            ClipboardUtil.addMenu(nameField);
            bag.setConstraints(nameField, c);
            add(nameField);
        }

        // The group keeps only one of the two radio buttons selected; the initial choice comes
        // from the account's import flag.
        ButtonGroup bg = new ButtonGroup();
        useImportedButton = new JRadioButton(STR_FILE, account.getUseImport());
        useImportedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateRadioButtonOptions(useImportedButton.isSelected());
            }
        });
        bg.add(useImportedButton);
        c.weightx = 0;
        c.gridwidth = 1;
        bag.setConstraints(useImportedButton, c);
        add(useImportedButton);

        fic = getFileInputControl();
        // The file control starts enabled only in import mode, and the config panel below is set
        // the other way, so exactly one of them is editable.
        fic.setEnabled(account.getUseImport());
        c.weightx = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(fic, c);
        add(fic);

        useLocalButton = new JRadioButton(STR_LOCAL, !account.getUseImport());
        useLocalButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both listeners pass "file mode is on", so selecting Local passes false, which
                // disables the file control and enables the config panel.
                updateRadioButtonOptions(!useLocalButton.isSelected());
            }
        });
        bg.add(useLocalButton);
        c.weightx = 0;
        c.gridwidth = 1;
        bag.setConstraints(useLocalButton, c);
        add(useLocalButton);

        configPanel = new DbConfigSettingsPanel(account);
        configPanel.setEnabled(!account.getUseImport());
        c.weightx = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(configPanel, c);
        add(configPanel);
        
        refreshDataButton = new JButton(STR_REFRESH_CONFIGURATION_SETTINGS);
        refreshDataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Rereads the properties location already stored in the account into its
                    // imported settings; a path just typed into the file control is not used until
                    // apply() has stored it. IO errors are only logged.
                    account.attemptLoadProperties();
                } catch( IOException ioe ) {
                    AppLogger.logException( ioe );
                }
            }
        });
        exportButton = new JButton(STR_EXPORT_SETTINGS);
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new StickyFileChooser();
                chooser.setFileFilter(new ExtensionFileFilter(
                        NL_PROPERTIES_EXT, NL_PROPERTIES_FILES));
                int result = chooser.showSaveDialog(App.getAppConsole());
                if (result == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    try {
                        // Runs before saving because attemptSaveProperties writes the account's
                        // local settings, so the export holds the values currently typed into the
                        // panel.
                        apply();
                        file = FileUtil.addMissingExtension(file,
                                NL_PROPERTIES_EXT);
                        account.attemptSaveProperties(file);
                    } catch (IOException ioe) {
                        AppLogger.logException(ioe);
                    }
                }
            }
        });
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(refreshDataButton);
        buttonsPanel.add(exportButton);
        // The constraints still carry REMAINDER, so the buttons get a row of their own.
        bag.setConstraints(buttonsPanel, c);
        add(buttonsPanel);
    }

    /*
     * Returns a FileInputControl properly setup.
     */
    private FileInputControl getFileInputControl() {
        return new FileInputControl(account.getPropertiesFile(), account, "") { //$NON-NLS-1$
            @Override
            protected void configureChooser(BaseLocationChooser chooser) {
                chooser.setFileFilter(new ExtensionFileFilter(
                        NL_PROPERTIES_EXT, NL_PROPERTIES_FILES));
            }

            @Override
            protected String getTCMPath() {
                return NL_PROPERTIES_EXT;
            }
        };
    }

    /**
     * Applies pending edits before returning, exactly as apply() does, so callers always get the
     * account with the form's current values.
     */
    public DbAccount getAccount() {
        configPanel.apply();
        updateAccount();
        return account;
    }

    @Override
    public void setEnabled(boolean enable) {
        // keepDisabled wins over the argument: after setKeepDisabled(true), setEnabled(true) still
        // disables every control.
        boolean adjustedEnabled = enable && !keepDisabled;
        if (nameField != null) {
            nameField.setEnabled(adjustedEnabled);
            nameLabel.setEnabled(adjustedEnabled);
        }
        dbBorder.setEnabled(this, adjustedEnabled);
        useImportedButton.setEnabled(adjustedEnabled);
        useLocalButton.setEnabled(adjustedEnabled);
        refreshDataButton.setEnabled(adjustedEnabled);
        exportButton.setEnabled(adjustedEnabled);
        // With the form enabled and File selected, the file control is enabled and the config
        // panel disabled; with Local selected it is the reverse.
        fic.setEnabled(adjustedEnabled && useImportedButton.isSelected());
        configPanel.setEnabled(adjustedEnabled && !useImportedButton.isSelected());
    }

    /**
     * Sets whether this panel will ignore future calls to {@link #setEnabled(boolean)}
     * @param keepDisabled Whether to ignore future calls to {@link #setEnabled(boolean)}
     * 
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setKeepDisabled(boolean keepDisabled) {
        this.keepDisabled = keepDisabled;
    }

    /**
     * @see com.ellelia.property.PropertyUserProvider#getPropertyUsers()
     */
    public Vector getPropertyUsers() {
        // Holds only the edited account.
        Vector v = new Vector();
        v.add(account);
        return v;
    }

    /**
     * @see com.ellelia.gui.Applyable#apply()
     */
    public void apply() {
        configPanel.apply();
        updateAccount();
    }

    /**
     * Updates the account based on current settings.
     */
    public void updateAccount() {
        if (nameField != null) {
            account.setName(nameField.getText());
        }
        
        //Set the relative location.
        if (fic != null) {
            // Blank text clears the location, and DbAccount.setPropertiesFile(null) also reloads
            // the imported settings from empty properties; a non-blank location that fails
            // DbAccount's existence check is ignored, leaving the previous location in place.
            RelativeLocation loc = StringUtil.hasContent(fic.getText()) ? 
                    fic.createRelativeLocation() : null;
            account.setPropertiesFile(loc);
        }
        
        //Determine whether we're using imported, or local settings.
        account.setUseImport(useImportedButton.isSelected());
    }

    /**
     * Update UI for radio button options
     * 
     * @param enable
     */
    private void updateRadioButtonOptions(boolean enable) {
        fic.setEnabled(enable);
        configPanel.setEnabled(!enable);
    }

}
