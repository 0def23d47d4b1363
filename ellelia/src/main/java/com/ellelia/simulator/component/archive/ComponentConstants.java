/*
 * Names shared by the archive code: the descriptor file inside a component jar and its schema,
 * plus the root element, attribute and child element names read from that descriptor.
 */
package com.ellelia.simulator.component.archive;

public interface ComponentConstants {
    
	public static final String DESCRIPTOR_SCHEMA_NAME = "lt-jar.xsd";
	public static final String DESCRIPTOR_FILE_NAME = "lt-jar.xml";

	public static final String ELEMENT_LT_COMPONENT = "lt-component";
	public static final String LT_COMPONENT_ATTR_NAME = "name";	
	public static final String LT_COMPONENT_ATTR_DESC = "description";	
	public static final String LT_COMPONENT_ATTR_PRIORITY = "priority";

	public static final String ELEMENT_LT_RUNNABLE = "lt-runnable";
	public static final String ELEMENT_LT_RUNNABLE_OUTPUT = "lt-runnable-output";
}
