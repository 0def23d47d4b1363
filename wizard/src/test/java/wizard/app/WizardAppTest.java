package wizard.app;

import com.ellelia.app.App;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;
import wizard.node.gui.AnyNodeTree;
import wizard.rule.ModelTestsTest;
import wizard.rule.Rule;
import wizard.rule.RuleMetaData;

/**
 * The wizard program as its start builds it (needs a display): read-only without a licence.
 */
public class WizardAppTest extends TestCase {

    /**
     * Starts the program on the HTML dictionary and returns its main window.
     */
    public static WizardConsole start() {
        ModelTestsTest.setTestRoots();
        App.setInstallRoot(new File(System.getProperty("install.root")).getAbsolutePath() + File.separator);
        WizardApp.main(new String[] { "HTML" });
        return (WizardConsole) App.getAppConsole();
    }

    static AnyNodeTree tree(WizardConsole console) {
        JSplitPane split = (JSplitPane) console.getContentPane().getComponent(0);
        return (AnyNodeTree) ((JScrollPane) split.getLeftComponent()).getViewport().getView();
    }

    public void testStartReadOnlyAndBrowse() throws Exception {
        WizardConsole console = start();
        assertEquals("RuleWizard", console.getTitle());
        assertTrue(console.isVisible());
        AnyNodeTree tree = tree(console);
        assertEquals("HTML", tree.getModel().getRoot().toString());
        // No licence: no rule opener, no Create rule, no Save, no Auto-create.
        assertNull(tree.getOpener());
        assertNull(tree.createRuleMenu());
        JMenu file = console.getJMenuBar().getMenu(0);
        for (int i = 0; i < file.getItemCount(); i++) {
            assertFalse("Save".equals(file.getItem(i).getText()));
        }
        assertTrue(console.getStatusBar().getMessage().indexOf("licensed") >= 0);

        // Selecting one node shows its description in the status bar.
        tree.expandRow(1);
        TreePath path = tree.getPathForRow(2);
        tree.setSelectionPath(path);
        assertEquals("The document root.", console.getStatusBar().getMessage());
        // A node without a description (the group) keeps it; selecting the root then clears it.
        tree.setSelectionRow(1);
        tree.setSelectionRow(0);
        assertEquals("", console.getStatusBar().getMessage());

        console.setDictionary("JavaText");
        assertEquals("JavaText", tree(console).getModel().getRoot().toString());
    }

    public void testOpenReadOnlyAndSaveBehindGate() throws Exception {
        WizardConsole console = start();
        File fixture = new File(System.getProperty("test.root"), "wizard/rule/test.rule");
        Rule rule = Rule.getRule(fixture);
        console.openRule(rule);
        assertSame(rule, console.getRule());
        assertTrue(rule.isReadOnly());
        assertFalse(console.save(rule, false));

        File copy = new File(System.getProperty("test.root"), "wizard-gui-saved.rule");
        assertTrue(console.write(rule, copy));
        assertEquals(copy, rule.getFile());
        assertTrue(Rule.getRule(copy).getRuleFragment().getHead().isEqualTo(rule.getRuleFragment().getHead()));

        console.setProperties(rule, new String[] { "Img alt", "IMG-1", "2", "tester", "Images need alt", "img.html", "1.1" });
        assertTrue(rule.isDirty());
        assertTrue(console.write(rule, copy));
        RuleMetaData back = Rule.readRuleInfo(copy).getMetaData();
        assertEquals("IMG-1", back.getId());
        assertEquals("tester", back.getAuthor());
        assertEquals("img.html", back.getHelpFile());
        assertEquals("1.1", back.getVersion());

        // Version 4 keeps no metadata; the next plain write is the current version again.
        assertTrue(console.write(rule, copy, 4));
        assertFalse("IMG-1".equals(Rule.readRuleInfo(copy).getMetaData().getId()));
        assertTrue(Rule.getRule(copy).getRuleFragment().getHead().isEqualTo(rule.getRuleFragment().getHead()));
        assertTrue(console.write(rule, copy));
        assertEquals("IMG-1", Rule.readRuleInfo(copy).getMetaData().getId());
    }

    public void testAutoCreateBehindGate() throws Exception {
        WizardConsole console = start();
        console.setDictionary("JavaText");
        Rule rule = console.autoCreate("\n  if (a.b) { f(); }");
        assertEquals("if", rule.getRuleFragment().getHead().toString());
        assertSame(rule, console.getRule());
    }
}
