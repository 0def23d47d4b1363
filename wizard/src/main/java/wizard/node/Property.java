package wizard.node;

import java.util.Vector;

import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * Property is an attribute to a node. Each attribute has a name. This
 * is the base class for all properties.
 */
public abstract class Property implements Cloneable
{
    private static final String NL_UNKNOWN_TYPE = "Unknown type: ";
    private static final String NL_CHOICE = "Choice";
    private static final String NL_NODE = "Node";
    private static final String NL_STRING = "String";
    private static final String NL_NUMBER = "Number";
    private static final String NL_BOOLEAN = "Boolean";
    
  /**
   * Construct a Property with name and selection
   *
   *@param  name name of the property
   *@param  lang languages of the property
   */
  public Property( String name, Selection lang ) 
  {
    this.name = name;
    this.languages = lang;
    complexity = 0;
  }

  /**
   * Property supports Object.clone()
   */
  public Object clone()
  {
    Property newObject = null;
    try {
        // Shallow copy; only languages is cloned below, so the copy's selection can change
        // independently.
        newObject = (Property) super.clone();
    }
    catch( CloneNotSupportedException e ) {
        // Cannot happen, since this class implements Cloneable.
        throw new IllegalArgumentException();
    }
    if( languages != null ) {
        newObject.languages = (Selection) languages.clone();
    }
    return newObject;
  }

  /**
   *  Set the selection of this property.
   *
   * @param  s               selection to set
   */
  public final void setLanguages( final Selection s )
  {
    // Stores the reference as given; a null here makes matches throw NullPointerException.
    languages = s;
  }
  
  /*
   * Return whether the languages of this property intersect with
   * the given selection
   *
   */
  public boolean intersects( final Selection selection )
  {
      // Delegates to the argument, whereas matches delegates to this property's languages.
      return selection.intersects(languages);
  }

  /**
   * Return the name of this property used in a menu
   * @return The property name
   */
  public abstract String getMenuName();
  
  /**
   *  Compare the selection of this property with another.
   *
   *@param  s  selection to compate
   *@return    true if they matched
   */
  public boolean matches( Selection s )
  {
    return (languages.intersects( s ));
  }


 /**
   * Get the complexity of the property.
   */
  public final int getComplexity() { return complexity; }


 /**
   * Set the complexity of the property.
   */
  public final void setComplexity( final int c ) { complexity = c; }


  /**
   *  Create a property given type information.
   *
   * @param dic
   * @param name Property name
   * @param type Type of property
   * @return     The new property
   */
  public static Property createProperty( NodeDictionary dic, String name, String type )
  {
    // Every property created here gets the dictionary's full selection.
    final Selection selection = dic.getAllSelection();
    
    // Boolean, Number and String need an exact match, while Node, Choice and Logic match by
    // prefix, so "NodeList" also yields a NodeProperty.
    if( type.equals( NL_BOOLEAN ) ) {
      return new BooleanProperty(name, selection);
    }
    else if( type.equals( NL_NUMBER ) ) {
      return new NumberProperty(name, selection);
    }
    else if( type.equals( NL_STRING ) ) {
      return new StringProperty(name, selection);
    }
    else if( type.startsWith( NL_NODE ) ) {
      return new NodeProperty(name, selection);
    }
    else if( type.startsWith( NL_CHOICE ) ) {
      // Drops the six-character "Choice" prefix: "ChoiceColor" gives "Color".
      final String sub = type.substring( 6 );

      return new ChoiceProperty(name, selection, sub );
    }
    else if( type.startsWith( "Logic" ) ) {
      // The given name and selection are not passed to LogicProperty.
      return new LogicProperty();
    }
    else {
        //Check for a builtin
        if(dic.isBuiltin(type)) {
            // A builtin type becomes a node property whose two type lists both hold only that type
            // name.
            Vector typeNames = new Vector();
            typeNames.addElement( type );
            return new NodeProperty( name, selection, typeNames.elements(), typeNames.elements() );
        }
    }
    // Unknown types are printed to standard output and yield null, so callers must check the
    // result.
    System.out.println( NL_UNKNOWN_TYPE + type );
    return null;
  }
  /**
   *  Set the name of this property
   *
   * @param  theName name to set
   */
  public void setName( String theName )
  {
    name = theName;
  }
  /**
   *  Get the name of this property
   *
   * @return    the name of the property
   */
  public String getName()
  {
    return name;
  }
  /**
   *  Output this property in a simple string format
   *
   * @return  the property as a string
   */
  public String toString()
  {
    return getName();
  }

  /**
   *  Validate a property for duplicate names, empty names, bad syntax,
   * missing required properties, etc.
   * @param dictionary
   * @return true if valid
   */
  public boolean validate( NodeDictionary dictionary )
  {
    // The base version accepts every property.
    return true;
  }
  
  /**
   * Create an empty rule component.
   * @param head RuleFragment
   * @return RuleComponent
   */
  public abstract RuleComponent createComponent(RuleFragment head);

  /**
   * Check if a property can be merged with p early than
   * it's fully initialized.
   * @param p A property
   * @return true if <code>p</code> can be merged into this property,
   * false otherwise.
   */
  public boolean isCompatible( Property p )
  {
      // Requires the exact same runtime class; an instance of a subclass is not compatible.
      return p != null && getClass().equals( p.getClass() );
  }
  
  protected String name;
  protected Selection languages;
  protected int complexity;
}
