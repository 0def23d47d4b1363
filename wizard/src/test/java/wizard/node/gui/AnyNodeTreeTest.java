package wizard.node.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import junit.framework.TestCase;
import webtool.app.TestApp;
import wizard.node.NodeDictionary;
import wizard.rule.ModelTestsTest;
import wizard.rule.Rule;
import wizard.rule.RuleOpener;

/**
 * The dictionary tree: creating a rule from selected node types (from behind the licence gate)
 * and the documentation item of a node.
 */
public class AnyNodeTreeTest extends TestCase {

    private AnyNodeTree tree;
    private final Vector opened = new Vector();

    protected void setUp() throws Exception {
        ModelTestsTest.setTestRoots();
        TestApp.setUp(null);
        NodeDictionary d = NodeDictionary.readFile(new File(System.getProperty("install.root"), "lib/HTML.cwd"));
        tree = AnyNodeTree.create(d, new RuleOpener() {
            public void openRule(Rule rule) {
                opened.add(rule);
            }
        }, false);
        tree.expandRow(1);
    }

    public void testCreateRuleFromSelectedTypes() {
        assertNull(tree.createRuleMenu());
        tree.setSelectionRow(2);
        tree.createRule(false);
        Rule rule = (Rule) opened.elementAt(0);
        Vector types = rule.getRuleFragment().getHead().getTypes();
        assertEquals(1, types.size());
        assertEquals("Html", types.elementAt(0).toString());

        tree.setSelectionRow(0);
        tree.createRule(false);
        assertTrue(((Rule) opened.elementAt(1)).getRuleFragment().getHead().getTypes().size() > 1);
    }

    public void testDocumentationGoesToManager() {
        final boolean[] shown = new boolean[1];
        tree.setDocManager(new NodeDocumentationManager() {
            public boolean documentationWindowIsShowing() {
                return false;
            }

            public void showDocumentationWindow(boolean show) {
                shown[0] = show;
            }
        });
        NodeAdaptor node = (NodeAdaptor) tree.getPathForRow(2).getLastPathComponent();
        JPopupMenu menu = node.getPopupMenu();
        ((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
        assertTrue(shown[0]);
    }
}
