package com.ellelia.xml;

/**
 * 
 * This provides access to schema location and namespace relationship information. 
 * It allows initialization of SchemaLocationProvider interfaces.
 * 
 */
public class SchemaLocationProviderUtil {
	/**
	 * Specifies the location provider.
	 */
	private static SchemaLocationProvider provider;
	
	/**
	 * Returns the {@link SchemaLocationProvider} instance.
	 * @return  instance of {@link SchemaLocationProvider}.
	 */
	public static SchemaLocationProvider getProvider() {
		// Null until setProvider is called. The single static provider is shared by all callers.
		return provider;
	}

	/**
	 * Sets the {@link SchemaLocationProvider} instance.
	 * @param slp instance to use as schema location provider.
	 */
	public static void setProvider(SchemaLocationProvider slp) {
		provider = slp;
	}
}
