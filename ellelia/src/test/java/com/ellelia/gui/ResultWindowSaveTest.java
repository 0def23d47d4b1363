package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.tool.CommandLineTool;

import junit.framework.TestCase;

public class ResultWindowSaveTest extends TestCase {

    protected void tearDown() {
        App.setApp(null);
    }

    /** Approves the next save dialog with the given file, from another thread. */
    public static void approveNextChooser(final File file) {
        new Thread() {
            public void run() {
                for (int i = 0; i < 100; i++) {
                    for (Window w : Window.getWindows()) {
                        final JFileChooser chooser = find(w);
                        if (w.isShowing() && chooser != null) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    chooser.setSelectedFile(file);
                                    chooser.approveSelection();
                                }
                            });
                            return;
                        }
                    }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        }.start();
    }

    private static JFileChooser find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JFileChooser) return (JFileChooser) child;
            if (child instanceof Container) {
                JFileChooser found = find((Container) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void testSaveAsTextFromThePopupWritesTheWindowText() throws Exception {
        HostApp app = new HostApp();
        app.openConsole();
        final TextResultWindow window = new TextResultWindow("Results");
        window.setText("first line\nsecond line");
        JPopupMenu menu = window.getPopupMenu(null);
        final JMenuItem save = (JMenuItem) menu.getComponent(0);
        assertEquals("Save as text...", save.getText());

        File file = File.createTempFile("results", ".txt");
        approveNextChooser(file);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { save.doClick(); } });
        assertEquals("first line" + System.lineSeparator() + "second line",
            new String(Files.readAllBytes(file.toPath()), "UTF-8").trim());
        file.delete();
    }

    public void testTableWindowOffersTextAndHtml() {
        TableResultWindow window = new TableResultWindow("Table");
        JMenu saveAs = (JMenu) window.getPopupMenu(null).getComponent(0);
        assertEquals(2, saveAs.getItemCount());
    }

    public void testSaveAsHtmlWritesTheTableRows() throws Exception {
        new HostApp().openConsole();
        TableResultWindow window = new TableResultWindow("Table");
        window.setTableModel(new javax.swing.table.DefaultTableModel(new Object[][] {{"bolt", "40"}}, new Object[] {"name", "qty"}));
        final JMenuItem html = ((JMenu) window.getPopupMenu(null).getComponent(0)).getItem(0);
        File file = File.createTempFile("results", ".html");
        approveNextChooser(file);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { html.doClick(); } });
        String s = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(s, s.contains("<TD>bolt</TD>"));
        file.delete();
    }

    public void testDoubleClickAtALineEndPassesThatLine() throws Exception {
        new HostApp() {{ setGUIMode(CONSOLE_GUI); }};
        TextResultWindow window = new TextResultWindow("Results");
        window.setText("foo:1\nbar:2\n");
        final String[] got = new String[1];
        window.setTools(new CommandLineTool("source") {
            public void activateResults(TextResultWindow win, String text) { got[0] = text; }
        }, null);
        window.textArea.setSize(400, 100);
        Rectangle r = window.textArea.modelToView(5);
        window.textArea.dispatchEvent(new MouseEvent(window.textArea, MouseEvent.MOUSE_CLICKED, 0, 0, r.x, r.y + 1, 2, false));
        assertEquals("foo:1\nbar:2\n", got[0]);
    }
}
