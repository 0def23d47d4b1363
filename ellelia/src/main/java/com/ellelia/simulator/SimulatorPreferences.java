package com.ellelia.simulator;

import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * SimulatorPreferences is a wrapper for ComponentPreferences.
 */
public class SimulatorPreferences implements RelocatableBranch, ParasoftExternalizable {

	// current version
	private static final int VERSION = 1;

	/**
	 * Null until set by the constructor or setParentBranch.
	 */
	private Branch parent;

	/**
	 * Used by readFrom through reflection; the parent stays null until setParentBranch is called.
	 */
	SimulatorPreferences() {
	}

	public SimulatorPreferences(Branch parent) {
		this.parent = parent;
	}

	/**
	 * The initializer runs in both constructors, so componentPrefs exists before any read; in the
	 * no-arg case it is created while parent is still null.
	 */
	private ComponentPreferences componentPrefs = new ComponentPreferences(this);

	/**
	 * Returns the top-level component preferences.
	 * 
	 * @return ComponentPreferences
	 */
	public ComponentPreferences getComponentPrefs() {
		return componentPrefs;
	}

	/**
	 * Sets the top-level component preferences.
	 * 
	 * @param newPrefs
	 *            The component preferences to set.
	 */
	public void setComponentPrefs(ComponentPreferences newPrefs) {
		componentPrefs = newPrefs;
	}

	@Override
	public synchronized void writeExternal(SerializationOutput sOut)
			throws IOException {
		// write the version
		sOut.writeIntVersion(VERSION);

		// write substructure
		componentPrefs.writeOn(sOut);
	}

	@Override
	public synchronized void readExternal(SerializationInput sIn)
			throws IOException, ClassNotFoundException {
		// read the version
		int version = sIn.readIntVersion();

		// parse accordingly
		switch (version) {
		// Version 1 replaces componentPrefs with a freshly read instance parented to this object.
		case 1:
			// read substructure
			componentPrefs = ComponentPreferences.readFrom(sIn, this);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	public static SimulatorPreferences readFrom(SerializationInput sIn, Branch parent)
			throws IOException, ClassNotFoundException {
		SimulatorPreferences instance = null;
		// Must mirror writeOn: class start, class name, external data, class end.
		sIn.startClass();

		// get class name (for future versions - polymorphism, reflection)
		String className = sIn.readClassName();
		try {
			instance = (SimulatorPreferences) Class.forName(className)
					.newInstance();
			instance.setParentBranch(parent);
		} catch (Exception e) {
			// Any reflection failure surfaces as an IOException carrying only the original
			// message.
			throw new IOException(e.getMessage());
		}

		instance.readExternal(sIn);

		sIn.endClass();
		return instance;
	}

	public void writeOn(SerializationOutput sOut) throws IOException {
		sOut.startClass(this);

		// insert class name to externalize (for future reflection use)
		sOut.writeClassName();
		writeExternal(sOut);

		sOut.endClass();
	}

	public void setParentBranch(Branch branch) {
		parent = branch;
	}

	public Branch getParentBranch() {
		return parent;
	}
}
