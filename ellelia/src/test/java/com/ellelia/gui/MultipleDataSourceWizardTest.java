package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class MultipleDataSourceWizardTest extends TestCase {

    /** The data-source user a tool control would be. */
    static class User implements DataChooserControlUser {
        Vector names = new Vector();
        int changes;
        public Vector getDataSourceNames() { return names; }
        public void setDataSourceNames(Vector dataSourceNames) { names = dataSourceNames; }
        public void dataSourceChanged() { changes++; }
        public boolean allowMultipleDataSources() { return true; }
    }

    private static Vector<Component> all(Container c, Class type, Vector<Component> into) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) into.add(child);
            if (child instanceof Container) all((Container) child, type, into);
        }
        return into;
    }

    private static AbstractButton button(Container c, String text) {
        for (Component b : all(c, AbstractButton.class, new Vector<Component>())) {
            if (text.equals(((AbstractButton) b).getText())) return (AbstractButton) b;
        }
        return null;
    }

    public void testTwoChosenSourcesBecomeTheUsersSources() throws Exception {
        User user = new User();
        DataChooserControl control = new DataChooserControl(new String[] {"Alpha", "Beta", "Gamma"}, user);
        final JComboBox box = (JComboBox) all(control, JComboBox.class, new Vector<Component>()).get(0);
        SwingUtilities.invokeLater(new Runnable() { public void run() { box.setSelectedIndex(box.getItemCount() - 1); } });
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof OkCancelApplyableDialog && w.isShowing()) dialog = (JDialog) w;
            }
        }
        final JList available = (JList) all(dialog.getContentPane(), JList.class, new Vector<Component>()).get(0);
        final AbstractButton add = button(dialog.getContentPane(), GuiConstants.get("add.right.arrow"));
        final AbstractButton ok = button(dialog.getContentPane(), GuiConstants.get("ok"));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            available.setSelectedIndex(0);
            add.doClick();
            available.setSelectedIndex(0);
            add.doClick();
            ok.doClick();
        } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals("[Alpha, Beta]", user.names.toString());
        assertTrue(user.changes > 0);
    }
}
