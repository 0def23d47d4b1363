/*
 * Output provider that also carries a name, stored after the data its superclass writes;
 * getOutputProviderName returns it.
 */
package com.ellelia.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A SerializableOutputProvider which provides a name.
 */
public class SerializableNamedOutputProvider extends SerializableOutputProvider implements
		NamedOutputProvider {

	/**
	 * Version 2 writes the full superclass data before the name, and version 1 streams can still
	 * be read.
	 */
	private static final int VERSION = 2;

	private String _name;
	
	public SerializableNamedOutputProvider() {
	}

	public SerializableNamedOutputProvider(ToolReference toolReference,
			String name, OutputProviderImpl impl) {
		super(toolReference, impl);
		this._name = name;
	}

	protected void readExternal(SerializationInput in) throws IOException,
			ClassNotFoundException {
		// Stream layout by version: 1 is [1][superclass version byte][name][OutputProviderImpl]; 2
		// is [2][everything superclass readExternal reads][name].
		byte version = in.readByteVersion();
		switch (version) {
		case 1:
		case 2:
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		if (version > 1) {
			super.readExternal(in);
		} else {
			// For version 1 only the superclass version byte is read and checked here, and the
			// provider impl comes after the name instead.
			byte superVersion = in.readByteVersion();
			switch (superVersion) {
			case 1:
			case 2:
				break;
			default:
				throw new UnsupportedVersion(superVersion);
			}
		}

		switch (version) {
		case 1:
			_name = in.readString("name");
			// Passes this object as owner of the restored impl, as the superclass does for version
			// 2.
			setOutputProvider(OutputProviderImpl.readFrom(in, this));
			break;
		case 2:
			_name = in.readString("name");
			break;
		default:
			throw new UnsupportedVersion(version);
		}

	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeString(_name, "name");
	}

	public String getOutputProviderName() {
		return _name;
	}

}
