package wizard.rule.gui;

import com.ellelia.scripting.UserMethodDialog;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import wizard.app.WizardAppTest;
import wizard.app.WizardConsole;
import wizard.code.BasicCodeAttachment;
import wizard.code.gui.BasicCodeDialog;
import wizard.rule.BooleanComponent;
import wizard.rule.CodeComponent;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Query;
import wizard.rule.Rule;
import wizard.rule.RuleClipboardItem;
import wizard.rule.RuleComponent;

/**
 * The rule viewer jobs on the fixture rule test.rule (Img, And, Has Alt, Violation), run from
 * behind the licence gate by calling the actions the menus and keys call (needs a display).
 */
public class RuleViewerTest extends TestCase {

    private WizardConsole console;
    private RuleViewer viewer;
    private Rule rule;

    protected void setUp() throws Exception {
        console = WizardAppTest.start();
        rule = Rule.getRule(new File(System.getProperty("test.root"), "wizard/rule/test.rule"));
        console.openRule(rule);
        viewer = console.getRuleViewer();
        // Hidden, so no paint lays the rule out meanwhile; the test lays it out itself.
        console.setVisible(false);
        layout();
    }

    /**
     * Takes back the last edit and lays the rule out again, as the next paint would.
     */
    private void undo() {
        viewer.undoAction();
        layout();
    }

    private void layout() {
        viewer.getUI().resetSize(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    private void key(String name) {
        viewer.getActionMap().get(name).actionPerformed(null);
    }

    private RuleComponent selected() {
        return ((RuleComponentUI) viewer.getCurrentSelections().elementAt(0)).getComponent();
    }

    public void testDrawAndNavigate() {
        NodeComponent head = rule.getRuleFragment().getHead();
        assertTrue(head.getUI() instanceof DefaultNodeUI);
        assertTrue(viewer.getPreferredSize().width > head.getUI().getWidth());
        key("home");
        assertSame(head, selected());
        // Copy works read-only: the clipboard recreates the selected branch.
        key("ctrlC");
        RuleComponent copy = ((BasicParentPropertyUI) head.getUI()).getClipboardComponent();
        assertTrue(copy.isEqualTo(head));
        key("tabKey");
        assertTrue(selected() instanceof LogicComponent);
        key("end");
        assertTrue(selected() instanceof OutputComponent);
        key("shiftTabKey");
        assertTrue(selected() instanceof BooleanComponent);
        // Read-only: the edit keys are not bound.
        assertNull(viewer.getActionMap().get("ctrlX"));
        assertNull(viewer.getActionMap().get("delete"));
    }

    public void testHomeOnEmptyFragment() {
        NodeComponent head = rule.getRuleFragment().getHead();
        key("home");
        rule.getRuleFragment().setHead(null);
        key("home");
        assertSame(head, selected());
    }

    /**
     * Each box is sized and painted with its value; an output's with its target and text.
     */
    public void testBoxesShowValues() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream stream = new PrintStream(log);
        // Set on the event thread: a paint there that first loads the debug settings would replace them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DebugGraphics.setLogStream(stream);
            }
        });
        DebugGraphics g = new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        viewer.getUI().resetSize(g);
        viewer.getUI().paint(g);
        DebugGraphics.setLogStream(System.out);
        assertTrue(log.toString().indexOf("\"Has Alt false\"") >= 0);
        assertTrue(log.toString().indexOf("\"Violation: Image without alt text\"") >= 0);
        OutputComponent output = rule.getRuleFragment().getHead().getOutput();
        assertEquals(PlainBox.getWidth(g, "Violation: Image without alt text"), output.getUI().getWidth());
    }

    private void rightClick(final RuleComponentUI ui) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                viewer.paintImmediately(viewer.getVisibleRect());
                viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    viewer.getUI().originX + ui.getX() + 1, viewer.getUI().originY + ui.getY(), 1, true, MouseEvent.BUTTON3));
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
    }

    /**
     * A right-click on a logic box's child picks it for the move items (Move Up below); one on the
     * logic box drops it.
     */
    public void testRightClickPicksChildToMove() throws Exception {
        LogicComponent logic = rule.getRuleFragment().getHead().getLogicComponent();
        BasicLogicUI logicUI = (BasicLogicUI) logic.getUI();
        RuleClipboardItem.setClipboard(((Query) logic.getQueries().elementAt(0)).getComponent());
        logicUI.getPasteActionListener().actionPerformed(null);
        RuleComponent pasted = ((Query) logic.getQueries().elementAt(1)).getComponent();
        console.setVisible(true);
        rightClick(pasted.getUI());
        assertEquals(2, logicUI.childToMove);
        viewer.addUndoAction(logicUI.swapChildren(logicUI.childToMove - 1, logicUI.childToMove));
        assertSame(pasted, ((Query) logic.getQueries().elementAt(0)).getComponent());
        rightClick(logicUI);
        assertEquals(0, logicUI.childToMove);
    }

    public void testEditAndUndo() {
        NodeComponent head = rule.getRuleFragment().getHead();
        LogicComponent logic = head.getLogicComponent();
        BasicLogicUI logicUI = (BasicLogicUI) logic.getUI();
        RuleComponent hasAlt = ((Query) logic.getQueries().elementAt(0)).getComponent();

        viewer.addUndoAction(hasAlt.getUI().delete());
        assertEquals(0, logic.getQueryCount());
        undo();
        assertEquals(1, logic.getQueryCount());
        assertNotNull(logic.getQueries().elementAt(0));

        viewer.addUndoAction(logicUI.changeType(LogicComponent.OR));
        assertEquals(LogicComponent.OR, logic.getType());
        undo();
        assertEquals(LogicComponent.AND, logic.getType());

        // Copy, then paste into the logic component: a second condition, undone again.
        RuleClipboardItem.setClipboard(((Query) logic.getQueries().elementAt(0)).getComponent());
        logicUI.getPasteActionListener().actionPerformed(null);
        assertEquals(2, logic.getQueryCount());
        RuleComponent pasted = ((Query) logic.getQueries().elementAt(1)).getComponent();
        viewer.addUndoAction(logicUI.swapChildren(1, 2));
        assertSame(pasted, ((Query) logic.getQueries().elementAt(0)).getComponent());
        undo();
        assertSame(hasAlt, ((Query) logic.getQueries().elementAt(0)).getComponent());
        undo();
        assertEquals(1, logic.getQueryCount());

        viewer.addUndoAction(hasAlt.getUI().disableComponentUI());
        assertFalse(hasAlt.isEnabled());
        undo();
        assertTrue(hasAlt.isEnabled());

        OutputComponent output = head.getOutput();
        viewer.addUndoAction(output.getUI().delete());
        assertNull(head.getOutput());
        undo();
        assertSame(output, head.getOutput());
        assertSame(output.getUI(), head.getUI().find(output.getUI().getX() + 1, output.getUI().getY(), null));
    }

    public void testModifyDialogs() {
        NodeComponent head = rule.getRuleFragment().getHead();
        Vector types = new Vector(head.getTypes());
        ModifyNodeDialog dialog = new ModifyNodeDialog(head, viewer, true);
        dialog.tree.expandRow(1);
        dialog.tree.setSelectionRow(2);
        viewer.addUndoAction(dialog.apply());
        assertEquals("Html", head.getTypes().elementAt(0).toString());
        viewer.undoAction();
        assertEquals(types, head.getTypes());
        dialog.dispose();

        // A number expression that does not parse is refused.
        NumberComponent number = new NumberComponent(rule.getRuleFragment());
        number.setExpression("$$<5");
        ModifyNumberDialog numberDialog = (ModifyNumberDialog) ModifyNumberDialog.create(number, viewer);
        numberDialog.expression.setText("$$ <");
        assertNull(numberDialog.apply());
        assertEquals("$$<5", number.getExpression());
        numberDialog.expression.setText("$$>55");
        wizard.rule.UndoAction undo = numberDialog.apply();
        assertEquals("$$>55", number.getExpression());
        undo.fire();
        assertEquals("$$<5", number.getExpression());
        numberDialog.dispose();
    }

    public void testPlainCodeDialog() {
        final String[] code = { "return true;", null };
        BasicCodeAttachment attachment = new BasicCodeAttachment() {
            public String getCode() {
                return code[0];
            }

            public void setCode(String text) {
                code[0] = text;
            }

            public void update() {
                code[1] = "updated";
            }
        };
        BasicCodeDialog dialog = new BasicCodeDialog(null, attachment, viewer);
        assertFalse(console.isEnabled());
        JPanel buttons = (JPanel) dialog.getContentPane().getComponent(1);
        ((JTextArea) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView()).setText("return false;");
        ((JButton) buttons.getComponent(0)).doClick();
        assertEquals("return false;", code[0]);
        assertEquals("updated", code[1]);
        assertTrue(console.isEnabled());
    }

    /**
     * View on a code component opens its method's dialog, disabled in a read-only rule.
     */
    public void testViewCodeMethodReadOnly() throws Exception {
        CodeComponent code = new CodeComponent(rule.getRuleFragment());
        rule.getRuleFragment().getHead().addChildComponent(code);
        layout();
        final BasicCodeUI ui = (BasicCodeUI) code.getUI();
        Thread shower = new Thread() {
            public void run() {
                ui.showDialog(null);
            }
        };
        shower.start();
        UserMethodDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j] instanceof UserMethodDialog && windows[j].isShowing()) {
                    dialog = (UserMethodDialog) windows[j];
                }
            }
        }
        assertNotNull(dialog);
        assertFalse(dialog.getUserMethodControl().isEnabled());
        dialog.dispose();
        shower.join(5000);
        assertFalse(shower.isAlive());
    }

    public void testExportImageAndPreferences() throws Exception {
        File png = new File(System.getProperty("test.root"), "wizard-gui-rule.png");
        png.delete();
        assertTrue(viewer.getUI().writeIOImage(png, "png"));
        BufferedImage image = ImageIO.read(png);
        assertEquals(viewer.getUI().getSize().width + 1, image.getWidth());
        // A format whose writer cannot take the image fails and leaves no file.
        File wbmp = new File(System.getProperty("test.root"), "wizard-gui-rule.wbmp");
        wbmp.delete();
        assertFalse(viewer.getUI().writeIOImage(wbmp, "wbmp"));
        assertFalse(wbmp.exists());

        DefaultRuleViewerUI ui = (DefaultRuleViewerUI) viewer.getUI();
        ui.fontSize = 20;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
        ui.writeOn(out);
        out.flush();
        RuleViewerUI back = RuleViewerUI.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(20, ((DefaultRuleViewerUI) back).fontSize);
    }

    public void testSelectRules() {
        File dir = new File(System.getProperty("test.root"), "wizard/rule");
        EnforcerRuleSet set = new EnforcerRuleSet(null);
        set.add(new wizard.rule.RuleFile(new File(dir, "v3.rule"), false, false));
        RuleSelectionPanel panel = new RuleSelectionPanel(dir.getPath(), null, set, true, true, true);
        assertEquals(1, panel.getRuleSet().size());
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JScrollPane(panel));
        javax.swing.JTable table = (javax.swing.JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, 1).toString().endsWith("test.rule")) {
                row = i;
            }
        }
        table.setValueAt(Boolean.TRUE, row, 0);
        EnforcerRuleSet chosen = panel.getRuleSet();
        assertEquals(2, chosen.size());
        assertFalse(chosen.getRule(0).isEnabled());
        assertTrue(chosen.getRule(1).isEnabled());
        assertTrue(chosen.getRule(1).matches(new File(dir, "test.rule")));

        // Remove drops the selected rule (v3.rule, the first row) from the set.
        table.setRowSelectionInterval(0, 0);
        JPanel buttons = (JPanel) panel.getComponent(1);
        ((JButton) buttons.getComponent(3)).doClick();
        assertEquals(1, panel.getRuleSet().size());
        assertTrue(panel.getRuleSet().getRule(0).matches(new File(dir, "test.rule")));
        frame.dispose();
    }
}
