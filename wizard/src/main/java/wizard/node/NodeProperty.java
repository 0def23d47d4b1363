package wizard.node;

import java.util.Enumeration;
import java.util.Vector;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * A property whose value is a node, of any type or of the listed types.
 */
public class NodeProperty extends Property {

  protected Vector<String> typeNames = new Vector<String>();
  protected Vector<String> headTypeNames = new Vector<String>();

  public NodeProperty( String name, Selection lang ) {
    super( name, lang );
  }

  public NodeProperty( String name, Selection lang, Enumeration typeNames, Enumeration headTypeNames ) {
    super( name, lang );
    while( typeNames.hasMoreElements() ) {
      this.typeNames.addElement( (String) typeNames.nextElement() );
    }
    while( headTypeNames.hasMoreElements() ) {
      this.headTypeNames.addElement( (String) headTypeNames.nextElement() );
    }
  }

  public Vector<String> getTypeNames() {
    return typeNames;
  }

  public String getMenuName() {
    return getName();
  }

  /**
   * The new node component holds the listed types that its dictionary knows.
   */
  public RuleComponent createComponent( RuleFragment head ) {
    NodeComponent c = new NodeComponent( head );
    c.setProperty( this );
    if( head != null && head.getDictionary() != null ) {
      for( int i = 0; i < typeNames.size(); i++ ) {
        AnyNode type = head.getDictionary().lookup( typeNames.elementAt( i ) );
        if( type != null ) {
          c.add( type );
        }
      }
    }
    return c;
  }
}
