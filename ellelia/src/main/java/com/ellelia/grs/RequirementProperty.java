package com.ellelia.grs;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;

/**
 * RequirementProperty encapsulates a requirement id and optional url
 */

public class RequirementProperty 
{
	// version
	private static final int VERSION = 2;
	
	// general nls
	private static final String NL_ID = "<ID";
	private static final String NL_URL = " url=\"";
	private static final String NL_ID_END = "</ID>";
	private static final String NL_WEBTOOL_REQUIREMENT_PROPERTY = "webtool.test.grs.RequirementProperty";
	private static final String NL_COM_PARASOFT_REQUIREMENT_PROPERTY = "com.ellelia.grs.RequirementProperty";
	private static final String NL_PR = "@pr";
	private static final String NL_FR = "@fr";
	private static final String NL_REQ = "@req";
	private static final String NL_TASK = "@task";
	private static final String NL_ASSET = "@asset";
	
	// type
	public static final String TYPE_PR = NL_PR;
	public static final String TYPE_FR = NL_FR;
	public static final String TYPE_REQ = NL_REQ;
	public static final String TYPE_TASK = NL_TASK;
	public static final String TYPE_ASSET = NL_ASSET;
	private static final String DEFAULT_REQUIREMENT_TYPE = NL_PR;
	
	private String requirementID;
	private String requirementURL;
	private String requirementType = DEFAULT_REQUIREMENT_TYPE;
	
	/**
	 * Constructor
	 */
	public RequirementProperty()
	{
	}
	
	/**
	 * Constructor
	 * @param id the requirement id
	 */
	public RequirementProperty(String id)
	{
		this(id, "");
	}

	/**
	 * Constructor
	 * @param id the requirement id
	 * @param url the requirement url
	 */
	public RequirementProperty(String id, String url)
	{
		this(id, url, DEFAULT_REQUIREMENT_TYPE);
	}
	
	/**
	 * Constructor
	 * @param id the requirement id
	 * @param url the requirement url
	 * @param type the requirement type
	 */
	public RequirementProperty(String id, String url, String type)
	{
		this.requirementID = id;
		this.requirementURL = url;
		this.requirementType = type;
	}
	
	/**
	 * @return the requirement id
	 */
	public String getRequirementID() {
		return requirementID;
	}

	/**
	 * @param requirementID the requirement id to set
	 */
	public void setRequirementID(String requirementID) {
		this.requirementID = requirementID;
	}

	/**
	 * @return the requirement url
	 */
	public String getRequirementURL() {
		return requirementURL;
	}

	/**
	 * @param requirementURL the requirement url to set
	 */
	public void setRequirementURL(String requirementURL) {
		this.requirementURL = requirementURL;
	}
	
	/**
	 * @return the requirement type
	 */
	public String getRequirementType() {
		return requirementType;
	}

	/**
	 * @param requirementType the requirement type to set
	 */
	public void setRequirementType(String requirementType) {
		this.requirementType = requirementType;
	}

	/**
	 * The outer envelope version is always 1, the only one readFrom accepts. The content carries
	 * its own byte version.
	 */
	public void writeOn(SerializationOutput out)
	throws IOException
    {
 		//start object
		out.startClass(this);
		
		//write class id
		int version = 1;
		out.writeIntVersion(version);
		
		//write class name
		out.writeClassName();
		
		//write content
		writeExternal(out);
			
		//end object
		out.endClass();
 	}

	// write attributes
	protected void writeExternal(SerializationOutput out)
	throws IOException
	{
		// write version
		out.writeByteVersion(VERSION);

		// write data
		out.writeUTF(requirementType, "requirementType", DEFAULT_REQUIREMENT_TYPE);
		// Field order must match readExternal: type, then id, then URL.
		out.writeUTF(requirementID, "requirementID");
		out.writeUTF(requirementURL, "requirementURL");
	}

	public static RequirementProperty readFrom(SerializationInput in)
	throws IOException, ClassNotFoundException
	{
		//start reading object
		in.startClass();
		
		//check version
		int tver = in.readIntVersion();
		// Only envelope version 1 is accepted. Any other value throws UnsupportedVersion before
		// the class name is read.
		if (tver != 1) throw new UnsupportedVersion(tver);
		
		//read class name
		String name = in.readClassName();
		
		//instantiate object and read content
		RequirementProperty value = null;
		try
		{
			//backward compatibility
			if (NL_WEBTOOL_REQUIREMENT_PROPERTY.equals(name))
        	{
        		// Data stored under the old class name loads as this class.
        		name = NL_COM_PARASOFT_REQUIREMENT_PROPERTY;
        	}
        	
			// The stored name may denote a subclass. It needs an accessible no-argument
			// constructor, or the failure is rethrown as IOException.
			Class valueClass = Class.forName(name);
			value = (RequirementProperty)valueClass.newInstance();
		}
		catch (InstantiationException e)
		{
		   throw new java.io.IOException(e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new java.io.IOException(e.getMessage());
		}
		value.readExternal(in);
			
		//end reading object
		in.endClass();

		//return result
		return value;
	}

	// read attributes
	protected void readExternal(SerializationInput in)
	throws IOException, ClassNotFoundException
	{
		// check version
		int version = in.readByteVersion();
		// Accepts content versions 1 and 2. Version 1 data keeps the default type.
		if (version > VERSION || version < 1) throw new UnsupportedVersion(version);
		
		switch (version)
		{
			// Falls through into case 1 on purpose: version 2 only adds the type ahead of the id
			// and URL.
			case 2:
				// read requirement type
				requirementType = in.readUTF("requirementType", DEFAULT_REQUIREMENT_TYPE);
			case 1:
				// read requirement id and url
				requirementID = in.readUTF("requirementID");
				requirementURL = in.readUTF("requirementURL");
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}
	
	// writes the ID element with the optional url attribute
	public void writeXML(Writer out) throws IOException
	{
		out.write(NL_ID);
		// requirementURL must be non-null here. A blank URL omits the url attribute entirely.
		if (requirementURL.trim().length() > 0)
		{
			out.write(NL_URL);
			out.write(StringUtil.toXML(requirementURL, false, false));
			out.write("\"");			
		}
		out.write(">");
		out.write(StringUtil.toXML(requirementID, false, false));
		out.write(NL_ID_END);
	}

	public String toString()
	{
		// Only the id is returned, so properties that differ in type or URL print the same.
		return requirementID;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof RequirementProperty)
		{
			RequirementProperty other = (RequirementProperty)obj;
			// Compares all three fields with null-safe equality. hashCode uses the same fields.
			if(StringUtil.equals(requirementID, other.getRequirementID()) && 
			   StringUtil.equals(requirementType, other.getRequirementType()) &&
			   StringUtil.equals(requirementURL, other.getRequirementURL()))
				return true;
			return false;
		}
		return false;
	}

	public int hashCode() {
		// Sum of the three field hashes, counting null as 0, so objects equal under equals hash
		// alike.
		int ret = 0;
		ret += this.requirementID != null ? this.requirementID.hashCode() : 0;
		ret += this.requirementType != null ? this.requirementType.hashCode() : 0;
		ret += this.requirementURL != null ? this.requirementURL.hashCode() : 0;
		return ret;
	}
}
