package wizard.node;

import java.util.Vector;

/**
 *  GroupNode is a folder of nodes in a dictionary.
 */
public class GroupNode extends AnyNode {

    protected Vector<AnyNode> children = new Vector<AnyNode>();

    public GroupNode( GroupNode group, String name, Selection s ) {
        super( group, name, s, true );
    }

    void addChild( AnyNode child ) {
        children.addElement( child );
    }

    public Vector<AnyNode> getChildren() {
        return children;
    }

    protected boolean validate( NodeDictionary dictionary ) {
        boolean success = super.validate( dictionary );
        for( int i = 0; i < children.size(); i++ ) {
            if( !children.elementAt( i ).validate( dictionary ) ) {
                success = false;
            }
        }
        return success;
    }
}
