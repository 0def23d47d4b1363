package com.ellelia.gui;

/**
<p>
Listener interface for components that allow the transport
method to be set.
</p>

@see TransportDisabler
*/
public interface TransportDisablerListener {

	/**
	<p> Alert that the transport method has changed. </p>
	*/
	public void transportChanged();
}
