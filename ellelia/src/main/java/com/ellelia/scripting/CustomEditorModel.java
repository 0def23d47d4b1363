/*
 * Builds an editable form from a descriptor's form element and keeps it in step with the value map
 * of the owning configuration. readFrom turns each section element into a labelled group of string
 * fields, one for each field element inside it. getKeys lists the field names, initialize copies
 * map values into the fields, and store copies field strings back into the map. These only see
 * fields added by an earlier readFrom, and readFrom appends, so calling it twice repeats sections.
 */
package com.ellelia.scripting;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationGroup;
import com.ellelia.gui.ApplyableStringConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.DetailedMessageException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomEditorModel implements Branch {
  private static final String NL_SECTION = "section"; //$NON-NLS-1$
  private static final String NL_LABEL = "label"; //$NON-NLS-1$
  private static final String NL_FIELD = "field"; //$NON-NLS-1$
  
  private Branch _parent;
  private List<ApplyableConfiguration> _sections;
  
  public CustomEditorModel( Branch parent )  {
    _parent = parent;
    _sections = new LinkedList<ApplyableConfiguration>();
  }
  
  public void readFrom( Element form ) 
    throws DetailedMessageException  {
    // getElementsByTagName matches descendants at any depth in document order, so nested section
    // elements are collected as well.
    NodeList sectionNodes = form.getElementsByTagName( NL_SECTION );
    
    for( int i = 0; i < sectionNodes.getLength(); i++ )  {
      Node sectionNode = sectionNodes.item( i );
      if( sectionNode instanceof Element ) {
        Section section = new Section( (Element)sectionNode );
        _sections.add( section );
      } else {
        Logger.getLogger().error( "Element.getElementsByTagName() returned a node that is not an element: " + sectionNode ); //$NON-NLS-1$
      }
    }
  }

  public Branch getParentBranch() {
    return _parent;
  }
  
  public List<ApplyableConfiguration> getApplyableConfigurations()  {
    return _sections;
  }
  
  public Set<String> getKeys()  {
    // A TreeSet sorts the names and merges duplicates, so two fields sharing a name give one key;
    // AbstractCustomConfiguration.attemptSet uses these keys to pick which values it copies.
    Set<String> ret = new TreeSet<String>();
    for( ApplyableConfiguration section : _sections )  {
      // This cast holds because readFrom only ever adds Section instances to the list.
      for( ApplyableConfiguration ac : ((ApplyableConfigurationGroup)section).getConfigs() ) {
        ret.add( ac.getName() );
      }
    }
    return ret;
  }
  
  @SuppressWarnings("unchecked")  //$NON-NLS-1$
  public void initialize()  {
    // Values live in the parent's map, so the copy only happens when the parent is an
    // AbstractCustomConfiguration; for any other parent an error is logged and the fields are left
    // as they are.
    if( _parent instanceof AbstractCustomConfiguration )  {
      AbstractCustomConfiguration acc = (AbstractCustomConfiguration)_parent;
      Map<String, String> values = acc.getValues();
      for( ApplyableConfiguration section : _sections )  {
        // A field whose name has no entry in the map is given null.
        for( ApplyableConfiguration ac : ((ApplyableConfigurationGroup)section).getConfigs() ) {
          ((ApplyableStringConfiguration)ac).setString( values.get( ac.getName() ) );
        }
      }
    } else {
      Logger.getLogger().error( "Unexpected parent, initializing the values will not work: " + _parent ); //$NON-NLS-1$
    }
  }
  
  @SuppressWarnings("unchecked")  //$NON-NLS-1$
  public void store()  {
    if( _parent instanceof AbstractCustomConfiguration )  {
      AbstractCustomConfiguration acc = (AbstractCustomConfiguration)_parent;
      Map<String, String> values = acc.getValues();
      for( ApplyableConfiguration section : _sections )  {
        for( ApplyableConfiguration ac : ((ApplyableConfigurationGroup)section).getConfigs() ) {
          // Entries for these fields are overwritten, while map entries with no matching field
          // stay untouched and are still written out by writeExternal.
          values.put( ac.getName(), 
                      ((ApplyableStringConfiguration)ac).getString() );
        }
      }
    } else {
      Logger.getLogger().error( "Unexpected parent, storing the values will not work: " + _parent ); //$NON-NLS-1$
    }
  }
  
  @SuppressWarnings("unchecked")  //$NON-NLS-1$
  private class Section extends ApplyableConfigurationGroup  {
    public Section( Element section )  {
      // The group starts with an empty list, which the loop below fills through getConfigs.
      super( new LinkedList<ApplyableConfiguration>(),
             section.getAttribute( NL_LABEL ) );

      // Fields are gathered at any depth, so a field inside a nested section also belongs to every
      // enclosing section.
      NodeList fieldNodes = section.getElementsByTagName( NL_FIELD );
      for( int i = 0; i < fieldNodes.getLength(); i++ ) {
        Node fieldNode = fieldNodes.item( i );
        if( fieldNode instanceof Element ) {
          Field field = new Field( (Element)fieldNode );
          getConfigs().add( field );
        } else {
          Logger.getLogger().error( "Element.getElementsByTagName() returned a node that is not an element: " + fieldNode ); //$NON-NLS-1$
        }
      }
    }
  }

  @SuppressWarnings("unchecked")  //$NON-NLS-1$
  private class Field extends ApplyableStringConfiguration {
    public Field( Element field )  {
      // The field's identity comes from its label attribute, which init receives.
      init( field.getAttribute( NL_LABEL ) );
    }
  }
}
