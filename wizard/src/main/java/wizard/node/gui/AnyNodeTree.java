package wizard.node.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.AdaptorFactory;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.StatusBar;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.node.Selection;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleOpener;
import wizard.rule.WizardLicense;

/**
 * AnyNodeTree is a inheriting class of JTree, a dictionary containing nodes is abstracted to this tree view. 
 */
public class AnyNodeTree extends ActiveTree 
{
    NodeDictionary dictionary;
    RuleOpener opener;

    private static final String NL_WEBDIR_EXP = "expand";
    private static final String NL_WEBDIR  = "collapse";
    private static final String strCreateRule = WizardConstants.get( "create.rule" );
    
    /**
     * Last description written to the status bar, so removeOldStatus clears only this tree's own
     * message.
     */
    private  String description = null; //describe the status of a tree view component
    /**
     * Null when the app provides no status bar; all status updates are then skipped.
     */
    private StatusBar statusBar = AppFeatureProvider.getAppFeature(StatusBar.class);

    private NodeDocumentationManager docManager;
    
    /**
     *  Construct a tree of a dictionary
     */    
    AnyNodeTree( NodeDictionary dictionary_, RuleOpener ro, NodeAdaptor top ) {
        super( top, false );
        this.dictionary = dictionary_;
        // The root adaptor needs the tree before menus or documentation are requested.
        top.setTree( this );
        this.opener = ro;

        // allow multiple discontiguous selections
        getSelectionModel().setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );
 
        /* Forward the new lead selection to its node adaptor */
        this.addTreeSelectionListener( new TreeSelectionListener() {
            public void valueChanged( TreeSelectionEvent e ) {
                // Only the new lead path is forwarded; other paths of a multi-selection get no
                // doSelect call.
                final TreePath newPath = e.getNewLeadSelectionPath();
                if( newPath != null ) 
                {
                    final Object obj = newPath.getLastPathComponent();
                    if( obj instanceof NodeAdaptor ) 
                    {
                        ( (NodeAdaptor) obj ).doSelect( e );
                    }
                }
            }
        } );
       try {
            // The folder icons are used only when the running app is this class, which is looked
            // up by name so no compile-time dependency exists. If it is absent the exception is
            // logged and the default renderer stays.
            Class webtoolApp = Class.forName("webtool.app.WebtoolApp");
            if (webtoolApp.isInstance(App.getApp())) {
                setCellRenderer(getRenderer());
            }
        }
        catch(ClassNotFoundException e) {
            AppLogger.logException(e);
        }
        
        addTreeSelectionListener( new TreeSelectionListener() {
            public void valueChanged( TreeSelectionEvent e ) {
                updateStatusBar();
            }
        } );
        
        addMouseListener( new MouseAdapter() {
            public void mousePressed( MouseEvent e ) {
                // Also refreshes on mouse press, since clicking an already selected node fires no
                // selection event.
                updateStatusBar();
            }
        } );        
    }

    /** 
     * Create a tree
     */    
    public static AnyNodeTree create( NodeDictionary dictionary, final boolean showAllNodes ) {
        return create( dictionary, null, null, showAllNodes );
    }

    /** 
     * Create a tree
     */    
    public static AnyNodeTree create( NodeDictionary dictionary, final RuleOpener opener, final boolean showAllNodes ) {
        return create( dictionary, opener, null, showAllNodes );
    }
    /** 
     * Create a tree with title, if the title is set as null default title will be adopted.
     */
    public static AnyNodeTree create( NodeDictionary dictionary, final RuleOpener opener, final String title, final boolean showAllNodes ) {
        
        // The same Selection.ALL is used for new rules in createRule.
        final Selection sel = new Selection( Selection.ALL );
        
        // A null dictionary yields no tree, so callers must handle null.
        if( dictionary != null ) {
            NodeAdaptor top;
            if(title == null)
                top = new DictionaryNode( dictionary );
            else
                top = new DictionaryNode( title );
            final AnyNodeTree tree = new AnyNodeTree( dictionary, opener, top );
            
            dictionary.create( top, sel, 100, new AdaptorFactory() 
            {
                public DefaultMutableTreeNode create( Object o ) {
                    AnyNodeAdaptor node = new AnyNodeAdaptor( o );
                    //skip nodes not allowed as head nodes unless all nodes are shown
                    if( !node.allowAsHeadNode() && !showAllNodes)
                        return null;
                    // Kept adaptors need the tree for their popup menus and documentation.
                    node.setTree( tree );
                    return node;
                }
            } );
            //expand the root
            tree.expandRow( 0 );
            return tree;
        }
        return null;
    }


    /**
     *  Display a popup for this tree
     * @param tree
     * @param event
     */
    protected void doMultiPopup( ActiveTree tree, MouseEvent event ) {
        // Without an opener no popup appears, since the only item would create a rule.
        if( opener != null ) {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item = createRuleMenu();
            if( item != null ) {
                menu.add( item );
            }
            if( tree != null ) {
                // With no event the menu appears at the tree's top-left corner.
                if( event == null ) {
                    PopupUtil.show( menu, tree, 0, 0 );
                }
                else {
                    PopupUtil.show( menu, tree, event.getX(), event.getY() );
                }
            }
        }
    }
    
    /**
     *  Update statusbar view with the help description 
     */    
    private void updateStatusBar()
    {

        if( statusBar != null )
        {
            
            TreePath selections[] = getSelectionPaths();
            // A description shows only when exactly one node is selected; no selection or several
            // clear it.
            if (selections != null && selections.length == 1) 
            {
                
                // transfer to AnyNodeAdaptor
                Object last = selections[0].getLastPathComponent();
                if (last instanceof AnyNodeAdaptor) 
                {
                    AnyNodeAdaptor any = (AnyNodeAdaptor) last;
                    
                    // get description first
                    String text = any.getAnyNode().getDescription();
                    
                    // An empty or missing description leaves the bar unchanged.
                    if ( text != null && text.length() > 0 )
                    {
                        description = text;
                        statusBar.setMessage( description );
                    }
                }
                else 
                {
                    //remove old status
                    removeOldStatus();
                }
            }
            else 
            {
                //remove old status
                removeOldStatus();
            }
        }
    }
    
    /**
     *  If the status bar holds the description for node, remove it
     */            
    private void removeOldStatus() {
        // Clears only if the bar still shows this tree's description, so messages set elsewhere
        // survive.
        if ( StringUtil.equals( statusBar.getMessage(), description ) ) 
        {
            statusBar.setMessage( null );
        }
    }

    /**
     *  Create the menu item that creates a rule
     */
    public JMenuItem createRuleMenu() 
    {
        // No item without an opener or when the license is read-only; callers must handle null.
        if( opener != null && !WizardLicense.isReadOnly()) 
        {
            final JMenuItem result = new JMenuItem( strCreateRule );
            result.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    createRule( false );
                }
            } );
            return result;
        }
        return null;
    }

    /**
     * create a rule in wizard editor
     * @param method not used
     */
    protected void createRule(final boolean method) 
    {
        // New rules start with every language selected.
        final Rule r = new Rule( dictionary, new Selection( Selection.ALL ), 0 );
        final NodeComponent n = new NodeComponent( r.getRuleFragment() );
        
        r.setHead( n );
        
        TreePath[] paths = getSelectionPaths();
        if ( paths != null ) 
        {
            // Head types come from every selected path.
            n.setTypes( paths );
            
            for (int count = 0; count < paths.length ; ++count)
            {
                // A path of length one is the root, so selecting it also passes the whole
                // dictionary to addTypes.
                if ( paths[count].getPathCount() == 1 ) {
                    n.addTypes(dictionary);
            }
        }
        }
        // The rule is built even without an opener, but is then never opened.
        if( opener != null ) {
            opener.openRule( r );
        }
    }

    /**
     *  Return the dictionary
     * @return    the dictionary
     */
    public NodeDictionary getDictionary() {
        return dictionary;
    }

    /**
     *  Get the rule opener
     * @return    the rule opener
     */
    public RuleOpener getOpener() {
        return opener;
    }

    /**
     * Factory method to get rule editor tree renderer.
     * @return the rule editor tree renderer
     */
    public static DefaultTreeCellRenderer getRenderer()
    {
        return new DefaultTreeCellRenderer() {
            // Icons are loaded once per renderer; leaves get no icon.
            Icon expandedFolder = App.getAppIcon(NL_WEBDIR_EXP);
            Icon collapsedFolder = App.getAppIcon(NL_WEBDIR);
            Icon leafItem = null;
            public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {

                // Opaque so the background set here is painted; selected rows use the system
                // highlight colours.
                setOpaque( true );
                setBackground( sel ? SystemColor.textHighlight : tree.getBackground() );
                setForeground( sel ? SystemColor.textHighlightText : SystemColor.textText );

                if (leaf) {
                    setIcon(leafItem);
                }
                else if (expanded) {
                    setIcon(expandedFolder);
                }
                else {
                    setIcon(collapsedFolder);
                }
                setText(value.toString());
                return this;
            }
        };
    }
    
    /**
     * Get the document manager.
     * @return the document manager
     */
    public NodeDocumentationManager getDocManager()
    {
        // Null until setDocManager is called, in which case adaptors fall back to a message box.
        return docManager;
    }

    /**
     * Set the document manager.
     * @param manager
     */
    public void setDocManager( final NodeDocumentationManager manager)
    {
        docManager = manager;
    }
}
