package com.ellelia.reporting;

/**
 * Something of a test report that carries named attributes.
 */
public interface AttributeHandler {

    public String getAttribute(String name);

    public void setAttribute(String name, String value);

    public void setAttribute(String name, long value);
}
