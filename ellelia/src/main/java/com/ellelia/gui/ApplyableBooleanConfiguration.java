/*
 * Stores one boolean setting with an inverted flag and builds its Swing control; the flag makes
 * the control show the opposite of the stored value. The value, flag and base state are written
 * after a version byte, while the two display texts are transient and set only through init or the
 * setters.
 */
package com.ellelia.gui;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

/**
 * simple boolean type applyable configuration
 * 
 */
public class ApplyableBooleanConfiguration extends AbstractApplyableConfiguration
{
	/**
	 * Version 2 added the inverted flag to the stream; readExternal still accepts version 1.
	 */
	private static final int VERSION = 2;
	private boolean bool;
	private boolean inverted = false;
	
	/**
	 * When the second text is null the control shows a single check box, otherwise two radio
	 * buttons.
	 */
	private transient String firstDescription;
	private transient String secondDescription;
	
	public ApplyableBooleanConfiguration() { }
	
	public ApplyableBooleanConfiguration( boolean bool) { this(bool, false); }
	
	public ApplyableBooleanConfiguration( boolean bool, boolean inverted)
	{
		this.bool = bool;
		this.inverted = inverted;
	}
	
	public boolean getValue()
	{
		return bool;
	}
	
	public void setValue(boolean bool)
	{
		this.bool = bool;
	}
	
	@Override
	public Component createControl(Branch parentBranch)
	{
		return new ApplyableBooleanConfigurationControl( this, parentBranch);
	}

	/**
	 * @param out
	 * @throws IOException
	 * @see com.ellelia.util.ParasoftExternalizable#writeExternal(com.ellelia.util.SerializationOutput)
	 */
	@Override
	public void writeExternal(SerializationOutput out) throws IOException
	{
		// Order is version, base data, inverted, value; readExternal must read in the same order.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(inverted, "inverted");
		out.writeBoolean(bool, "bool");
	}

	/**
	 * @param i
	 * @throws IOException,ClassNotFoundException
	 * @see com.ellelia.util.ParasoftExternalizable#readExternal(com.ellelia.util.SerializationInput)
	 */
	@Override
	public void readExternal(SerializationInput i) throws IOException, ClassNotFoundException
	{
		int version = i.readByteVersion();
		// Versions 1 and 2 are accepted; for version 2 case 2 reads inverted and falls through
		// into the break, and version 1 leaves inverted unchanged. Any other version throws
		// UnsupportedVersion.
		if(version <= VERSION && version >= 1)
		{
			super.readExternal(i);
			switch(version){
			case 2:
				inverted = i.readBoolean("inverted");
			case 1:
			default:
				break;
			}
			bool = i.readBoolean("bool");
		}
		else throw new UnsupportedVersion(version);
	}

	public String getFirstDescription()
	{
		return firstDescription;
	}

	public void setFirstDescription( String firstDescription )
	{
		this.firstDescription = firstDescription;
	}

	public String getSecondDescription()
	{
		return secondDescription;
	}

	public void setSecondDescription( String secondDescription )
	{
		this.secondDescription = secondDescription;
	}
	
	public void init(String name, String firstDescription, String secondDescription)
	{
		super.init(name);
		this.firstDescription = firstDescription;
		this.secondDescription = secondDescription;
	}

	public boolean isInverted()
	{
		return inverted;
	}

	@Override
	public boolean equals( Object obj )
	{
		if(null == obj)
			return false;
		// An exact class match is needed, and only inverted and value are compared, not the name
		// or texts.
		if(!getClass().equals(obj.getClass()))
			return false;
		ApplyableBooleanConfiguration other = (ApplyableBooleanConfiguration) obj;
		if( inverted != other.inverted)
			return false;
		else
			if( bool != other.bool)
				return false;
		return true;
	}
}
