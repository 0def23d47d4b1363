package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTextField;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.Tool;
import com.ellelia.util.GroupMap;

import junit.framework.TestCase;

public class ToolSetPanelTest extends TestCase {

    protected void tearDown() {
        App.setApp(null);
    }

    private static boolean showsText(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child.isVisible() && child instanceof JTextField && text.equals(((JTextField) child).getText())) return true;
            if (child.isVisible() && child instanceof Container && showsText((Container) child, text)) return true;
        }
        return false;
    }

    public void testToolsAreSortedAndTheSelectedOneShowsItsControl() {
        new HostApp();
        Map<Object, Tool> tools = new LinkedHashMap<Object, Tool>();
        tools.put("b", new CommandLineTool("Beta tool"));
        tools.put("a", new CommandLineTool("Alpha tool"));
        ToolSetPanel panel = new ToolSetPanel(new GroupMap<Tool>("tools", tools, false), null);
        assertEquals("Alpha tool", panel.getTree().getPathForRow(0).getLastPathComponent().toString());
        assertEquals("Beta tool", panel.getTree().getPathForRow(1).getLastPathComponent().toString());
        assertFalse(showsText(panel, "Beta tool"));
        panel.getTree().setSelectionRow(1);
        assertTrue(showsText(panel, "Beta tool"));
    }
}
