package wizard.node.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.NodeDictionary;
import wizard.rule.RuleOpener;

/**
 * AnyNodeAdaptor wraps an AnyNode for display in a node tree.
 */
final class AnyNodeAdaptor extends NodeAdaptor {
    
    //user object is an AnyNode
    
    AnyNodeAdaptor(Object o) {
        super(o);
    }

    /*
     * get the node inner this adaptor
     */
    AnyNode getAnyNode() {
        //the user object is a any node
        return(AnyNode )userObject;
    }

    /**
     *  get flag to avoid recursive expansion
     *@return flag if allow this as a expandable head node
     */
    boolean allowAsHeadNode(){
        // User objects that are not AnyNodes are always allowed as head nodes.
        if(userObject instanceof AnyNode){
            return ((AnyNode)userObject).allowAsHeadNode();
        }
        return true;
    }
    
    /*
     * Method used to create Menu Items
     */
    protected JPopupMenu getPopupMenu( final NodeDictionary dictionary, final RuleOpener opener ) 
    {
        JPopupMenu menu = new JPopupMenu();
        // The create-rule item is offered only for head-allowed nodes in a tree, and
        // createRuleMenu itself returns null without an opener or when read-only.
        if(tree != null &&  allowAsHeadNode()){
            JMenuItem item = tree.createRuleMenu();
            if( item != null ) {
                menu.add(item);
            }
        }
        //the node inner this adaptor
        node = getAnyNode();
        //this option should be shown only if the documentation exists.
        String doc = node.getDocumentation();        
        // The documentation item is offered only when the adaptor is in a tree.
        if( tree != null && doc != null && !doc.equals("")){
            NodeDocumentationManager manager = tree.getDocManager();
            // The item is hidden while the documentation window is already showing.
            if(manager == null || !manager.documentationWindowIsShowing()){
                JMenuItem menu_descript = new JMenuItem( WizardConstants.get( "view.documentation" ) );
                menu_descript.addActionListener( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                        showNodeDocumentation();
                    }
                } );
                menu.add( menu_descript );
            }
        }
        return menu;
    }
    
    /**
     * Shows documentation.
     */
    public void showNodeDocumentation()
    {
        //the node inner this adaptor
        node = getAnyNode();
        String title = node.getName();
        String doc = node.getDocumentation();
        // Missing or empty documentation shows a placeholder text.
        if(doc == null || doc.equals(""))
            doc = WizardConstants.get("no.description");        
        NodeDocumentationManager manager = tree.getDocManager();
        // Without a manager the text goes to a message box; with one, the manager's window is
        // shown and title and doc go unused.
        if(manager == null){
            Console mainConsole = App.getApp().getConsole();
            if ( mainConsole != null )
                mainConsole.showMessageBox(title, doc);
        }else
            manager.showDocumentationWindow(true);        
    }

    protected AnyNode node = null;
}
