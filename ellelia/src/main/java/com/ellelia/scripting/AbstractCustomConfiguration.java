package com.ellelia.scripting;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.ptest.util.text.UString;
import com.ellelia.util.Branch;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Configuration of one extension, read from a descriptor XML or from serialized data. Equality,
 * hashing and ordering use className only, so two configurations with the same class but different
 * names count as the same extension.
 */
public abstract class AbstractCustomConfiguration 
  implements RelocatableBranch, Comparable<AbstractCustomConfiguration> {
  public AbstractCustomConfiguration() {
    additionalFields = new LinkedList<ApplyableConfiguration>();
  }
  
  /**
   * Written both as the outer int version in writeOn and as the byte version in writeExternal.
   * Readers accept only this value.
   */
  private static final int VERSION = 1;

  private static final String NL_TRANSPORT_INTERFACE = 
                                                "com.ellelia.api.transport.ITransport"; //$NON-NLS-1$

  public static String NL_TYPE_TRANSPORT = "transport"; //$NON-NLS-1$

  private static final String NL_NAME = "name"; //$NON-NLS-1$
  private static final String NL_FORM = "form"; //$NON-NLS-1$
  private static final String NL_CLASS = "class"; //$NON-NLS-1$
  private static final String NL_DESCRIPTION = "description"; //$NON-NLS-1$
  private static final String NL_TYPE = "type"; //$NON-NLS-1$
  
  protected Map<String, String> values = new TreeMap<String, String>();

  /**
   * This object is passed as the model's parent, so initialize() and store() read and write the
   * values map of this configuration.
   */
  private CustomEditorModel editorConfig = new CustomEditorModel(this);
  
  private Branch parentBranch;
  private String className;
  private String name;
  private int type;
  private String description;
  protected List<ApplyableConfiguration> additionalFields;

  public void setParentBranch( Branch parentBranch )  {
    this.parentBranch = parentBranch;
  }

  public Branch getParentBranch() {
    return parentBranch;
  }
  
  /**
   * A new list on each call: form sections first, then the additional fields.
   */
  public List<ApplyableConfiguration> getApplyableConfigurations()  {
    List<ApplyableConfiguration> ret = new LinkedList<ApplyableConfiguration>();

    ret.addAll( editorConfig.getApplyableConfigurations() );
    ret.addAll( additionalFields );
    
    return ret;
  }
  
  public Set<String> getKeys()  {
    return editorConfig.getKeys();
  }
  
  public void readFrom( URL extensionDescriptorUrl ) 
    throws DetailedMessageException {
    InputStream extensionDescriptorStream = null;
    
    try  {
      // Rules: the type attribute must be "transport" (any case), exactly one class element is
      // required, a missing name becomes the localized untitled name, and only the first form is
      // read. The stream is closed in the finally block whatever happens.
      extensionDescriptorStream = extensionDescriptorUrl.openStream();
      Document doc = XMLUtil.buildDocument( extensionDescriptorStream );
      Element extension = doc.getDocumentElement();

      String typeStr = extension.getAttribute( NL_TYPE );

      if( !NL_TYPE_TRANSPORT.equalsIgnoreCase( typeStr ) )  {
        throw new DetailedMessageException( null, 
                                           ScriptingConstants.get( "type.attribute.must.be.provided" ), //$NON-NLS-1$
                                           ScriptingConstants.get( "type.attribute.must.be.provided.details", //$NON-NLS-1$
                                                                  new Object[] {NL_TYPE_TRANSPORT} ) );
      }

      type = CustomConfigurationProvider.EXTENSION_TYPE_TRANSPORT;

      name = extension.getAttribute( NL_NAME );

      if( UString.isEmptyString( name ) )  {
        name = ScriptingConstants.get( "untitled.extension" ); //$NON-NLS-1$
      }

      // DOM getAttribute returns an empty string for a missing attribute, so after this the
      // description is never null. The getDescription fallback therefore applies only before a
      // descriptor is read.
      description = extension.getAttribute( NL_DESCRIPTION );

      NodeList classes = extension.getElementsByTagName( NL_CLASS );
      // getElementsByTagName matches descendants at any depth, so a nested class element also
      // counts. Zero, two or more matches all fail.
      if( classes.getLength() != 1 ) {
        String extensionInterface;
        if( type == CustomConfigurationProvider.EXTENSION_TYPE_TRANSPORT ) {
          extensionInterface = NL_TRANSPORT_INTERFACE;
        } else {
          extensionInterface = ""; //$NON-NLS-1$
        }
        throw new DetailedMessageException( null,
                                           ScriptingConstants.get( "class.element.expected" ), //$NON-NLS-1$
                                           ScriptingConstants.get( "class.element.expected.details", //$NON-NLS-1$
                                                                  new Object[] {extensionInterface} ) );
      }
      Node clazz = classes.item( 0 );
      // The text is used untrimmed, so surrounding whitespace becomes part of the class name and
      // of equality.
      className = clazz.getTextContent();

      // Read the form.
      NodeList forms = extension.getElementsByTagName( NL_FORM );
      // Any form after the first is ignored.
      if( forms.getLength() > 0 ) {
        Node form = forms.item( 0 );
        if( form instanceof Element ) {
          editorConfig.readFrom( (Element)form );
        } else {
          Logger.getLogger().error( "Element.getElementsByTagName() return a node that is not an element: " + form ); //$NON-NLS-1$
        }
      }
    } catch( IOException e )  {
      throw new DetailedMessageException( e, ScriptingConstants.get( "error.occurred.reading", //$NON-NLS-1$
                                          new Object[] { extensionDescriptorUrl.toString() } ),
                                          e.getMessage() );
    } catch(ParserConfigurationException e ) {
      throw new DetailedMessageException( e, ScriptingConstants.get( "error.occurred.reading", //$NON-NLS-1$
                                          new Object[] { extensionDescriptorUrl.toString()} ),
                                          e.getMessage() );
    } catch(SAXException e) {
      // SAX errors use a separate message key from IO and parser configuration errors.
      throw new DetailedMessageException( e, ScriptingConstants.get( "error.occurred.reading2", //$NON-NLS-1$
                                          new Object[]{extensionDescriptorUrl.toString()} ),
                                          e.getMessage() );
    } finally {
      // A close failure is only logged so that it cannot replace an exception already thrown from
      // the try block.
      if( extensionDescriptorStream != null ) {
        try {
          extensionDescriptorStream.close();
        } catch( IOException e ) {
          Logger.getLogger().warn( "Failed to close the input stream from " + extensionDescriptorUrl, e ); //$NON-NLS-1$
        }
      }
    }
  }
  
  
  /**
   * Returns the live map; changes write straight into this configuration.
   */
  public Map<String, String> getValues()  {
    return this.values;
  }
  
  /**
   * Null resets to an empty map. Any other map is kept by reference, not copied.
   */
  public void setValues( Map<String, String> values )  {
    if( values == null )  {
      this.values = new TreeMap<String, String>();
    } else {
      this.values = values;
    }
  }

  /**
   * Copies only keys that this form declares and only non-null values. Keys already present here
   * that the other lacks are left as they are. additionalFields becomes the other's list itself,
   * not a copy. initialize() runs last so the fields show the merged values.
   */
  public void attemptSet( AbstractCustomConfiguration other )  {
    Map<String, String> oldValues = other.getValues();
    Set<String> availableNewKeys = getKeys();
    for( String key : availableNewKeys )  {
      String value = oldValues.get( key );
      if( value != null )  {
        getValues().put( key, value );
      }
    }
    
    name = other.name;
    additionalFields = other.additionalFields;
    
    attemptSetSpecific( other );
    editorConfig.initialize();
  }
  
  
  protected abstract void attemptSetSpecific( AbstractCustomConfiguration other );
  
  /**
   * Ready only when both the class name and the name have content.
   */
  public boolean isReady()  {
    if( StringUtil.hasContent( className ) &&
       StringUtil.hasContent( name ) )  {
      return true;
    } else  {
      return false;
    }      
  }
  
  public int getType()  {
    return type;
  }
  
  public String getName()  {
    if( name == null )  {
      return ScriptingConstants.get( "unsupported.extension" ); //$NON-NLS-1$
    } else  {
      return name;
    }
  }
  
  public String getDescription()  {
    if( description == null )  {
      return ScriptingConstants.get( "unsupported.extension.details" ); //$NON-NLS-1$
    } else  {
      return description;
    }
  }
  
  public String getClassName()  {
    return className;
  }

  public boolean equals( Object obj )  {
    if( obj instanceof AbstractCustomConfiguration )  {
      AbstractCustomConfiguration other = (AbstractCustomConfiguration)obj;
      // Must stay consistent with hashCode: both look at className only. The provider relies on
      // this to skip duplicate extensions.
      return StringUtil.equals( className, other.className );
    } else  {
      return false;
    }
  }

  public int hashCode()  {
    // A null className hashes to 0.
    if( className == null )  {
      // Arbitrary
      return 0;
    } else  {
      return className.hashCode();
    }
  }

  public int compareTo( AbstractCustomConfiguration other )  {
    return StringUtil.compareTo( className, other.className, false ); 
  }
  
  //
  // SERIALIZATION METHODS
  //
  
  /**
   * Reads an instance of AbstractCustomConfiguration from a 
   * SerializationInput. This method creates the instance and calls
   * the instance readExternal( SerializationInput ) method.
   * @param in The input to read from
   * @param parent The parent branch of the created instance
   * @return An AbstractCustomConfiguration instance created by reading the 
   *         SerializationInput
   * @throws IOException Thrown if an IO exception occurs or if the data read 
   *         from the inputstream is in a format inappropriate to this version
   *         of this method.
   * @throws ClassNotFoundException Thrown if the instance class cannot be 
   *        instantiated.
   */
  public static AbstractCustomConfiguration readFrom( SerializationInput in, Branch parent )
    throws IOException, ClassNotFoundException  {
    // The class named in the stream needs an accessible no-argument constructor. Instantiation
    // failures come back as IOException carrying only the message. The parent is set before
    // readExternal runs.
    AbstractCustomConfiguration config;

    //open class
    in.startClass();
    
    //read header
    int version = in.readIntVersion();
    switch( version ) {
      case VERSION:
        String name = in.readClassName();
        try {
          config = (AbstractCustomConfiguration)Class.forName( name ).newInstance();
        } catch( InstantiationException e ) {
          throw new IOException( e.getMessage() );
        } catch( IllegalAccessException e ) {
          throw new IOException( e.getMessage() );
        }
        // read additional data
        config.setParentBranch( parent ); 
        // The read order must mirror writeOn: start class, int version, class name, data, end
        // class.
        config.readExternal( in );
        break;
      default:
        throw new UnsupportedVersion( version );
    }
    
    //close class
    in.endClass();

    return config;
  }
  
  /**
   * Writes this AbstractCustomConfiguration instance to
   * a SerializationOutput.
   * @param out The output to write to
   * @throws IOException Thrown if an IO problem prevents writing to
   *         the SerializationOutput.
   */
  public final void writeOn( SerializationOutput out )  throws IOException {
    // open class
    out.startClass( this );
    
    // write version
    out.writeIntVersion( VERSION );
    
    //write class name
    out.writeClassName();
    
    // write data
    writeExternal( out );
    
    // close class
    out.endClass();
  }
  /**
   * Restores the internal state of this AbstractCustomConfiguration
   * instance from a SerializationInput.
   * @param in The input to read from
   * @throws IOException Thrown if an IO exception occurs or if the data read 
   *         from the inputstream is in a format inappropriate to this version
   *         of this method.
   * @throws ClassNotFoundException Thrown if the instance class cannot be 
   *        instantiated.
   */
  protected void readExternal( SerializationInput in ) 
    throws IOException, ClassNotFoundException {
    // This byte version is separate from the int version read in the static readFrom.
    int version = in.readByteVersion();
    switch( version ) {
      case 1:
        this.className = in.readUTF( "className" ); //$NON-NLS-1$
        this.name = in.readUTF( "name" ); //$NON-NLS-1$
        // Fields must be read in the order writeExternal writes them: className, name, then the
        // map. The map entries are added to the existing values. Type and description are not
        // serialized, so after reading, type is 0 and getDescription returns the fallback.
        SerializationUtil.readUTFStringStringMap( in, "extensionConfigurationData", "name", "value", values ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Runs after the map is loaded so the fields show the loaded values.
        this.editorConfig.initialize();
        break;
      default:
        throw new UnsupportedVersion( version );
    }
  }
  
  /**
   * Save an AbstractCustomConfiguration to a SerializationOutput
   * @param out The output to write to.
   * @throws IOException Thrown if an err occurs during write.
   */
  protected void writeExternal( SerializationOutput out ) 
    throws IOException {
    out.writeByteVersion( VERSION );
    
    // Pushes the editor fields into values before the map is written, so edits made in the form
    // are saved.
    editorConfig.store();

    out.writeUTF( this.className, "className" ); //$NON-NLS-1$
    out.writeUTF( this.name, "name" ); //$NON-NLS-1$
    SerializationUtil.writeUTFStringStringMap( out, values, "extensionConfigurationData", "name", "value"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$ 
  }
}
