package wizard.node;

import com.ellelia.gui.AdaptorFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wizard.autocreate.AutoCreationContext;
import wizard.rule.GuiPropertyProvider;

/**
 *  NodeDictionary holds the node types of one language: groups of nodes, each node with its
 * properties, plus the outputs a rule may write to and the choice types of choice properties.
 * <p>
 *  A dictionary file (<code>.cwd</code>) has one of two layouts. Layout 2 is XML:
 * <pre>
 * &lt;dictionary version="2" name="HTML" languages="65535" enableRuleComponentDisabling="true"
 *     enforceIntegerID="false" enableMethodNodeComponents="false" showLogicComponents="true"&gt;
 *   &lt;output name="Violation"/&gt;
 *   &lt;builtin name="Identifier"/&gt;
 *   &lt;choice name="Align"&gt;&lt;value&gt;left&lt;/value&gt;&lt;/choice&gt;
 *   &lt;group name="Elements"&gt;
 *     &lt;node name="Table" head="true" complexity="0"&gt;
 *       &lt;description&gt;...&lt;/description&gt;&lt;documentation&gt;...&lt;/documentation&gt;
 *       &lt;property name="Body" type="Node"/&gt;
 *       &lt;property name="Count" type="Number" default="$$==0"/&gt;
 *     &lt;/node&gt;
 *   &lt;/group&gt;
 * &lt;/dictionary&gt;
 * </pre>
 * The older layout 1 is text, one entry a line, fields separated by tabs:
 * <code>dictionary 1</code>, <code>name</code>, <code>output</code>, <code>builtin</code>,
 * <code>group</code>, <code>node</code> (name, optional <code>nohead</code>) and
 * <code>property</code> (name, type) lines; a property belongs to the node above it.
 * Property types are the type strings of <code>Property.createProperty</code>.
 */
public class NodeDictionary implements GuiPropertyProvider {

    private static final String NL_XML_START = "<";
    private static final String NL_TAB = "\t";

    protected String name = "";
    protected int formatVersion = 2;
    protected Selection allSelection = new Selection( Selection.ALL );
    protected boolean enableRuleComponentDisabling = true;
    protected boolean enforceIntegerID = false;
    protected boolean enableMethodNodeComponents = false;
    protected boolean showLogicComponents = true;
    protected Vector<String> outputs = new Vector<String>();
    protected Vector<String> builtins = new Vector<String>();
    protected Vector<GroupNode> groups = new Vector<GroupNode>();
    protected Hashtable<String, Node> nodes = new Hashtable<String, Node>();
    protected Hashtable<String, Vector<String>> choices = new Hashtable<String, Vector<String>>();

    /**
     *  Read a dictionary file of either layout
     */
    public static NodeDictionary readFile( File file ) throws IOException {
        String text = readText( file );
        NodeDictionary dictionary = new NodeDictionary();
        if( text.trim().startsWith( NL_XML_START ) ) {
            dictionary.readXML( file );
        }
        else {
            dictionary.readLines( text );
        }
        // Node.validate shows each fault it finds.
        dictionary.validate();
        return dictionary;
    }

    static String readText( File file ) throws IOException {
        BufferedReader reader = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "UTF-8" ) );
        try {
            StringBuffer b = new StringBuffer();
            for( String line; ( line = reader.readLine() ) != null; ) {
                b.append( line ).append( '\n' );
            }
            return b.toString();
        }
        finally {
            reader.close();
        }
    }

    private void readXML( File file ) throws IOException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( file ).getDocumentElement();
        }
        catch( Exception e ) {
            throw new IOException( file + ": " + e.getMessage() );
        }
        formatVersion = Integer.parseInt( attribute( root, "version", "2" ) );
        name = root.getAttribute( "name" );
        allSelection = new Selection( Integer.parseInt( attribute( root, "languages", "65535" ) ) );
        enableRuleComponentDisabling = Boolean.valueOf( attribute( root, "enableRuleComponentDisabling", "true" ) ).booleanValue();
        enforceIntegerID = Boolean.valueOf( attribute( root, "enforceIntegerID", "false" ) ).booleanValue();
        enableMethodNodeComponents = Boolean.valueOf( attribute( root, "enableMethodNodeComponents", "false" ) ).booleanValue();
        showLogicComponents = Boolean.valueOf( attribute( root, "showLogicComponents", "true" ) ).booleanValue();
        NodeList list = root.getChildNodes();
        for( int i = 0; i < list.getLength(); i++ ) {
            if( !( list.item( i ) instanceof Element ) ) {
                continue;
            }
            Element e = (Element) list.item( i );
            String tag = e.getTagName();
            if( tag.equals( "output" ) ) {
                outputs.addElement( e.getAttribute( "name" ) );
            }
            else if( tag.equals( "builtin" ) ) {
                builtins.addElement( e.getAttribute( "name" ) );
            }
            else if( tag.equals( "choice" ) ) {
                Vector<String> values = new Vector<String>();
                NodeList v = e.getElementsByTagName( "value" );
                for( int j = 0; j < v.getLength(); j++ ) {
                    values.addElement( v.item( j ).getTextContent() );
                }
                choices.put( e.getAttribute( "name" ), values );
            }
            else if( tag.equals( "group" ) ) {
                groups.addElement( readGroup( null, e ) );
            }
        }
    }

    private GroupNode readGroup( GroupNode parent, Element g ) {
        GroupNode group = new GroupNode( parent, g.getAttribute( "name" ), allSelection );
        NodeList list = g.getChildNodes();
        for( int i = 0; i < list.getLength(); i++ ) {
            if( !( list.item( i ) instanceof Element ) ) {
                continue;
            }
            Element e = (Element) list.item( i );
            if( e.getTagName().equals( "group" ) ) {
                readGroup( group, e );
                continue;
            }
            Node node = addNode( group, e.getAttribute( "name" ), !"false".equals( e.getAttribute( "head" ) ) );
            node.setComplexity( Integer.parseInt( attribute( e, "complexity", "0" ) ) );
            NodeList parts = e.getChildNodes();
            for( int j = 0; j < parts.getLength(); j++ ) {
                if( !( parts.item( j ) instanceof Element ) ) {
                    continue;
                }
                Element p = (Element) parts.item( j );
                if( p.getTagName().equals( "description" ) ) {
                    node.setDescription( p.getTextContent().trim() );
                }
                else if( p.getTagName().equals( "documentation" ) ) {
                    node.setDocumentation( p.getTextContent().trim() );
                }
                else if( p.getTagName().equals( "property" ) ) {
                    Property prop = addProperty( node, p.getAttribute( "name" ), p.getAttribute( "type" ) );
                    if( prop instanceof NumberProperty && p.hasAttribute( "default" ) ) {
                        ( (NumberProperty) prop ).setDefaultValue( p.getAttribute( "default" ) );
                    }
                }
            }
        }
        return group;
    }

    private static String attribute( Element e, String attr, String def ) {
        return e.hasAttribute( attr ) ? e.getAttribute( attr ) : def;
    }

    private void readLines( String text ) throws IOException {
        formatVersion = 1;
        GroupNode group = null;
        Node node = null;
        String[] lines = text.split( "\n" );
        for( int i = 0; i < lines.length; i++ ) {
            if( lines[i].trim().length() == 0 || lines[i].startsWith( "#" ) ) {
                continue;
            }
            String[] f = lines[i].trim().split( NL_TAB );
            String key = f[0];
            String value = f.length > 1 ? f[1] : "";
            if( key.equals( "dictionary" ) ) {
                continue;
            }
            else if( key.equals( "name" ) ) {
                name = value;
            }
            else if( key.equals( "output" ) ) {
                outputs.addElement( value );
            }
            else if( key.equals( "builtin" ) ) {
                builtins.addElement( value );
            }
            else if( key.equals( "group" ) ) {
                group = new GroupNode( null, value, allSelection );
                groups.addElement( group );
            }
            else if( key.equals( "node" ) && group != null ) {
                node = addNode( group, value, !( f.length > 2 && f[2].equals( "nohead" ) ) );
            }
            else if( key.equals( "property" ) && node != null && f.length > 2 ) {
                addProperty( node, value, f[2] );
            }
            else {
                throw new IOException( "Bad dictionary line " + ( i + 1 ) + ": " + lines[i] );
            }
        }
    }

    private Node addNode( GroupNode group, String nodeName, boolean head ) {
        Node node = new Node( group, nodeName, allSelection, head );
        nodes.put( nodeName, node );
        return node;
    }

    private Property addProperty( Node node, String propName, String type ) {
        Property prop = Property.createProperty( this, propName, type );
        if( prop != null ) {
            if( prop instanceof LogicProperty ) {
                prop.setName( propName );
            }
            node.addProperty( prop );
        }
        return prop;
    }

    /**
     *  Validate every node of the dictionary
     */
    public boolean validate() {
        boolean success = true;
        for( int i = 0; i < groups.size(); i++ ) {
            if( !groups.elementAt( i ).validate( this ) ) {
                success = false;
            }
        }
        return success;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public int getFormatVersion() {
        return formatVersion;
    }

    public Selection getAllSelection() {
        return allSelection;
    }

    public boolean isBuiltin( String type ) {
        return builtins.contains( type );
    }

    /**
     *  Find a node by its exact name; null if absent
     */
    public AnyNode lookup( String nodeName ) {
        if( nodeName == null ) {
            return null;
        }
        return nodes.get( nodeName );
    }

    /**
     *  Return the nodes of the dictionary, group by group
     */
    public Vector<Node> getNodes() {
        Vector<Node> v = new Vector<Node>();
        for( int i = 0; i < groups.size(); i++ ) {
            collectNodes( groups.elementAt( i ), v );
        }
        return v;
    }

    private void collectNodes( GroupNode group, Vector<Node> v ) {
        Enumeration<AnyNode> e = group.getChildren().elements();
        while( e.hasMoreElements() ) {
            AnyNode n = e.nextElement();
            if( n instanceof GroupNode ) {
                collectNodes( (GroupNode) n, v );
            }
            else {
                v.addElement( (Node) n );
            }
        }
    }

    /**
     *  Return the values of a choice type; empty if unknown
     */
    public String[] getChoices( String choiceType ) {
        Vector<String> v = choices.get( choiceType );
        if( v == null ) {
            return new String[0];
        }
        return v.toArray( new String[v.size()] );
    }

    /**
     *  Fill a tree with the groups and the nodes that match the languages and complexity. The
     * factory wraps each entry; an entry it answers null for is left out.
     */
    public void create( DefaultMutableTreeNode top, Selection sel, int complexity, AdaptorFactory f ) {
        for( int i = 0; i < groups.size(); i++ ) {
            createGroup( top, groups.elementAt( i ), sel, complexity, f );
        }
    }

    private void createGroup( DefaultMutableTreeNode parent, GroupNode group, Selection sel, int complexity, AdaptorFactory f ) {
        DefaultMutableTreeNode g = f.create( group );
        if( g == null ) {
            return;
        }
        Enumeration<AnyNode> e = group.getChildren().elements();
        while( e.hasMoreElements() ) {
            AnyNode n = e.nextElement();
            if( n instanceof GroupNode ) {
                createGroup( g, (GroupNode) n, sel, complexity, f );
            }
            else if( n.isVisible( sel, complexity ) ) {
                DefaultMutableTreeNode c = f.create( n );
                if( c != null ) {
                    g.add( c );
                }
            }
        }
        parent.add( g );
    }

    public boolean getEnableRuleComponentDisabling() {
        return enableRuleComponentDisabling;
    }

    public boolean getEnforceIntegerID() {
        return enforceIntegerID;
    }

    public boolean getEnableMethodNodeComponents() {
        return enableMethodNodeComponents;
    }

    public boolean getShowLogicComponents() {
        return showLogicComponents;
    }

    public Enumeration<String> getOutputs() {
        return outputs.elements();
    }

    public int getOutputCount() {
        return outputs.size();
    }

    public AutoCreationContext createAutoCreationContext() {
        return new AutoCreationContext( this );
    }

    public String toString() {
        return name;
    }
}
