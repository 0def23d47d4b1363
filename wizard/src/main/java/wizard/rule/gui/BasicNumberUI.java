/*
 * Adds a modify entry and double-click editing for a NumberComponent through ModifyNumberDialog,
 * offered only when neither the license nor the rule is read-only.
 */
package wizard.rule.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import wizard.rule.NumberComponent;
import wizard.rule.WizardLicense;

public abstract class BasicNumberUI extends BasicParentUI {
    protected NumberComponent ic;

    public BasicNumberUI(FragmentViewer viewer, NumberComponent c, Drawer d) {
        super(viewer, c, d);
        this.ic = c;
        
    }

    public boolean popup(Component invoker, MouseEvent e) {
        if (!super.popup(invoker, e)) {
            return false;
        }
        // This check reaches the rule through component, while process reaches it through viewer.
        if ((!WizardLicense.isReadOnly())
                && (!component.getRuleFragment().getRule().isReadOnly())) {
            JMenuItem item = new JMenuItem(STR_MODIFY);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    JDialog dlg = ModifyNumberDialog.create(ic, viewer);
                    dlg.setVisible(true);
                }
            });
            menu.add(item);
        }
        addStandardMenu(menu);
        parentPopup(invoker, e, menu, true);
        return true;
    }

    public void process(MouseEvent e) {
        if ((!WizardLicense.isReadOnly())
                && (!viewer.getRuleFragment().getRule().isReadOnly())) {
            // Only a double click in editable mode reaches defaultAction, which itself makes no
            // read-only check.
            if (e.getClickCount() == 2) {
                defaultAction(e);
            }
            return;
        }
    }

    public void defaultAction(MouseEvent e) {
        // Unlike the menu entry, this passes the mouse event to the dialog factory.
        JDialog dlg = ModifyNumberDialog.create(e, ic, viewer);
        dlg.setVisible(true);
    }
}
