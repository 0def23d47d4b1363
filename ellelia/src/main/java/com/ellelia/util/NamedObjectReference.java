package com.ellelia.util;

/**
 * Although unimportant to attach an explicit name to a NamedObjectReference, one may desire to
 * do so to allow them to be placed logically into trees, etc. For example, showing a
 * NamedObjectReference to Project within a Test, one would want to display the name of the reference
 * as "Project" and not the name of the project to which this reference resolves.
 */
public interface NamedObjectReference extends NamedObject, NamedObjectWrapper, Refreshable {
	// no new methods are required in this interface
}
