/*
 * Supplies the DeserializationListener, if any, that DeserializationUtil.createdObject notifies.
 */
package com.ellelia.util;

public interface DeserializationListenerProvider {

	public DeserializationListener getDeserializationListener();

}
