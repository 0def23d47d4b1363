package com.ellelia.gui;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

public class JTreeSearchTest extends TestCase {

    public void testTypingSelectsTheFirstMatchAndNextTheFollowingOne() {
        JTree tree = new JTree();
        JTreeSearchDialog dialog = JTreeSearchDialog.create(null, "Search", tree);
        JTreeSearchPanel panel = dialog.searchPanel;
        panel.field.setText("BALL");
        assertEquals("basketball", last(tree.getSelectionPath()));
        assertTrue(panel.nextButton.isEnabled());
        panel.nextButton.doClick();
        assertEquals("football", last(tree.getSelectionPath()));
        panel.clearButton.doClick();
        assertEquals(0, tree.getSelectionCount());
        dialog.close();
        assertFalse(dialog.isDisplayable());
    }

    public void testAPanelInAFrameGetsTheFrameAsOwner() {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        frame.getContentPane().add(panel);
        JTreeSearchDialog dialog = JTreeSearchDialog.create(panel, "Search", new JTree());
        assertSame(frame, dialog.getOwner());
        dialog.close();
        frame.dispose();
    }

    public void testAHiddenRootGivesPathsOfTheTree() {
        JTree tree = new JTree();
        tree.setRootVisible(false);
        JTreeSearchDialog dialog = JTreeSearchDialog.create(null, "Search", tree);
        dialog.searchPanel.field.setText("BALL");
        assertEquals("[JTree, sports, basketball]", tree.getSelectionPath().toString());
        dialog.close();
    }

    private static String last(TreePath path) {
        return path.getLastPathComponent().toString();
    }
}
