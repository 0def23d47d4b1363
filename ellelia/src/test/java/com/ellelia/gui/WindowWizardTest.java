package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;

import junit.framework.TestCase;

public class WindowWizardTest extends TestCase {
    private Component found;

    protected void tearDown() {
        App.setApp(null);
    }

    private void find(Container c, Class type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) found = child;
            if (child instanceof Container) find((Container) child, type, text);
        }
    }

    private Component in(WindowWizard dialog, Class type, String text) {
        found = null;
        find(dialog.getContentPane(), type, text);
        return found;
    }

    public void testListsRaisesAndClosesTheResultWindows() throws Exception {
        final HostApp.HostConsole console = new HostApp().openConsole();
        ResultWindowManager manager = console.getResultWindowManager();
        TextResultWindow beta = new TextResultWindow("beta"), alpha = new TextResultWindow("alpha");
        manager.addWindow("b", beta);
        manager.addWindow("a", alpha);
        SwingUtilities.invokeLater(new Runnable() { public void run() { new WindowWizard(console); } });
        WindowWizard dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof WindowWizard && w.isShowing()) dialog = (WindowWizard) w;
            }
        }
        final JList list = (JList) in(dialog, JList.class, null);
        assertEquals(alpha, list.getModel().getElementAt(0));
        final AbstractButton show = (AbstractButton) in(dialog, AbstractButton.class, GuiConstants.get("show"));
        final AbstractButton close = (AbstractButton) in(dialog, AbstractButton.class, GuiConstants.get("close.windows"));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            list.setSelectedIndex(1);
            show.doClick();
            close.doClick();
        } });
        assertSame(beta, console.shown.get(0));
        assertEquals(1, list.getModel().getSize());
        dialog.dispose();
    }
}
