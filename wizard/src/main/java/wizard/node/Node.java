package wizard.node;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;

/**
 *  Node is a non-terminal grammar token. It is also a type.
 */
public class Node extends AnyNode {

    // Strings of constants
    protected static final String NL_OPEN_BRACKET = " [";
    protected static final String NL_CLOSE_BRACKET = "]";
    protected static final String NL_DASH = "-";

    /**
     *  Construct a node that is allowed as a head node
     */
    public Node( GroupNode group, String name, Selection s ) {
        this( group, name, s, true );
    }

    /**
     *  Construct a node
     * @pre s != null
     */
    public Node( GroupNode group, String name, Selection s, boolean allowAsHeadNode ) {
        super( group, name, s, allowAsHeadNode );
    }

    /**
     *  Sorter of properties by name
     */
    protected static final Sorter<Property> propSorter = new Sorter<Property>() {
        // Case-sensitive name order, which validate checks for.
        public int compare( Property propA, Property propB ) {
            return ( propA.getName().compareTo( propB.getName() ) );
        }
    };

    /**
     *  Add a property to this node
     */
    public void addProperty( Property prop ) {
        // Keeps the vector ordered by name through propSorter; validate reports any break in this
        // order.
        properties.insertUnique( propSorter, prop );
    }

    /**
     *  Remove a property from this node
     */
    public void removeProperty( Property prop ) {
        // Removal goes by element equality, not by name.
        properties.removeElement( prop );
    }

    /**
     *  Locate a property by name for this type. This function uses
     * that name whether it is unique or not.
     *
     *@param  s  Name of the property to look for
     *@return    the property or null if not found
     */
    public Property find( String s ) {
        // The temporary CustomProperty only carries the name to compare against.
        return SortableVector.lookup( properties, sorter, new CustomProperty( s ) );
    }
      
    /*
     * Like find(..) but ignore caps
     */
    public Property findIgnoreCase( String s) {
        // Linear scan over toString(), which is the name unless a subclass overrides it; the first
        // match in name order wins.
        Enumeration<Property> enumr = properties.elements();
        while(enumr.hasMoreElements()){
            Property p = enumr.nextElement();
            if(p.toString().equalsIgnoreCase(s)){
                return p;
            }
        }
        return null;
    }

    /*
     * Return all properties for the node
     */
    public final Vector<Property> getProperties() {
        // Returns the live vector, so changes made through it bypass the name ordering.
        return properties;
    }

    /*
     * Return all properties for the node that intersect with sel
     */
    public Vector<Property> getProperties( Selection sel ) {
        // For an all-selection this is the live vector, otherwise a new filtered one; callers
        // should not modify the result.
        if( sel.isAll() )
            return properties;
        Vector<Property> v = new Vector<Property>();
        Enumeration<Property> e = properties.elements();
        for( ; e.hasMoreElements(); ) {
            Property p = e.nextElement();
            if( p.intersects( sel ) ) {
                v.addElement( p );
            }
        }
        return v;
    }

    /*
     * Validate that properties are sorted by name and that each property is valid
     */
    protected boolean validate( NodeDictionary dictionary ) {
        boolean success = true;
        Property prev = null;

        for( int i = 0; i < properties.size(); i++ ) {
            Property a = properties.elementAt( i );

            // Names must be non-decreasing, so equal neighbours pass. Checking continues after a
            // failure so every out-of-order pair and invalid property gets reported.
            if( prev != null && prev.getName().compareTo( a.getName() ) > 0 ) {
                AppLogger.showMessage( WizardConstants.get( "lines.out.sync" ) + getName() + NL_OPEN_BRACKET + prev.getName() + NL_DASH + a.getName() + NL_CLOSE_BRACKET );
                success = false;
            }
            prev = a;
            if( !a.validate( dictionary ) ) {
                success = false;
            }
        }
        return success;
    }

    protected SortableVector<Property> properties = new SortableVector<Property>();

    /**
     * Used by find; it reads the name field directly, in the same order as propSorter.
     */
    static Sorter<Property> sorter = new Sorter<Property>() {
        public int compare( Property propA, Property propB ) {
            return ( propA.name.compareTo( propB.name ) );
        }
    };
}
