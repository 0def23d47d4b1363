package wizard.node.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import javax.swing.JPopupMenu;

import wizard.node.NodeDictionary;
import wizard.rule.RuleOpener;

/**
 * A node of a node tree; its popup menu is built from the tree's dictionary and rule opener.
 */
public class NodeAdaptor extends ActiveMutableTreeNode {

    /** The tree this node is shown in; set before menus are requested. */
    AnyNodeTree tree;

    public NodeAdaptor(Object userObject) {
        super(userObject);
    }

    public void setTree(AnyNodeTree tree) {
        this.tree = tree;
    }

    protected JPopupMenu getPopupMenu() {
        if (tree == null) {
            return null;
        }
        return getPopupMenu(tree.getDictionary(), tree.getOpener());
    }

    /**
     * The menu of this node; none by default.
     */
    protected JPopupMenu getPopupMenu(NodeDictionary dictionary, RuleOpener opener) {
        return null;
    }
}
