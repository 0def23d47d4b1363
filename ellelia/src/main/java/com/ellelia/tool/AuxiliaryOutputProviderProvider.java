/*
 * Interface for objects that get and set an AuxiliaryOutputProvider.
 */
package com.ellelia.tool;

public interface AuxiliaryOutputProviderProvider {
	public AuxiliaryOutputProvider getAuxiliaryOutputProvider();
	public void setAuxiliaryOutputProvider(AuxiliaryOutputProvider provider);
}
