package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import wizard.WizardConstants;
import wizard.node.gui.AnyNodeTree;
import wizard.rule.NodeComponent;
import wizard.rule.UndoAction;

/**
 * Picks the node types of a node component from the dictionary's tree: the head-allowed types
 * for the head, all types for a child.
 */
public class ModifyNodeDialog extends ModifyDialog {

    private final NodeComponent nc;
    final AnyNodeTree tree;

    public ModifyNodeDialog(NodeComponent nc, FragmentViewer viewer, boolean modifyingHead) {
        this(null, nc, viewer, modifyingHead);
    }

    public ModifyNodeDialog(MouseEvent e, NodeComponent nc, FragmentViewer viewer, boolean modifyingHead) {
        super(viewer, WizardConstants.get("modify") + " " + WizardConstants.get("types"));
        this.nc = nc;
        tree = AnyNodeTree.create(viewer.getRuleFragment().getDictionary(), !modifyingHead);
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(300, 400));
        init(scroll, e);
    }

    protected UndoAction apply() {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null) {
            return null;
        }
        final Vector oldTypes = new Vector(nc.getTypes());
        nc.setTypes(paths);
        return new UndoAction() {
            public void fire() {
                nc.getTypes().removeAllElements();
                nc.getTypes().addAll(oldTypes);
            }
        };
    }
}
