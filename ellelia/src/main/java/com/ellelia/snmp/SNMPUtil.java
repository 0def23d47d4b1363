package com.ellelia.snmp;

import org.snmp4j.log.JavaLogFactory;
import org.snmp4j.log.LogFactory;

/**
 * Sets up the SNMP library (snmp4j): its log goes to java.util.logging.
 */
public class SNMPUtil
{
	private static boolean initialized;

	public static synchronized void initLibrary()
	{
		if (!initialized) {
			initialized = true;
			try {
				LogFactory.setLogFactory(new JavaLogFactory());
			} catch (RuntimeException e) {
				// the library keeps its own log
			}
		}
	}
}
