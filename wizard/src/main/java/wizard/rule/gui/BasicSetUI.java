package wizard.rule.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.rule.SetComponent;
import wizard.rule.UndoAction;

/**
 * The UI of a set component.
 */
public abstract class BasicSetUI extends BasicParentUI {

    protected SetComponent sc;

    public BasicSetUI(FragmentViewer viewer, SetComponent c, Drawer d) {
        super(viewer, c, d);
        sc = c;
    }

    /**
     * Adds the item that renames the set's label.
     */
    protected void addLabelMenu(JPopupMenu popup) {
        JMenuItem item = new JMenuItem(WizardConstants.get("set.label"));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String label = JOptionPane.showInputDialog(viewer, WizardConstants.get("set.label"), sc.getLabel());
                if (label != null) {
                    viewer.addUndoAction(setLabel(label));
                }
            }
        });
        popup.add(item);
    }

    protected UndoAction setLabel(String label) {
        final String oldLabel = sc.getLabel();
        sc.setLabel(label);
        viewer.ruleFragmentChanged();
        return new UndoAction() {
            public void fire() {
                sc.setLabel(oldLabel);
            }
        };
    }
}
