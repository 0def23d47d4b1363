package wizard.node;

/**
 * Selection is a set of languages, one bit a language. 0xffff selects all languages.
 */
public class Selection implements Cloneable {

    public static final int ALL = 0xffff;

    protected int mask;

    public Selection( int mask ) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    /**
     *  Return whether every language is selected
     */
    public boolean isAll() {
        return ( mask & ALL ) == ALL;
    }

    /**
     *  Return whether this selection and s share a language; false for null
     */
    public boolean intersects( Selection s ) {
        return s != null && ( mask & s.mask ) != 0;
    }

    public Object clone() {
        try {
            return super.clone();
        }
        catch( CloneNotSupportedException e ) {
            throw new IllegalArgumentException();
        }
    }

    public String toString() {
        return Integer.toString( mask );
    }
}
