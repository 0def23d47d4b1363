package wizard.rule;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.NumberProperty;
import wizard.node.Property;
import wizard.node.Selection;

/**
 * Parent class used for representing a set of components.
 *
 */

public abstract class SetComponent
    extends ParentComponent
{
  /**
   * The default value of the count property
   */
  private static final String NL_STR = "$$==0";

  /**
   * The version of this serialized class
   */
  private final static int VERSION = 2;

  /**
   * The "Count" property is accepted as a child and created on demand by lookupProperty.
   */
  protected static final String NL_COUNT = "Count";

  /**
   * The label given to this set by the user
   */
  protected String label = "";
  protected OutputComponent triggerOutput = null;

  protected SetComponent()
  {
  }

  /**
   * Creates a new SetComponent
   *
   * @param  fragment  parent rule fragment
   */
  public SetComponent( RuleFragment fragment )
  {
    super( fragment );
  }

  public Object clone()
  {
    // The trigger output is cloned and reparented so the copy does not share it with the original.
    SetComponent newObject = (SetComponent)super.clone();
    if ( triggerOutput != null )
    {
      newObject.triggerOutput = (OutputComponent)triggerOutput.clone();
      newObject.triggerOutput.setParent( newObject );
    }
    return newObject;
  }


  /**
   * Returns the rule component that triggers this set.
   *
   * @return  the trigger rule component
   */
  public abstract RuleComponent getTriggerRuleComponent();

  /**
   * Returns the class which the set contains.
   *
   * @return  the contained class
   */
  public abstract Class getTypeContained();

  /**
   * Reads the state of this object from the input stream
   *
   * @param in      The stream to read data from in order to restore the
   *                object.
   * @exception IOException If an I/O error has occurred.
   */
  protected void readExternal( RuleFragment fragment, SerializationInput in )
      throws IOException
  {
    readSetComponent( fragment, in );
  }

  /**
   * Writes the state of this object to the output stream
   *
   * @param out   The stream to write the object to.
   * @exception IOException If an I/O error has occurred.
   */
  protected void writeExternal( SerializationOutput out )
      throws IOException
  {
    writeSetComponent( out );
  }

  protected final void readSetComponent( RuleFragment fragment, SerializationInput in )
      throws IOException
  {
    // Only versions 1 and 2 are read; any other byte raises UnsupportedVersion.
    int componentVersion = in.readByteVersion();

    if ( componentVersion >= 1 &&
         componentVersion <= VERSION )
    {
      // Read order must mirror writeSetComponent: version, parent state, trigger, label.
      super.readExternal( fragment, in );

      // version 1 stored the conditions directly in the set component
      if ( componentVersion == 1 )
      {
        // The logic component restored by the parent read is reused if present; otherwise a new
        // one is created.
        if ( logicComponent == null )
        {
          logicComponent = new LogicComponent( fragment );
          logicComponent.setParent( this );
        }
        logicComponent.setConditions( RuleUtil.readQueryVector( in, logicComponent ) );
      }
      switch ( componentVersion )
      {
        case 2:
        case 1:
          // Slot 2 makes the component the trigger output, sets its parent and forces its type to
          // 2.
          addChildComponent( RuleUtil.readRuleComponent( in, fragment, this ), 2 );
          setLabel( FileUtil.readUTF( in, "label" ) );
        break;
        default:
          throw new UnsupportedVersion( componentVersion );
      }
    }
    else
      throw new UnsupportedVersion( componentVersion );

  }

  protected final void writeSetComponent( SerializationOutput out )
      throws IOException
  {
    // VERSION 2 is always written, so the version 1 layout is only ever read.
    out.writeByteVersion( VERSION );
    super.writeExternal( out );
    RuleUtil.writeRuleComponent( out, triggerOutput );
    FileUtil.writeUTF( out, label, "label" );

  }

  /**
   * Returns the <code> Output</code> of the specified type associated with this SetComponent.
   *
   * @param  type  <code> Output</code> to return (1 for the output, 2 for the trigger output)
   * @return       Output associated with this <code> SetComponent</code>
   */
  public final OutputComponent getOutput( int type )
  {
    // 1 selects the output and 2 the trigger output. Any other value is logged and yields null.
    if ( type == 1 )
    {
      return output;
    }
    else
    if ( type == 2 )
    {
      return triggerOutput;
    }
    else
    {
      AppLogger.firewall( WizardConstants.get( "illegal.output.type" ) );
      return null;
    }
  }

  /**
   * Used to set the output or the trigger output.
   *
   * @param newOutput  new output to associate with this component
   * @param type       1 for the output, 2 for the trigger output
   */
  public void setOutput( OutputComponent newOutput, int type )
  {
    if ( type == 1 )
    {
      output = newOutput;
    }
    else
    if ( type == 2 )
    {
      triggerOutput = newOutput;
    }
    else
    {
      AppLogger.firewall( WizardConstants.get( "illegal.output.type" ) );
    }
  }

  /**
   * A set counts as small when it has no logic component.
   */
  public boolean isSmall()
  {
    if ( logicComponent == null )
    {
      return true;
    }

    return false;
  }

  /**
   * Tests whether specified property is allowed as child
   *
   * @param childProp  property to check
   * @return      boolean indicating whether specified property is allowed as child
   */
  public boolean isChildPropertyLegal( Property childProp )
  {
    if ( childProp == null )
    {
      return false;
    }

    String name = childProp.getName();
    if ( NL_COUNT.equals( name ) )
    {
      return true;
    }

    return super.isChildPropertyLegal( childProp );
  }

  /**
   * Gets the label of this set component
   *
   * @return   label
   */
  public String getLabel()
  {
    return label;
  }

  /**
   * The result is "" when the parent is not a set component, including when it is null.
   */
  public String getParentLabel()
  {
    PropertyComponent parent = getParent();

    if ( parent instanceof SetComponent )
    {
      return ( ( SetComponent )getParent() ).getLabel();
    }

    return "";
  }

  /**
   * Sets the label of this set component
   *
   * @param  lab   The new label for this set component
   */
  public void setLabel( String lab )
  {
    // Null is stored as an empty string, so this setter never leaves the label null.
    if ( lab == null )
    {
      label = new String();
    }
    else
    {
      label = lab;
    }
  }

  /**
   * Returns the set component of this component as a set operator
   *
   * @return  SetOpComponent
   */
  public SetOpComponent getSetOperator()
  {
    return ( SetOpComponent )setComponent;
  }

  /**
   *
   * Removes specified component from the rule
   *
   * @return the position of the removed component
   * @param c the component to remove
   */
  public int removeChild( RuleComponent c )
  {
    // The trigger is removed here and 2 is returned, the same slot number getOutput uses.
    if ( c == triggerOutput )
    {
      setDirty();
      triggerOutput = null;
      return 2;
    }
    return super.removeChild( c );
  }

  /**
   * Adds new component to the tree
   *
   * @param newComp  Component to add
   */
  public void addChildComponent( RuleComponent newComp )
  {
    // An output already typed 2 goes into the trigger slot and is then also passed to the parent's
    // addChildComponent.
    if ( ( newComp instanceof OutputComponent ) &&
         ( ( OutputComponent )newComp ).getType() == 2 )
    {
      addChildComponent( newComp, 2 );
    }
    super.addChildComponent( newComp );
  }

  /**
   * Adds new component to the tree
   *
   * @param comp   Component to add
   * @param index  Position to insert component to the tree
   */
  public void addChildComponent( RuleComponent comp, int index )
  {
    // For index 2 the output becomes the trigger with type 2. It is still passed on to the parent
    // with that index.
    if ( ( comp instanceof OutputComponent ) &&
         ( index == 2 ) )
    {
      triggerOutput = ( OutputComponent )comp;
      comp.setParent( this );
      triggerOutput.setType( 2 );
    }
    super.addChildComponent( comp, index );
  }

  /**
   * Finds <code> Property</code> with the specified name.
   *
   * @param s  name <code> of </code> property to return
   * @return      <code> Property</code> of the specified name
   */
  public Property lookupProperty( String s )
  {
    // A new Count property with default NL_STR is built on every lookup; nothing is cached.
    NumberProperty p = null;
    if ( NL_COUNT.equals( s ) )
    {
      p = new NumberProperty( s, new Selection( Selection.ALL ) );
      p.setDefaultValue( NL_STR );
      return p;
    }

    return super.lookupProperty( s );
  }

  /**
   * Set components always have side effects.
   *
   * @return   true
   */
  public boolean hasSideEffects()
  {
    return true;
  }

  public void removeChildren()
  {
    triggerOutput = null;
    super.removeChildren();
  }

  /**
   * The trigger output counts as a child in addition to the parent's children.
   */
  public boolean hasChildren()
  {
    if ( triggerOutput != null )
    {
      return true;
    }
    return super.hasChildren();
  }

  public boolean hasEnabledChildren()
  {
    if ( triggerOutput != null && triggerOutput.isEnabled() )
    {
      return true;
    }
    return super.hasEnabledChildren();
  }

  public boolean hasDisabledChildren()
  {
    if ( triggerOutput != null && !triggerOutput.isEnabled() )
    {
      return true;
    }
    return super.hasDisabledChildren();
  }

  /**
   * The trigger output is added ahead of the children the parent collects.
   */
  public void collectChildren( Vector children )
  {
    if ( triggerOutput != null )
    {
      children.add( triggerOutput );
    }
    super.collectChildren( children );
  }

  public void collectEnabledChildren( Vector children )
  {
    if ( triggerOutput != null && triggerOutput.isEnabled() )
    {
      children.add( triggerOutput );
    }
    super.collectEnabledChildren( children );
  }

  /**
   * Tests for equality of value rather than reference
   *
   * @param c  component to compare against
   * @return   boolean whether components are equal
   */
  public boolean isEqualTo( RuleComponent c )
  {
    // Trigger, then label, then parent state are checked. Each mismatch is reported to RuleDiff
    // with its field name before returning false.
    RuleDiff.compare( this, c );

    if ( c instanceof SetComponent )
    {
      SetComponent other = ( SetComponent ) c;

      OutputComponent otherTrigger = other.getOutput( 2 );
      if( triggerOutput == null && otherTrigger != null )
      {
        RuleDiff.diff( "trigger", triggerOutput, otherTrigger );
        return false;
      }
      if( triggerOutput != null && otherTrigger == null )
      {
        RuleDiff.diff( "trigger", triggerOutput, otherTrigger );
        return false;
      }
      if ( triggerOutput != null && !triggerOutput.isEqualTo( otherTrigger ))
      {
        RuleDiff.diff( "trigger", triggerOutput, otherTrigger ); 
        return false;
      }
      String otherLabel = other.getLabel();
      if( label == null && otherLabel != null )
      {
        RuleDiff.diff( "label", label, otherLabel ); 
        return false;
      }
      if( label != null && otherLabel == null )
      {
        RuleDiff.diff( "label", label, otherLabel ); 
        return false;
      }
      if ( label != null && !label.equals( otherLabel ) )
      {
        RuleDiff.diff( "label", label, otherLabel ); 
        return false;
      }
      return super.isEqualTo( c );
    }
    
    RuleDiff.diff( "class type", this, c ); 
    return false;
  }
}
