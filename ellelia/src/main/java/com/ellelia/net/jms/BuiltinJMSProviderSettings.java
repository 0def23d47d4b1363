package com.ellelia.net.jms;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * JMS connection that chooses the built in provider.
 * 
 */
public class BuiltinJMSProviderSettings extends JMSConnectionSettings {

	private static final int VERSION = 2;

	public BuiltinJMSProviderSettings() {
		this(true);
	}

	public BuiltinJMSProviderSettings(final boolean local) {
		super(new OpenJMSProvider(local));
		setUrl("rmi://localhost:1099");
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version;
		if ((version = in.readByteVersion()) > VERSION || version < 1) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in);

		// Version 1 streams carry an extra "local" flag after the parent fields, and when it is
		// true the URL is reset to the local address; version 2 streams carry nothing more.
		switch (version) {
		case 1:
			if (in.readBoolean("local", false)) {
				setUrl("rmi://localhost:1099");
			}
			break;
		case 2:
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
