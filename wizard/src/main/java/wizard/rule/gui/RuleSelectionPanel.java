package wizard.rule.gui;

import com.ellelia.gui.GuiConstants;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import wizard.WizardConstants;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.RuleFile;

/**
 * Lists the rules of a rule set and the other .rule files under a rule directory, each with a
 * check box that enables it; the order buttons move the selected rule, Add and Remove (when
 * modifying is allowed) take rule files from elsewhere or drop the selected one.
 */
public class RuleSelectionPanel extends JPanel {

    private static final String NL_RULE = ".rule";

    private final BaseLocation baseFile;
    private final boolean forceAbsolute;
    private final Vector ruleFiles = new Vector();
    private final Vector setFiles = new Vector();
    private final DefaultTableModel model;
    private final JTable table;

    public RuleSelectionPanel(String ruleDir, BaseLocation baseFile, EnforcerRuleSet set, boolean allowModify,
        boolean showSortPanel, boolean forceAbsolute) {
        super(new BorderLayout());
        this.baseFile = baseFile;
        this.forceAbsolute = forceAbsolute;
        model = new DefaultTableModel(new Object[] { WizardConstants.get("enabled"), WizardConstants.get("rule") }, 0) {
            public Class getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        for (int i = 0; set != null && i < set.size(); i++) {
            addRow(set.getRule(i).getFile(), set.getRule(i).isEnabled());
            setFiles.add(set.getRule(i).getFile().getAbsoluteFile());
        }
        if (ruleDir != null) {
            addRules(new File(ruleDir));
        }
        table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1));
        if (showSortPanel) {
            buttons.add(moveButton(WizardConstants.get("move.up.one"), -1));
            buttons.add(moveButton(WizardConstants.get("move.down.one"), 1));
        }
        if (allowModify) {
            JButton addButton = new JButton(GuiConstants.get("add"));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fc = new JFileChooser();
                    fc.setFileFilter(new ExtensionFileFilter(NL_RULE.substring(1), NL_RULE));
                    fc.setMultiSelectionEnabled(true);
                    if (fc.showOpenDialog(RuleSelectionPanel.this) == JFileChooser.APPROVE_OPTION) {
                        File[] files = fc.getSelectedFiles();
                        for (int i = 0; i < files.length; i++) {
                            addRow(files[i], true);
                        }
                    }
                }
            });
            buttons.add(addButton);
            JButton remove = new JButton(GuiConstants.get("remove"));
            remove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = table.getSelectedRow();
                    if (row >= 0) {
                        model.removeRow(row);
                        ruleFiles.remove(row);
                    }
                }
            });
            buttons.add(remove);
        }
        add(buttons, BorderLayout.EAST);
    }

    private void addRow(File file, boolean enabled) {
        ruleFiles.add(file.getAbsoluteFile());
        model.addRow(new Object[] { Boolean.valueOf(enabled), file.getPath() });
    }

    /**
     * Adds the .rule files under dir that are not listed yet, disabled.
     */
    private void addRules(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addRules(files[i]);
            } else if (files[i].getName().endsWith(NL_RULE) && !ruleFiles.contains(files[i].getAbsoluteFile())) {
                addRow(files[i], false);
            }
        }
    }

    private JButton moveButton(String label, final int step) {
        JButton button = new JButton(label);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                int to = row + step;
                if (row < 0 || to < 0 || to >= model.getRowCount()) {
                    return;
                }
                model.moveRow(row, row, to);
                ruleFiles.add(to, ruleFiles.remove(row));
                table.setRowSelectionInterval(to, to);
            }
        });
        return button;
    }

    /**
     * The rules of the set and the newly enabled ones in the order shown, relative to the base file unless forced absolute.
     */
    public EnforcerRuleSet getRuleSet() {
        EnforcerRuleSet set = new EnforcerRuleSet(baseFile);
        for (int i = 0; i < model.getRowCount(); i++) {
            boolean enabled = ((Boolean) model.getValueAt(i, 0)).booleanValue();
            if (enabled || setFiles.contains(ruleFiles.elementAt(i))) {
                set.add(new RuleFile((File) ruleFiles.elementAt(i), enabled, !forceAbsolute));
            }
        }
        return set;
    }
}
