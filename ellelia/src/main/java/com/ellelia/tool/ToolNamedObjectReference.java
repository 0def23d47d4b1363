/*
 * Named object reference restricted to Tool targets.
 */
package com.ellelia.tool;

import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.util.NamedObject;

/**
 * Named object reference which can only reference tools.
 */
public class ToolNamedObjectReference extends DefaultNamedObjectReference {

	public ToolNamedObjectReference() {
		super();
	}

	public ToolNamedObjectReference(String theObjectName) {
		super(theObjectName);
	}

	public ToolNamedObjectReference(NamedObject namedObject) {
		super(namedObject);
	}

	@Override
	protected boolean allowReference(NamedObject object) {
		// Any object that is not a Tool, including null, is refused as a target.
		return object instanceof Tool;
	}

	
	
}
