package com.ellelia.reporting;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of a test or a group, in the order they were set.
 */
public abstract class AttributeHolder implements AttributeHandler {
    final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, long value) {
        setAttribute(name, String.valueOf(value));
    }
}
