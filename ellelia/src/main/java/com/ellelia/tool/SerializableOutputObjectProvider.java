package com.ellelia.tool;

/**
 * An object which can provide a SerializableOutputObject (AbstractSerializableOutputObject)
 * instance given a ToolReference.
 */
public interface SerializableOutputObjectProvider {

	/**
	 * @return The SerializableOutputObject for this object (typically the ToolReference's
	 * control or parent).
	 */
	public AbstractSerializableOutputObject getSerializableOutputObject(ToolReference parent);

}
