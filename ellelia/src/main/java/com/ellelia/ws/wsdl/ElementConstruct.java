/*
 * Builds the text of an XML Schema element declaration whose anonymous complex type is a sequence
 * of child elements. The constructor opens the element and the sequence, and addElement appends
 * one self-closed child per call. toString appends the closing tags to the same buffer, so every
 * addElement call must come before toString.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.StringUtil;

public class ElementConstruct
{
    private static final String NL_ELEMENT = "element";
    private static final String NL_END_ELEMENT = "</element>\n";
    private static final String NL_NAME = "name";
    private static final String NL_TYPE = "type";
    private static final String NL_SEQUENCE = "<complexType>\n<sequence>\n";
    private static final String NL_END_SEQUENCE = "</sequence>\n</complexType>\n";
    
    private StringBuffer buff;
    private String elementName;
    
    public ElementConstruct(String name)
    {
    	elementName = name;
        beginBuffer(name);
    }
    
    private void beginBuffer(String name)
    {
        buff = new StringBuffer();
        String nameAtt = getAttribute(NL_NAME, name);
        String element = getOpenElement(NL_ELEMENT, nameAtt);
        buff.append(element);
        buff.append(NL_SEQUENCE);
    }
    
    private void endBuffer()
    {
        buff.append(NL_END_SEQUENCE);
        buff.append(NL_END_ELEMENT);
    }
    
    /**
     * For example, addElement("id", "xsd", "int") appends <element name="id" type="xsd:int"/>
     * followed by a newline.
     */
    public void addElement(String name, String prefix, String localPart)
    {
        String nameAtt = getAttribute(NL_NAME, name);
        String type = prefix + ":" + localPart;
        String typeAtt = getAttribute(NL_TYPE, type);
        String element = getClosedElement(NL_ELEMENT, nameAtt + " " + typeAtt);
        buff.append(element);
    }
    
    public String toString()
    {
        endBuffer();
        return buff.toString();
    }
    
    private String getOpenElement(String tagName, String value)
    {
        String end = ">\n";
        // A null or blank attribute string yields a bare tag such as <element>, with no trailing
        // space.
        if (value != null && value.trim().length() > 0)
            end = " " + value + ">\n";
        return "<" + tagName + end;
    }
    
    private String getClosedElement(String tagName, String value)
    {
        String end = "/>\n";
        if (value != null && value.trim().length() > 0)
            end = " " + value + "/>\n";
        return "<" + tagName + end;
    }
    
    private String getAttribute(String prefix, String uri)
    {
        return prefix + "=\"" + uri + "\"";
    }
    
    /**
     * Compares only the name given at construction, not the children added since.
     */
    boolean hasSameName(ElementConstruct other)
    {
    	return StringUtil.equals(elementName, other.elementName);
    }
    
}
