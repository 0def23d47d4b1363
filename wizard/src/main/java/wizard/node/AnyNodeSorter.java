package wizard.node;

import com.ellelia.util.Sorter;

/**
 *  Sort node name in any case insensitive algorithm
 */
public class AnyNodeSorter implements Sorter<AnyNode> {
    
    /**
     *  Compare two nodes by name, ignoring case
     */
    public int compare( AnyNode anyA, AnyNode anyB ) {
        // A null name on either node throws NullPointerException.
        return anyA.getName().compareToIgnoreCase( anyB.getName() );
    }
}
