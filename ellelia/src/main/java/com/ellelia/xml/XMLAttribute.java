package com.ellelia.xml;

/**
 * Name and value of an attribute written by XMLElementWriter.
 */
public class XMLAttribute {
	private final String name;
	private final String value;

	public XMLAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
