package com.ellelia.simulator;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * StopSequenceConfig defines a sequence of steps that are performed when a test
 * is  stopped.
 * 
 * 
 */
public class StopSequenceConfig implements ParasoftExternalizable {

	// current version
	private static final int VERSION = 1;

	// Stop types
	private static final int LOWER_LIMIT = 1;
	/** graceful stop (formal way) */
	public static final int FORMAL_STOP = 1;
	/** quick stop */
	public static final int QUICK_STOP = 2;
	/**
	 * Valid stop types lie from LOWER_LIMIT to UPPER_LIMIT; a new type needs UPPER_LIMIT raised or
	 * setStopType will reject it.
	 */
	private static final int UPPER_LIMIT = 2;

	protected int stopType = QUICK_STOP;

	/**
	 * Constructs a StopSequenceConfig. Default stop type is quick stop.
	 */
	public StopSequenceConfig() {
	}

	/**
	 * Constructs a StopSequenceConfig with a specified stopType.
	 */
	public StopSequenceConfig(int type) {
		setStopType(type);
	}

	/**
	 * Sets the stop type.
	 * 
	 * @param type
	 *            The stop type.
	 */
	public void setStopType(int type) {
		// Out-of-range values are ignored and the previous type is kept, e.g. setStopType(3) on a
		// new object leaves QUICK_STOP.
		if (type >= LOWER_LIMIT && type <= UPPER_LIMIT) {
			stopType = type;
		}
	}

	/**
	 * Returns the stop type.
	 * 
	 * @return int The stop type.
	 */
	public int getStopType() {
		return stopType;
	}

	// ParasoftExternalizable

	public void readExternal(SerializationInput sIn) throws IOException,
			ClassNotFoundException {
		// read the version
		int version = sIn.readIntVersion();

		// parse accordingly
		switch (version) {
		case 1:
			// Bypasses setStopType, so a stored value is not range-checked; QUICK_STOP is the
			// reader default and must match the one in writeExternal.
			stopType = sIn.readInt("stopType", QUICK_STOP);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	public void writeExternal(SerializationOutput sOut) throws IOException {
		// write the version
		sOut.writeIntVersion(VERSION);

		// write members
		sOut.writeInt(stopType, "stopType", QUICK_STOP);
	}

	public void writeOn(SerializationOutput sOut) throws IOException {
		sOut.startClass(this);

		// insert class name to externalize (for future reflection use)
		sOut.writeClassName();
		writeExternal(sOut);

		sOut.endClass();
	}

	public static StopSequenceConfig readFrom(SerializationInput sIn)
			throws IOException, ClassNotFoundException {
		StopSequenceConfig instance = null;
		sIn.startClass();

		// get class name (for future versions - polymorphism, reflection)
		String className = sIn.readClassName();
		try {
			// The class name comes from the stream, and that class needs an accessible no-arg
			// constructor; failures become an IOException with the message only.
			instance = (StopSequenceConfig) Class.forName(className)
					.newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}

		instance.readExternal(sIn);

		sIn.endClass();
		return instance;
	}

}
