/*
 * Tracks which JMS provider is chosen, by the int codes SOATEST through GENERIC_JMS, and holds the
 * JMSConnectionSettings for it. setProvider rebuilds the settings whenever the code changes, and
 * getConnectionSettings(int) returns the held settings only for the current code, building fresh
 * unheld settings for any other. setDefaultTopic pushes a destination into the held settings only
 * for the built-in provider. readFrom and writeOn wrap readExternal and writeExternal with an int
 * version and the class name, so the stored class is instantiated reflectively before its fields
 * are read.
 */
package com.ellelia.net.jms;

import com.ellelia.net.ConnectionSettings;
import com.ellelia.net.NetConstants;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * This class is used for specifying and maintaining a reference to the JMS provider.
 * 
 */
public class JMSConnectionSelector {

	private static final int VERSION = 2;
	private static final String UNLABELED = NetConstants.get("unlabeled");
	private static final String OTHER_JMS_PROVIDER = NetConstants.get("other.jms.provider");
	private static final String SOATEST_BUILTIN = NetConstants.get("soatest.builtin.provider");
	private static final String NL_WEB_SPHERE_DEFAULT = "WebSphere Default JMS";
	private static final String NL_TIBCO_EMS = "TIBCO EMS JMS";
	private static final String NL_SONIC_MQ = "SonicMQ JMS";

	/**
	 * These codes are also array indices in getProviders and the switch keys in getLabel and
	 * getJMSProvider, so they must stay 0 through 4 in this order.
	 */
	public static final int
			SOATEST = 0, WEBSPHERE_DEFAULTJMS = 1, TIBCO_EMS = 2, SONIC = 3, GENERIC_JMS = 4;

	private JMSConnectionSettings _con;
	private int _provider = SOATEST;
	/**
	 * Not written by writeExternal; it is copied into every settings object built later by
	 * createJMSConnectionSettings.
	 */
	private transient String _defaultDestination;

	public JMSConnectionSelector() {
		_con = getConnectionSettings(_provider);
	}

	public void setDefaultTopic(String defaultTopic) {
		_defaultDestination = defaultTopic;
		// Only built-in settings take the default destination here; other providers' held settings
		// keep the destination they already have.
		if (_con != null && (_provider == SOATEST)) {
			_con.setDestination(_defaultDestination);
		}
	}

	public JMSConnectionSettings getConnectionSettings() {
		return getConnectionSettings(_provider);
	}

	public void setJMSConnectionSettings(JMSConnectionSettings settings) {
		_con = settings;
	}

	/**
	 * Utility method for getting the connection settings for the given JMS provider
	 * 
	 * @return connection settings based on Provider
	 */
	public JMSConnectionSettings getConnectionSettings(int provider) {
		// For any other code this returns a new object that is not stored, so edits to it are lost
		// unless it is passed to setJMSConnectionSettings.
		if (_provider == provider && _con != null) {
			return _con;
		}
		return createJMSConnectionSettings(provider);
	}

	/**
	 * Creates the connection for the given provider.
	 */
	private JMSConnectionSettings createJMSConnectionSettings(int provider) {
		JMSConnectionSettings jcs;
		if (provider == SOATEST) {
			jcs = new BuiltinJMSProviderSettings(false);
		} else {
			jcs = new JMSConnectionSettings(getJMSProvider(provider));
		}

		// This overrides any destination the provider's defaults set, and writes null when no
		// default topic has been set yet.
		jcs.setDestination(_defaultDestination);

		return jcs;
	}

	public int getProvider() {
		return _provider;
	}

	public void setProvider(int prov) {
		// Replaces _con with new settings for the new provider when the provider changes.
		if (prov != _provider) {
			// Setting the same code again keeps _con, including settings assigned through
			// setJMSConnectionSettings.
			_con = createJMSConnectionSettings(prov);
		}
		this._provider = prov;

	}

	/**
	 * Utility method for getting the provider for the selected provider.
	 */
	public JMSProvider getJMSProvider() {
		return getJMSProvider(_provider);
	}

	private static JMSProvider getJMSProvider(int provider) {
		JMSProvider prov = null;
		switch (provider) {
		case SOATEST:
			prov = new OpenJMSProvider(false);
			break;
		case WEBSPHERE_DEFAULTJMS:
			prov = new WebSphereDefaultProvider();
			break;
		case TIBCO_EMS:
			prov = new TibcoProvider();
			break;
		case SONIC:
			prov = new SonicProvider();
			break;
		// GENERIC_JMS and unknown codes give null, which the JMSConnectionSettings constructor
		// treats as "no provider defaults".
		default:
			// generic, return null
			break;
		}
		return prov;
	}

	public static String getLabel(int provider) {
		String text = null;
		switch (provider) {
		case SOATEST:
			text = SOATEST_BUILTIN;
			break;
		case WEBSPHERE_DEFAULTJMS:
			text = NL_WEB_SPHERE_DEFAULT;
			break;
		case TIBCO_EMS:
			text = NL_TIBCO_EMS;
			break;
		case SONIC:
			text = NL_SONIC_MQ;
			break;
		case GENERIC_JMS:
			text = OTHER_JMS_PROVIDER;
			break;
		default:
			// An unknown code logs an error and falls back to the unlabeled text instead of
			// returning null.
			text = UNLABELED;
			Logger.getLogger().error("Failed to return label for mode: " + provider);
			break;
		}
		return text;
	}

	public static int[] getProviders(boolean includeSoatest) {
		if (includeSoatest) {
			// SONIC + 2 gives 5 slots, indices 0 to 4, each holding its own code, so the order is
			// built-in, WebSphere, TIBCO, Sonic, generic.
			int[] providers = new int[JMSConnectionSelector.SONIC + 2];
			providers[JMSConnectionSelector.SOATEST] = JMSConnectionSelector.SOATEST;
			providers[JMSConnectionSelector.WEBSPHERE_DEFAULTJMS] = JMSConnectionSelector.WEBSPHERE_DEFAULTJMS;
			providers[JMSConnectionSelector.TIBCO_EMS] = JMSConnectionSelector.TIBCO_EMS;
			providers[JMSConnectionSelector.SONIC] = JMSConnectionSelector.SONIC;
			providers[JMSConnectionSelector.GENERIC_JMS] = JMSConnectionSelector.GENERIC_JMS;
			return providers;
		} else {
			// Without the built-in entry, the generic provider is listed first, ahead of the three
			// named vendors.
			return new int[] { JMSConnectionSelector.GENERIC_JMS, JMSConnectionSelector.WEBSPHERE_DEFAULTJMS,
					JMSConnectionSelector.TIBCO_EMS, JMSConnectionSelector.SONIC, };
		}
	}

	/**
	 * @return true if the selected provider is SOAtest's builtin
	 */
	public boolean isUsingBuiltin() {
		if (_provider == SOATEST) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if all required fields have been completed
	 */
	public boolean isReady() {
		return _con.isReady();
	}

	public static JMSConnectionSelector readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		in.startClass();
		int version;
		// This outer envelope version is fixed at 1 and is separate from the byte VERSION checked
		// in readExternal.
		if ((version = in.readIntVersion()) != 1) {
			throw new UnsupportedVersion(version);
		}
		String className = in.readClassName();
		JMSConnectionSelector jcs;
		try {
			// The stored class name allows a subclass to be restored; it needs a public
			// no-argument constructor, and a missing class propagates ClassNotFoundException.
			Class<JMSConnectionSelector> clazz = (Class<JMSConnectionSelector>) Class.forName(className);
			jcs = clazz.newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
		jcs.readExternal(in);
		in.endClass();
		return jcs;
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeIntVersion(1);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version;
		if ((version = in.readByteVersion()) > VERSION || version < 1) {
			throw new UnsupportedVersion(version);
		}
		switch (version) {
		case 1:
		case 2:
			// Versions 1 and 2 share one layout, the provider code (SOATEST when absent) followed
			// by the settings object.
			_provider = in.readInt("provider", SOATEST);
			_con = (JMSConnectionSettings) ConnectionSettings.readFrom(in);
			// For version 1 streams using the built-in provider, the stored settings are discarded
			// and rebuilt fresh; after readFrom no default destination has been set, so the
			// rebuilt destination is null.
			if (version < 2 && _provider == SOATEST) {
				_con = createJMSConnectionSettings(_provider);
			}
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		// The provider code is written before the settings, matching the order readExternal reads
		// them.
		out.writeInt(_provider, "provider", SOATEST);
		_con.writeOn(out);
	}
}
