/*
 * Extends a service address with JMS connection details: the destination style, the initial
 * context factory, the JNDI connection factory and destination names, and optional name/value
 * properties. writeExternal and readExternal store these after the superclass data in a versioned
 * format, and readExternal still accepts the two earlier layouts.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class JMSServiceAddress extends ServiceAddress 
{
    /**
     * The version written by writeExternal; readExternal accepts 1 through this value and rejects
     * anything else with UnsupportedVersion.
     */
    private static final int VERSION = 3;
    
    private static final String NL_JMS = " JMS";
    
    private String destinationStyle;
    
    private String initContFactory;
    
    private String jndiConnFactName;
    
    private String jndiDestName;
    
    /**
     * Created by the first addPropertyValue call, so getPropertyValues returns null until a
     * property is added; Hashtable throws NullPointerException for a null name or value.
     */
    private Hashtable<String, String> propertyValues;
    
    protected JMSServiceAddress()
    {
    }
    
    public JMSServiceAddress(String destinationStyle, String initContFactory, 
            String jndiConnFactName, String jndiDestName, String provURL)
    {
        super(provURL);
        this.destinationStyle = destinationStyle;
        this.initContFactory = initContFactory;
        this.jndiConnFactName = jndiConnFactName;
        this.jndiDestName = jndiDestName;
    }
    
    public String getDestinationStyle() {
        return destinationStyle;
    }

    public String getInitialContextFactory() {
        return initContFactory;
    }

    public String getJNDIConnectionFactoryName() {
        return jndiConnFactName;
    }

    public String getJNDIDestinationName() {
        return jndiDestName;
    }

    public void addPropertyValue(String name, String value) {
        if (propertyValues == null)
            propertyValues = new Hashtable<String, String>();
        
        propertyValues.put(name, value);
    }
    
    public Map<String, String> getPropertyValues() {
        return propertyValues;
    }
    
    protected void writeExternal( SerializationOutput out ) throws IOException
    {
        // This field order is the layout readExternal depends on: version byte, superclass data,
        // property map, then the four strings.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        SerializationUtil.writeUTFStringStringMap(out, propertyValues, "propertyValue", "name", "value");
        FileUtil.writeUTF(out, destinationStyle, "destinationStyle");
        FileUtil.writeUTF(out, initContFactory, "initContFactory");
        FileUtil.writeUTF(out, jndiConnFactName, "jndiConnFactName");
        FileUtil.writeUTF(out, jndiDestName, "jndiDestName");
    }
    
    protected void readExternal( SerializationInput in )
        throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();

        if( version > VERSION || version < 1)
            throw new UnsupportedVersion( version );
        
        super.readExternal(in);
        // Case 3 falls through into case 2, where the version < 3 check skips the legacy read;
        // version 1 carries no property data at all.
        switch (version)
        {
            case 3:
                Hashtable<String, String> props = new Hashtable<String, String>();
                SerializationUtil.readUTFStringStringMap(in, "propertyValue", "name", "value", props);
                // An empty stored map leaves propertyValues null, the same state as an address
                // that never had properties added.
                if (props.size() > 0)
                    propertyValues = props;
            case 2:
                // version 2 stored the property values as a counted list of name/value pairs
                if (version < 3 && in.readBoolean("havePropertyValues"))
                {
	                // For example, a true flag, a count of 2 and then two name/value pairs add two
	                // properties through addPropertyValue.
	                int size = in.readInt("propertyValuesSize");
	                for (int i = 0; i < size; i++) {
	                    String name = in.readUTF("name");
	                    String value = in.readUTF("value");
	                    addPropertyValue(name, value);
	                }
                }
                break;
            case 1:
                break;
            default:
                throw new UnsupportedVersion( version );
        }

        // Every version ends with the same four strings, read in the order writeExternal writes
        // them.
        destinationStyle = FileUtil.readUTF(in, "destinationStyle");
        initContFactory = FileUtil.readUTF(in, "initContFactory");
        jndiConnFactName = FileUtil.readUTF(in, "jndiConnFactName");
        jndiDestName = FileUtil.readUTF(in, "jndiDestName");
    }
    
    void debug()
    {
        super.debug();
        System.out.println("JMSServiceAddress");
        // When no properties were added, a placeholder line is printed instead of the map.
        if (propertyValues != null) {
            System.out.println("JMS property values:");
            Iterator<?> keys = propertyValues.keySet().iterator();
            Iterator<?> values = propertyValues.values().iterator();
            while (keys.hasNext() && values.hasNext()) {
                String key = (String) keys.next();
                String value = (String) values.next();
                System.out.println(key + ": " + value);
            }
        } else
        	System.out.println("Null propertyValues");
    }

	/**
	 * The returned suffix includes a leading space.
	 */
	public String getMethodNameSuffix() {
		return NL_JMS;
	}

}
