package wizard.app;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.StatusBar;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import wizard.WizardConstants;
import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.node.DictionaryLicenseProvider;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.node.gui.AnyNodeTree;
import wizard.node.gui.NodeDictionaryDialog;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.Rule;
import wizard.rule.RuleChecker;
import wizard.rule.RuleDocMaker;
import wizard.rule.RuleMetaData;
import wizard.rule.RuleUtil;
import wizard.rule.WizardLicense;
import wizard.rule.gui.DefaultRuleViewerUI;
import wizard.rule.gui.RuleSelectionDialog;
import wizard.rule.gui.RuleViewer;
import wizard.rule.report.SimpleReport;

/**
 * The main window: the dictionary tree on the left, one tab per open rule on the right, the
 * status bar below. Editing items are offered only without a read-only licence.
 */
public class WizardConsole extends Console {

    private static final String NL_RULE = "rule";

    private final WizardApp app;
    private final WizardPreferences preferences;
    private final StatusBar statusBar = new StatusBar(new BorderLayout()) {
        {
            add(message, BorderLayout.CENTER);
        }

        public int getIndex() {
            return 0;
        }
    };
    private final JTabbedPane rules = new JTabbedPane();
    private final JScrollPane treePane = new JScrollPane();
    private final JSplitPane split;
    private NodeDictionary dictionary;
    private boolean licensed;
    private EnforcerRuleSet ruleSet;

    public WizardConsole(WizardApp app) {
        super(app);
        this.app = app;
        preferences = (WizardPreferences) app.getPreferences();
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, rules);
        split.setDividerLocation(preferences.getSplitPaneDivider());
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        createMenus();
        setSize(preferences.getSplitPaneWidth(), preferences.getSplitPaneHeight());
        setLocation(preferences.getConsoleX(), preferences.getConsoleY());
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    private static String get(String key) {
        return WizardConstants.get(key);
    }

    private JMenuItem item(JMenu menu, String label, ActionListener action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(action);
        menu.add(item);
        return item;
    }

    private void createMenus() {
        boolean edit = !WizardLicense.isReadOnly();
        JMenu file = new JMenu(GuiConstants.get("file"));
        item(file, get("dictionary.choose"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseDictionary();
            }
        });
        item(file, GuiConstants.get("open"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        if (edit) {
            item(file, GuiConstants.get("save"), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    save(getRule(), false);
                }
            });
            item(file, GuiConstants.get("save.as"), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    save(getRule(), true);
                }
            });
            item(file, get("save.as.version"), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveAsVersion();
                }
            });
        }
        item(file, get("export.image"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exportImage();
            }
        });
        item(file, GuiConstants.get("close"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeRule();
            }
        });
        item(file, get("exit"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closing();
            }
        });
        menu.add(file);

        // The edit items run the viewer's key actions, which a read-only rule does not bind.
        JMenu editMenu = new JMenu(get("edit"));
        String[] labels = { "undo", "cut", "copy", "paste", "delete" };
        String[] actions = { "ctrlZ", "ctrlX", "ctrlC", "ctrlV", "delete" };
        for (int i = 0; i < labels.length; i++) {
            if (edit || actions[i].equals("ctrlC")) {
                final String action = actions[i];
                item(editMenu, get(labels[i]), new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        RuleViewer viewer = getRuleViewer();
                        Action a = viewer == null ? null : viewer.getActionMap().get(action);
                        if (a != null) {
                            a.actionPerformed(e);
                        }
                    }
                });
            }
        }
        menu.add(editMenu);

        JMenu rule = new JMenu(get("rule"));
        item(rule, get("properties"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editProperties();
            }
        });
        if (edit) {
            item(rule, get("auto.create"), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    autoCreate();
                }
            });
        }
        item(rule, get("check"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                check();
            }
        });
        item(rule, get("documentation"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                document();
            }
        });
        item(rule, get("spreadsheet"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SimpleReport.generateRuleList();
            }
        });
        item(rule, get("select.rules"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectRules();
            }
        });
        menu.add(rule);

        JMenu view = new JMenu(get("view"));
        item(view, get("dictionary"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dictionary != null) {
                    new NodeDictionaryDialog(WizardConsole.this, dictionary).setVisible(true);
                }
            }
        });
        item(view, get("viewer.preferences"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewerPreferences();
            }
        });
        menu.add(view);
    }

    /**
     * Shows the tree of the named dictionary; an unlicensed one is shown without the rule opener,
     * and the missing licence is told in the status bar.
     */
    public void setDictionary(String name) {
        NodeDictionary d = DictionaryServer.getDictionaryServer().getDictionary(name);
        if (d == null) {
            statusBar.setMessage(get("could.not.find.dictionary") + " " + name);
            return;
        }
        dictionary = d;
        licensed = DictionaryLicenseProvider.isDictionaryLicensed(name);
        treePane.setViewportView(AnyNodeTree.create(d, licensed ? app : null, false));
        statusBar.setMessage(licensed ? null : DictionaryLicenseProvider.getMissingFeaturesMessage(name));
    }

    public NodeDictionary getDictionary() {
        return dictionary;
    }

    private void chooseDictionary() {
        Object[] names = DictionaryServer.getDictionaryServer().getDictionaryList().toArray();
        Object name = JOptionPane.showInputDialog(this, get("dictionary"), get("dictionary"),
            JOptionPane.PLAIN_MESSAGE, null, names, dictionary == null ? null : dictionary.getName());
        if (name != null) {
            setDictionary((String) name);
        }
    }

    /**
     * Opens a tab that draws the rule; rules of an unlicensed dictionary open read-only.
     */
    public void openRule(Rule rule) {
        if (!DictionaryLicenseProvider.isDictionaryLicensed(rule.getDictionary().getName())) {
            rule.setReadOnly(true);
        }
        RuleViewer viewer = new RuleViewer(app,
            new DefaultRuleViewerUI((DefaultRuleViewerUI) preferences.getViewerUI()), null);
        viewer.setRuleFragment(rule.getRuleFragment());
        JScrollPane pane = new JScrollPane(viewer);
        rules.addTab(title(rule), pane);
        rules.setSelectedComponent(pane);
        viewer.requestFocusInWindow();
    }

    private String title(Rule rule) {
        return rule.getFile() == null ? get("untitled") : rule.getFile().getName();
    }

    /**
     * The viewer of the selected tab, or null.
     */
    public RuleViewer getRuleViewer() {
        JScrollPane pane = (JScrollPane) rules.getSelectedComponent();
        return pane == null ? null : (RuleViewer) pane.getViewport().getView();
    }

    public Rule getRule() {
        RuleViewer viewer = getRuleViewer();
        return viewer == null ? null : (Rule) viewer.getRuleFragment().getRule();
    }

    private JFileChooser chooser(String ext) {
        JFileChooser fc = new JFileChooser(preferences.getRuleDirectory());
        if (ext != null) {
            fc.setFileFilter(new ExtensionFileFilter(ext, ext));
        }
        return fc;
    }

    private void open() {
        JFileChooser fc = chooser(NL_RULE);
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        preferences.setRuleDirectory(fc.getSelectedFile().getParent());
        try {
            openRule(Rule.getRule(fc.getSelectedFile()));
        } catch (IOException e) {
            AppLogger.logException(e);
            statusBar.setMessage(get("unable.to.open.rule.from.file") + " " + fc.getSelectedFile());
        }
    }

    /**
     * Writes the rule to its file, or to one the user picks; true when written.
     */
    public boolean save(Rule rule, boolean askName) {
        if (rule == null || !rule.isModifiable()) {
            return false;
        }
        File file = rule.getFile();
        if (askName || file == null) {
            JFileChooser fc = chooser(NL_RULE);
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            file = fc.getSelectedFile();
            if (!file.getName().endsWith("." + NL_RULE)) {
                file = new File(file.getPath() + "." + NL_RULE);
            }
        }
        if (!write(rule, file)) {
            return false;
        }
        rules.setTitleAt(rules.getSelectedIndex(), title(rule));
        return true;
    }

    /**
     * Writes the rule to file, which becomes its file; true when written.
     */
    boolean write(Rule rule, File file) {
        try {
            if (!RuleUtil.writeRule(file, rule)) {
                return false;
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            statusBar.setMessage(e.getMessage());
            return false;
        }
        rule.setFile(file);
        rule.setClean();
        return true;
    }

    private void saveAsVersion() {
        Rule rule = getRule();
        if (rule == null || !rule.isModifiable()) {
            return;
        }
        Object version = JOptionPane.showInputDialog(this, get("version"), get("save.as.version"),
            JOptionPane.PLAIN_MESSAGE, null, new Object[] { "4", "5", "6", "7" }, "7");
        JFileChooser fc = chooser(NL_RULE);
        if (version != null && fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            write(rule, fc.getSelectedFile(), Integer.parseInt((String) version));
        }
    }

    /**
     * Writes the rule in an older file version (4 to 7); the version holds for this write only.
     */
    boolean write(Rule rule, File file, int version) {
        Rule.saveAsVersion4 = version == 4;
        Rule.saveAsVersion5 = version == 5;
        Rule.saveAsVersion6 = version == 6;
        Rule.saveAsVersion7 = version == 7;
        try {
            return write(rule, file);
        } finally {
            Rule.saveAsVersion4 = false;
            Rule.saveAsVersion5 = false;
            Rule.saveAsVersion6 = false;
            Rule.saveAsVersion7 = false;
        }
    }

    private void exportImage() {
        RuleViewer viewer = getRuleViewer();
        if (viewer == null) {
            return;
        }
        JFileChooser fc = chooser(null);
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        String name = file.getName();
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (name.indexOf('.') < 0 || !Arrays.asList(ImageIO.getWriterFormatNames()).contains(format)) {
            AppLogger.showMessage(WizardConstants.get("bad.filename.compound", new Object[] { file.getPath() }), 0);
            return;
        }
        viewer.getUI().writeIOImage(file, format);
    }

    /**
     * Closes the selected rule, asking to save it when changed; false when cancelled.
     */
    private boolean closeRule() {
        Rule rule = getRule();
        if (rule == null) {
            return true;
        }
        if (rule.isDirty() && rule.isModifiable() && !WizardLicense.isReadOnly()) {
            int answer = JOptionPane.showConfirmDialog(this,
                WizardConstants.get("save.changes", new Object[] { title(rule) }));
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION
                || (answer == JOptionPane.YES_OPTION && !save(rule, false))) {
                return false;
            }
        }
        rules.remove(rules.getSelectedIndex());
        return true;
    }

    public void closing() {
        while (rules.getTabCount() > 0) {
            rules.setSelectedIndex(0);
            if (!closeRule()) {
                return;
            }
        }
        preferences.setConsoleX(getX());
        preferences.setConsoleY(getY());
        preferences.setSplitPaneWidth(getWidth());
        preferences.setSplitPaneHeight(getHeight());
        preferences.setSplitPaneDivider(split.getDividerLocation());
        app.exit();
    }

    /**
     * Shows the rule's properties; they are changed only in a modifiable rule.
     */
    private void editProperties() {
        Rule rule = getRule();
        if (rule == null) {
            return;
        }
        RuleMetaData data = rule.getMetaData();
        String[] labels = { "header", "id", "severity", "author", "description", "help.file", "version" };
        String[] values = { data.getHeader(), data.getId(), data.getSeverity(), data.getAuthor(),
            data.getDescription(), data.getHelpFile(), data.getVersion() };
        JPanel panel = new JPanel(new GridLayout(labels.length, 2, 5, 5));
        JTextField[] fields = new JTextField[labels.length];
        boolean modifiable = rule.isModifiable() && !WizardLicense.isReadOnly();
        for (int i = 0; i < labels.length; i++) {
            panel.add(new JLabel(get(labels[i])));
            fields[i] = new JTextField(values[i], 30);
            fields[i].setEditable(modifiable);
            panel.add(fields[i]);
        }
        if (JOptionPane.showConfirmDialog(this, panel, get("properties"), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || !modifiable) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            values[i] = fields[i].getText();
        }
        setProperties(rule, values);
    }

    /**
     * Sets header, id, severity, author, description, help file and version of the rule.
     */
    void setProperties(Rule rule, String[] values) {
        RuleMetaData data = rule.getMetaData();
        data.setHeader(values[0]);
        data.setId(values[1]);
        data.setSeverity(values[2]);
        data.setAuthor(values[3]);
        data.setDescription(values[4]);
        data.setHelpFile(values[5]);
        data.setVersion(values[6]);
        rule.setDirty();
    }

    private void autoCreate() {
        if (dictionary == null || !licensed) {
            return;
        }
        JTextArea sample = new JTextArea(20, 60);
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(sample), get("sample"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            autoCreate(sample.getText());
        } catch (AutoCreateFailedException e) {
            AppLogger.showMessage(e.getMessage(), 0);
        }
    }

    /**
     * Creates a rule of the dictionary from the sample text and opens it.
     */
    Rule autoCreate(String sample) throws AutoCreateFailedException {
        AutoCreationContext context = dictionary.createAutoCreationContext();
        context.setSample(sample);
        context.createRule();
        openRule(context.getRule());
        return context.getRule();
    }

    private void check() {
        Rule rule = getRule();
        if (rule == null) {
            return;
        }
        RuleChecker checker = RuleChecker.invoke(rule.getRuleFragment());
        String message = checker.getLastNonPropertyErrorMessage();
        if (message == null || message.length() == 0) {
            message = checker.getLastPropertyErrorMessage();
        }
        statusBar.setMessage(message == null || message.length() == 0 ? get("no.error") : message);
        getRuleViewer().repaint();
    }

    private File chooseDirectory(String title) {
        JFileChooser fc = chooser(null);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(title);
        return fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }

    private void document() {
        File ruleDir = chooseDirectory(get("rule.directory"));
        File outDir = ruleDir == null ? null : chooseDirectory(get("output.directory"));
        if (outDir != null) {
            new RuleDocMaker().updateDocumentation(ruleDir.getPath(), outDir.getPath());
        }
    }

    private void selectRules() {
        final RuleSelectionDialog dialog = new RuleSelectionDialog(preferences.getRuleDirectory(), null,
            ruleSet, !WizardLicense.isReadOnly());
        dialog.addApplyListener(new com.ellelia.gui.ApplyListener() {
            public void applyPerformed() {
                ruleSet = dialog.getRuleSet();
                statusBar.setMessage(get("select.rules") + ": " + ruleSet.getEnabledRules().size());
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Changes the look of the selected viewer, which new viewers then copy.
     */
    private void viewerPreferences() {
        RuleViewer viewer = getRuleViewer();
        if (viewer != null) {
            preferences.setViewerUI(viewer.getUI());
        }
        final PreferencesPanel panel = preferences.getViewerUI().getPreferencesPanel();
        OkCancelDialog dialog = new OkCancelDialog(this, panel, get("viewer.preferences")) {
            protected void onOk() {
                panel.apply();
                close();
            }
        };
        dialog.display(new Dimension(250, 100));
    }
}
