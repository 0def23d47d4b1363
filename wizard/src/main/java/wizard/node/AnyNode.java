package wizard.node;

/**
 *  AnyNode is an entry of a node dictionary: a node or a group of nodes.
 */
public abstract class AnyNode {

    protected GroupNode group;
    protected String name;
    protected Selection selection;
    protected boolean allowAsHeadNode;
    protected int complexity;
    protected String description = "";
    protected String documentation = "";

    /**
     *  Construct a node of the given group (null for a top group)
     */
    public AnyNode( GroupNode group, String name, Selection s, boolean allowAsHeadNode ) {
        this.group = group;
        this.name = name;
        this.selection = s;
        this.allowAsHeadNode = allowAsHeadNode;
        if( group != null ) {
            group.addChild( this );
        }
    }

    public String getName() {
        return name;
    }

    public GroupNode getGroup() {
        return group;
    }

    public Selection getSelection() {
        return selection;
    }

    public boolean allowAsHeadNode() {
        return allowAsHeadNode;
    }

    public int getComplexity() {
        return complexity;
    }

    public void setComplexity( int c ) {
        complexity = c;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String s ) {
        description = s;
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation( String s ) {
        documentation = s;
    }

    /**
     *  Return whether this node may be shown for the given languages and complexity
     */
    public boolean isVisible( Selection sel, int maxComplexity ) {
        return ( selection == null || selection.intersects( sel ) ) && complexity <= maxComplexity;
    }

    /**
     *  Validate this node against its dictionary
     */
    protected boolean validate( NodeDictionary dictionary ) {
        return name != null && name.length() > 0;
    }

    public String toString() {
        return name;
    }
}
