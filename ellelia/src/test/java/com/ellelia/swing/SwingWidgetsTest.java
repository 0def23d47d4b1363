package com.ellelia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.GuiConstants;

import junit.framework.TestCase;

public class SwingWidgetsTest extends TestCase {

    public void testLazyTabIsBuiltWhenFirstShown() {
        final int[] built = {0};
        LazyJTabbedPane tabs = new LazyJTabbedPane();
        ControlFactory factory = new ControlFactory() {
            public Component createControl() { built[0]++; return new JLabel("page"); }
        };
        tabs.addLazyTab("first", factory);
        tabs.addLazyTab("second", factory);
        int before = built[0];
        tabs.setSelectedIndex(1);
        assertEquals(before + 1, built[0]);
        assertTrue(tabs.getComponentAt(1) instanceof JLabel);
        tabs.setSelectedIndex(0);
        tabs.setSelectedIndex(1);
        assertEquals(before + 1, built[0]);
    }

    public void testClipboardMenuCopiesAndPastesAndNumbersParse() {
        JTextField from = new JTextField("copied text"), to = new JTextField();
        from.selectAll();
        // The fields are in no window, so each action waits for its field to gain the focus.
        item(ClipboardUtil.createPopupMenu(from), GuiConstants.get("copy")).doClick();
        focus(from);
        item(ClipboardUtil.createPopupMenu(to), GuiConstants.get("paste")).doClick();
        focus(to);
        assertEquals("copied text", to.getText());

        IntegerTextField number = new IntegerTextField();
        number.setText(42);
        assertEquals(42, number.getInt());
        number.setText("x");
        assertEquals(0, number.getInt());
    }

    public void testHeaderClickSortsTheTableAndASecondClickReverses() {
        SortableTable table = new SortableTable(new Object[][] {{"b", Integer.valueOf(1)}, {"a", Integer.valueOf(10)}, {"c", Integer.valueOf(2)}},
            new String[] {"name", "count"});
        table.setSize(200, 100);
        JTableHeader header = table.getTableHeader();
        header.setSize(200, 20);
        Point count = header.getHeaderRect(1).getLocation();
        MouseEvent press = new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, count.x + 5, 5, 1, false);
        header.dispatchEvent(press);
        assertEquals("b", table.getValueAt(0, 0));
        assertEquals("a", table.getValueAt(2, 0));
        header.dispatchEvent(press);
        assertEquals("a", table.getValueAt(0, 0));
    }

    public void testDropDownArrowShowsTheNamedActions() throws Exception {
        final Vector<String> ran = new Vector<String>();
        Vector listeners = new Vector();
        listeners.add(new NamedActionListener() {
            public String getName() { return "Run twice"; }
            public void actionPerformed(ActionEvent e) { ran.add(getName()); }
        });
        listeners.add("not a listener");
        DropDownButton button = new DropDownButton("Run");
        button.addNamedActionListeners(listeners);
        JFrame frame = new JFrame();
        frame.getContentPane().add(button);
        frame.pack();
        frame.setVisible(true);
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
            button.getWidth() - 5, 5, 1, false));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        JMenuItem item = null;
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (item == null && w.isShowing()) item = (JMenuItem) find(w);
        }
        assertEquals(1, item.getParent().getComponentCount());
        item.doClick();
        assertEquals("[Run twice]", ran.toString());
        frame.dispose();
    }

    private static Component find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JMenuItem && "Run twice".equals(((JMenuItem) child).getText())) return child;
            Component found = child instanceof Container ? find((Container) child) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void focus(JTextField field) {
        for (FocusListener l : field.getFocusListeners()) {
            l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        }
    }

    private static JMenuItem item(JPopupMenu menu, String text) {
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
        }
        return null;
    }
}
