package com.ellelia.simulator;

import com.ellelia.util.ClipboardItem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

//---------------------------------------------------------------------------
/**
 * Scenario clipboard item
 * 
 * A scenario clipboard item maintains a reference to individual scenarios and
 * enables the clipboard functionality of querying the item for its flavor and
 * retrieving a reference to the scenario.
 *
 */
//---------------------------------------------------------------------------
public class ScenarioClipboardItem extends ClipboardItem
{
	/**
	 * Constructs a scenario clipboard item that contains no specific
	 * scenario reference.
	 */
   public ScenarioClipboardItem()
   {
   	// Leaves contents null until readExternal fills it in. writeExternal needs a Scenario in
   	// contents.
   	this(null);
   }
	
	//---------------------------------------------------------------------------
	/**
	 * Constructs a scenario clipboard item that contains a specified scenario.
	 * @param scenario : The scenario to be stored in the clipboard item.
	 */
	//---------------------------------------------------------------------------
   public ScenarioClipboardItem(Scenario scenario)
   {
      contents = scenario;
		// Flavors are set at construction so the item can answer flavor queries before any
		// scenario is read in.
		fillFlavors();
   }
	
	//---------------------------------------------------------------------------
	/**
	 * Fills in list of supported flavors.
	 */
	//---------------------------------------------------------------------------
	protected void fillFlavors()
	{
		flavors = new DataFlavor[]
		{
			new DataFlavor( ScenarioClipboardItem.class, "ParaSoft LoadTest Test Suite Scenario" )
		};
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.util.ParasoftExternalizable#readExternal(com.ellelia.util.SerializationInput)
	 */
	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		// Must read exactly what writeExternal writes through Scenario.writeOn.
		contents = Scenario.readFrom(in);
	}

	/* (non-Javadoc)
	 * @see com.ellelia.util.ParasoftExternalizable#writeExternal(com.ellelia.util.SerializationOutput)
	 */
	public void writeExternal(SerializationOutput out)
		throws IOException
	{
		// contents must be a non-null Scenario here. Any other object fails the cast, and null
		// fails on writeOn.
		Scenario scenario = (Scenario) contents;
		scenario.writeOn(out);
	}
}
