package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;

import junit.framework.TestCase;

public class DialogKitTest extends TestCase {

    protected void tearDown() {
        App.setApp(null);
    }

    public static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void testPasswordDialogReturnsTheTypedPassword() throws Exception {
        new HostApp().openConsole();
        final GetPasswordDialog[] dialog = new GetPasswordDialog[1];
        Thread asking = new Thread() {
            public void run() { dialog[0] = new GetPasswordDialog("Login", "Password:"); }
        };
        asking.start();
        GetPasswordDialog shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof GetPasswordDialog && w.isShowing()) shown = (GetPasswordDialog) w;
            }
        }
        final JPasswordField field = (JPasswordField) find(shown.getContentPane(), JPasswordField.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            field.setText("s3cret");
            field.postActionEvent();
        } });
        asking.join(5000);
        assertEquals("s3cret", dialog[0].getResult());
    }

    public void testOkCancelDialogClosesOnCancel() throws Exception {
        final OkCancelDialog dialog = new OkCancelDialog(new JLabel("Proceed?"), "Question", false);
        dialog.setVisible(true);
        assertTrue(dialog.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { dialog.cancelButton.doClick(); } });
        assertFalse(dialog.isShowing());
    }

    public void testProgressDialogRunsTheActionAndReleasesItsOwner() {
        final HostApp.HostConsole console = new HostApp().openConsole();
        console.setVisible(true);
        final ProgressDialog progress = new ProgressDialog("Working", console);
        final boolean[] enabledMeanwhile = {true};
        progress.doAction(new Runnable() {
            public void run() {
                enabledMeanwhile[0] = console.isEnabled();
                progress.setValue(50);
            }
        });
        assertFalse(enabledMeanwhile[0]);
        assertTrue(console.isEnabled());
        assertFalse(progress.isDisplayable());
        console.dispose();
    }

    public void testProgressDialogStartedOnTheEventThreadKeepsItRunning() throws Exception {
        final HostApp.HostConsole console = new HostApp().openConsole();
        console.setVisible(true);
        final boolean[] dispatched = {false};
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            new ProgressDialog("Working", console).doAction(new Runnable() { public void run() {
                final Object ran = new Object();
                synchronized (ran) {
                    SwingUtilities.invokeLater(new Runnable() { public void run() {
                        synchronized (ran) { dispatched[0] = true; ran.notify(); }
                    } });
                    try { ran.wait(2000); } catch (InterruptedException e) { }
                }
            } });
        } });
        assertTrue(dispatched[0]);
        console.dispose();
    }

    public void testLongMessageBoxShowsFiveLinesAndTheDetailsOnRequest() throws Exception {
        final HostApp.HostConsole console = new HostApp().openConsole();
        final String body = "1\n2\n3\n4\n5\n6\n7\n8";
        SwingUtilities.invokeLater(new Runnable() { public void run() { console.showMessageBox("Note", body); } });
        DetailedMessageDialog shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof DetailedMessageDialog && w.isShowing()) shown = (DetailedMessageDialog) w;
            }
        }
        assertEquals("Note", shown.getTitle());
        JTextArea text = (JTextArea) find(shown.getContentPane(), JTextArea.class);
        assertTrue(text.getText(), text.getText().startsWith("1\n2\n3\n4\n5\n") && !text.getText().contains("6"));
        final JButton details = (JButton) find(shown.getContentPane(), JButton.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { details.doClick(); } });
        assertEquals(GuiConstants.get("hide.details"), details.getText());
        shown.dispose();
    }

    public void testHotKeyDialogTakesThePressedKeysOnOk() throws Exception {
        final HotKey key = new HotKey();
        SwingUtilities.invokeLater(new Runnable() { public void run() { new HotKeyDialog(null, key); } });
        HotKeyDialog shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof HotKeyDialog && w.isShowing()) shown = (HotKeyDialog) w;
            }
        }
        final HotKeyDialog dialog = shown;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (KeyListener l : dialog.getKeyListeners()) {
                l.keyPressed(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_MASK, KeyEvent.VK_T, 't'));
            }
            for (Component b : all(dialog.getContentPane())) {
                if (b instanceof JButton && GuiConstants.get("ok").equals(((JButton) b).getText())) ((JButton) b).doClick();
            }
        } });
        assertEquals(KeyEvent.VK_T, key.getKeyCode());
        assertEquals(InputEvent.CTRL_MASK, key.getKeyModifiers());
    }

    private static java.util.List<Component> all(Container c) {
        java.util.List<Component> list = new java.util.ArrayList<Component>();
        for (Component child : c.getComponents()) {
            list.add(child);
            if (child instanceof Container) list.addAll(all((Container) child));
        }
        return list;
    }
}
