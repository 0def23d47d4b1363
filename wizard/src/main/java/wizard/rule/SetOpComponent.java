package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import wizard.WizardConstants;
import wizard.rule.gui.DefaultSetOpUI;

/**
 * Represents an operator of a set. (ie, UNION, INTERSECTION, DIFFERENCE)
 */

public
class SetOpComponent
    extends SetComponent
{

  private static final int version = 4;

  /**
   * This counts UNION through XOR (0 to 4). A new type must update this count and typeName.
   */
  public final static int NUMBER_OF_TYPES = 5;

  /**
   * Value indicating union set operation
   */
  public final static int UNION = 0;
  /**
   * Value indicating intersection set operation
   */
  public final static int INTERSECTION = 1;
  /**
   * Value indicating difference set operation
   */
  public final static int DIFFERENCE = 2;
  /**
   * Value indicating reverse difference set operation
   */
  public final static int REVERSE_DIFF = 3;
  /**
   * Value indicating XOR set operation
   */
  public final static int XOR = 4;

  /**
   * The display names are resolved once, when the class is loaded.
   */
  private final static String STR_UNION = WizardConstants.get( "union" );
  private final static String STR_DIFFERENCE = WizardConstants.get( "difference" );
  private final static String STR_INTERSECTION = WizardConstants.get( "intersection" );
  private final static String STR_XOR = WizardConstants.get( "xor" );

  /**
   * Type of this component
   */
  protected int type = UNION;

  /**
   * Name of the set that is used as the operand
   */
  private String operand = "";

  protected SetOpComponent()
  {
  }

  /**
   * Creates a new instance of SetOpComponent.
   *
   * @param fragment  rule fragment
   */
  public SetOpComponent( RuleFragment fragment )
  {
    super( fragment );
  }

  /**
   * Creates new instance of SetOpComponent with the given type.
   *
   * @param fragment  rule fragment
   * @param type      type of this component
   */
  public SetOpComponent( RuleFragment fragment, int type )
  {
    this( fragment );
    // The type is not validated here; typeName logs unknown values.
    this.type = type;
  }

  /**
   * Clones this component.
   *
   * @return Object
   */
  public Object clone()
  {
    SetOpComponent newObject = ( SetOpComponent )super.clone();
    // we don't need to clone anything for setOpComponents
    return newObject;
  }

  public Object accept( RuleVisitor visitor )
  {
    return visitor.visit( this );
  }

  public RuleComponent getTriggerRuleComponent()
  {
    // The parent must be a SetComponent, or the cast fails. The answer is taken from the parent's
    // chain.
    SetComponent sc = ( SetComponent )getParent();
    return sc.getTriggerRuleComponent();
  }

  public Class getTypeContained()
  {
    SetComponent sc = ( SetComponent )getParent();
    return sc.getTypeContained();
  }

  /**
   * Reads the state of this object from the input stream
   *
   * @param in  The stream to read data from in order to restore the object.
   * @exception IOException  If an I/O error has occurred.
   */
  protected void readExternal( RuleFragment fragment, SerializationInput in )
      throws IOException
  {
    readSetOpComponent( fragment, in );
  }

  /**
   * Writes the state of this object to the output stream
   *
   * @param out  The stream to write the object to.
   * @exception IOException  If an I/O error has occurred.
   */
  protected void writeExternal( SerializationOutput out )
      throws IOException
  {
    writeSetOpComponent( out );
  }

  protected final void readSetOpComponent( RuleFragment fragment, SerializationInput in )
      throws IOException
  {
    int componentVersion = in.readByteVersion();

    // Versions 3 and up read SetComponent's own versioned block, which includes the label and
    // trigger. Older versions read only the ParentComponent state.
    if ( componentVersion >= 3 )
    {
      super.readExternal( fragment, in );
    }
    else
    {
      readParentComponent( fragment, in );
    }

    // versions before 4 stored the conditions directly in the component
    if ( componentVersion < 4 )
    {
      if ( logicComponent == null )
      {
        logicComponent = new LogicComponent( fragment );
        logicComponent.setParent( this );
      }
      logicComponent.setConditions( RuleUtil.readQueryVector( in, logicComponent ) );
    }

    // Case 2 falls through: version 2 adds a trigger output before the version 1 fields.
    switch ( componentVersion )
    {
      case 2:
        triggerOutput = ( OutputComponent )RuleUtil.readRuleComponent( in, fragment, this );
      case 1:
        setLabel( FileUtil.readUTF( in, "label" ) );
        setOperand( FileUtil.readUTF( in, "operand" ) );
        type = in.readInt( "type" );
        // Versions 1 and 2 store the nested set component explicitly after the type.
        setComponent = ( SetComponent )RuleUtil.readRuleComponent( in, fragment, this );
        break;

      // Label and trigger for these versions were already read by SetComponent.
      case 3:
      case 4:
        setOperand( FileUtil.readUTF( in, "operand" ) );
        type = in.readInt( "type" );
        break;

      default:
        throw new UnsupportedVersion( componentVersion );
    }
  }

  protected final void writeSetOpComponent( SerializationOutput out )
      throws IOException
  {
    // Version 4 is always written, in the order: version, SetComponent data, operand, type.
    out.writeByteVersion( version );

    super.writeExternal( out );

    FileUtil.writeUTF( out, operand, "operand" );
    out.writeInt( type, "type" );
  }

  /**
   * Sets the type of this SetOpComponent
   *
   * @param type  type of this SetOpComponent (UNION, INTERSECTION, DIFFERENCE,
   *      REVERSE_DIFF or XOR)
   */
  public void setType( int type )
  {
    this.type = type;
  }

  /**
   * Returns the type of this SetOpComponent
   *
   * @return  type of this SetOpComponent (UNION, INTERSECTION, DIFFERENCE,
   *      REVERSE_DIFF or XOR)
   */
  public int getType()
  {
    return type;
  }

  /**
   * Returns the name of the set this operator is applied to.
   *
   * @return String
   */
  public String getOperand()
  {
    return operand;
  }

  /**
   * Sets the name of the set to apply this operator to.
   *
   * @param op  name of the operand set
   */
  public void setOperand( String op )
  {
    if ( op == null )
    {
      operand = new String();
    }
    else
    {
      operand = op;
    }
  }

  /**
   * Returns a String representation of the given type of set operator
   *
   * @param t  set operator type as defined in these constants, eg UNION
   * @return   String containing a name for the given type of set operator
   */
  public static String typeName( int t )
  {
    String ret = null;
    switch ( t )
    {
      case UNION:
        ret = STR_UNION;
      break;
      case DIFFERENCE:
      // REVERSE_DIFF shares the difference name, so the returned name cannot tell it apart from
      // DIFFERENCE.
      case REVERSE_DIFF:
        ret = STR_DIFFERENCE;
      break;
      case INTERSECTION:
        ret = STR_INTERSECTION;
      break;
      case XOR:
        ret = STR_XOR;
      break;
      // An unknown type is logged and null is returned.
      default:
        AppLogger.firewall( WizardConstants.get( "illegal.set.op.type" ) + ' ' + t );
      break;
    }

    return ret;
  }

  /**
   * Returns a name for this type of set operator
   *
   * @return   name for this type of set operator
   */
  public String getTypeName()
  {
    return typeName( type );
  }

  /**
   * Checks whether the operand is empty or names a labeled set of the rule.
   *
   * @return   boolean
   */
  public boolean hasValidOperand()
  {
    // An empty operand is treated as valid.
    if ( operand.equals( "" ) )
    {
      return true;
    }
    // Otherwise the operand must match a label gathered by OperandRetriever across the whole rule
    // fragment.
    OperandRetriever fetchOp = new OperandRetriever( this );
    getRuleFragment().accept( fetchOp );
    return fetchOp.getLabels().contains( operand );
  }

  /**
   * Passes the validity of the operand to the UI.
   *
   * @param valid  whether the operand is valid
   */
  public void setOperandValid( boolean valid )
  {
    // Only a DefaultSetOpUI receives the flag; any other UI, or none, ignores it.
    if ( ui != null && ui instanceof DefaultSetOpUI )
    {
      DefaultSetOpUI setOpUI = ( DefaultSetOpUI )ui;
      setOpUI.setOperandValid( valid );
    }
  }

  /**
   * Tests for equality of value rather than reference
   *
   * @param  c  component to compare against
   * @return    boolean whether components are equal
   */
  public boolean isEqualTo( RuleComponent c )
  {
    RuleDiff.compare( this, c );

    if ( c instanceof SetOpComponent )
    {
      SetOpComponent other = ( SetOpComponent ) c;
      // Type is compared first, then the operand, then SetComponent's fields.
      if ( type != other.getType() )
      {
        RuleDiff.diff( "type", type, other.getType() );
        return false;
      }

      String otherOp = other.getOperand();
      if( operand == null && otherOp != null )
      {
        RuleDiff.diff( "op", operand, otherOp );
        return false;
      }
      if( operand != null && otherOp == null )
      {
        RuleDiff.diff( "op", operand, otherOp );
        return false;
      }
      if (operand != null && !operand.equals(other.getOperand()))
      {
        RuleDiff.diff( "op", operand, otherOp );
        return false;
      }
      return super.isEqualTo( c );
    }

    RuleDiff.diff( "class type", this, c );
    return false;
  }

}
