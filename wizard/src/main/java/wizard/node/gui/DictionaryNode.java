package wizard.node.gui;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.node.NodeDictionary;
import wizard.rule.RuleOpener;

/**
 * The root of a node tree, shown with the dictionary's name or a given title.
 */
public class DictionaryNode extends NodeAdaptor {

    public DictionaryNode(NodeDictionary dictionary) {
        super(dictionary.getName());
    }

    public DictionaryNode(String title) {
        super(title);
    }

    /**
     * Offers to create a rule of all head-allowed types.
     */
    protected JPopupMenu getPopupMenu(NodeDictionary dictionary, RuleOpener opener) {
        JMenuItem item = tree.createRuleMenu();
        if (item == null) {
            return null;
        }
        JPopupMenu menu = new JPopupMenu();
        menu.add(item);
        return menu;
    }
}
