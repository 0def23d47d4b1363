package wizard.rule.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import wizard.rule.StringComponent;
import wizard.rule.UndoAction;

/**
 * Draws a string condition as a plain box titled with its name and regular expression; Modify
 * edits that expression.
 */
public class DefaultStringUI extends BasicParentUI {

    protected StringComponent stc;

    public DefaultStringUI(FragmentViewer viewer, StringComponent c, Drawer d) {
        super(viewer, c, d);
        stc = c;
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, getTitle());
        super.setDimensions(g);
    }

    public String getTitle() {
        return component.toString();
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }

    public boolean popup(Component invoker, MouseEvent e) {
        if (!super.popup(invoker, e)) {
            return false;
        }
        if (isModifiable()) {
            JMenuItem item = new JMenuItem(STR_MODIFY);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    defaultAction(null);
                }
            });
            menu.add(item);
        }
        addStandardMenu(menu);
        parentPopup(invoker, e, menu, true);
        return true;
    }

    void process(MouseEvent e) {
        if (isModifiable() && e.getClickCount() == 2) {
            defaultAction(e);
        }
    }

    /**
     * Asks for the regular expression.
     */
    public void defaultAction(MouseEvent e) {
        String value = (String) JOptionPane.showInputDialog(viewer, stc.getName(), STR_MODIFY,
            JOptionPane.PLAIN_MESSAGE, null, null, stc.getExpression());
        if (value == null) {
            return;
        }
        viewer.addUndoAction(setExpression(value));
    }

    protected UndoAction setExpression(String value) {
        final String oldValue = stc.getExpression();
        stc.setExpression(value);
        viewer.ruleFragmentChanged();
        return new UndoAction() {
            public void fire() {
                stc.setExpression(oldValue);
            }
        };
    }
}
