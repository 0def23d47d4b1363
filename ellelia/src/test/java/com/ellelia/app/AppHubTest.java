package com.ellelia.app;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.AbstractAction;

import com.ellelia.gui.ResultWindowManager;

import junit.framework.TestCase;

public class AppHubTest extends TestCase {
    private HostApp app;
    private Vector<String> greeted = new Vector<String>();

    protected void setUp() {
        app = new HostApp();
        AbstractAction greet = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                greeted.add(((ScriptEvent) e).getArgs());
            }
        };
        greet.putValue("Command", "greet");
        app.addAction("host", greet);
        AbstractAction set = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                AppScriptUtil.setVariable(((ScriptEvent) e).getArgs(), app.getContext());
            }
        };
        set.putValue("Command", "set");
        app.addAction("host", set);
    }

    protected void tearDown() {
        App.setApp(null);
    }

    public void testHostFeaturesAndExitVeto() {
        assertSame(app, App.getApp());
        assertEquals("Host", App.getAppName());
        ResultWindowManager manager = new ResultWindowManager(null);
        app.addFeature(manager);
        assertSame(manager, app.getFeature(ResultWindowManager.class));
        final boolean[] exited = {false};
        app.addExitListener(new AppExitListener() {
            public boolean isReadyToExit() { return false; }
            public void appExiting() { exited[0] = true; }
        });
        app.exit();
        assertFalse(exited[0]);
    }

    public void testScriptSetsAndResolvesVariablesAndStopsAtUnknownCommand() throws Exception {
        String script = "# comment\n; also a comment\nset who = world\ngreet hello ${who}\nfly away\ngreet never\n";
        assertNull(app.executeReader(new StringReader(script)));
        assertEquals(1, greeted.size());
        assertEquals("hello world", greeted.get(0));
        assertTrue(app.messages.lastElement().startsWith("Unknown command: fly"));

        File file = File.createTempFile("script", ".txt");
        FileWriter writer = new FileWriter(file);
        writer.write("greet from file\n");
        writer.close();
        assertNull(app.executeFile(file));
        assertEquals("from file", greeted.get(1));
        file.delete();
        assertNotNull(app.executeFile(file));
    }

    public void testScriptWithABadVariableAbortsItsAction() throws Exception {
        final Vector<String> shown = new Vector<String>();
        com.ellelia.util.AppLogger.setLogger(new com.ellelia.util.SimpleLogger() {
            public void showMessage(String msg) { shown.add(msg); }
        });
        app.executeReader(new StringReader("greet ${nobody}\n"));
        com.ellelia.util.AppLogger.setLogger(com.ellelia.util.SimpleLogger.SIMPLE_LOGGER);
        assertEquals("Aborting action greet", shown.lastElement());
    }

    public void testIconsFilesAndStringsComeFromTheAppPackage() {
        javax.swing.Icon icon = app.getIcon("DefaultTool");
        assertEquals(16, icon.getIconWidth());
        assertNull(app.getIcon("NoSuchIcon", false));
        assertNotNull(app.getFile("images/up.gif"));
        assertNull(app.getFile("no/such/file.txt"));
        assertEquals(".", com.ellelia.gui.GuiConstants.get("dot"));
        assertEquals("Page 3", com.ellelia.gui.GuiConstants.get("page.num", new Object[] {"3"}));
    }
}
