package com.ellelia.xml.xpath;

/**
 * Contract for objects that provide an XPath expression.
 * 
 */
public interface IXPathProvider
{
	/**
	 * Sets the XPath expression this object provides.
	 */
	void setXPath(String xpath);
	
	/**
	 * Returns the provided XPath expression.
	 */
	String getXPath();
}
