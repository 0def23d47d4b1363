package com.ellelia.gui;

/**
<p>
Interface for components that allow the transport method to be set.
</p>
*/
public interface TransportDisabler {

    /**
    <p> Alert any listeners that the transport changed. This method should be
	* called after the transport is changed to allow the transport method
    to be set somewhere else. </p>
    */
	public void alertTransportChanged();

	/**
	<p> Add a change listener. </p>
	@param listener listener to notify when the transport changes
    */
	public void addTransportChangeListener(TransportDisablerListener listener);

}
