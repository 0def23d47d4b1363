package com.ellelia.xml;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
	Provides utility methods for converting between different encoding types
	for Java beans and XML nodes.
*/
public class XMLEncodingUtil
{
	private static final String NL_JAVA = "java";
	private static final String NL_CLASS = "class";
	private static final String NL_VERSION = "version";

	/**
		Return true if the node represents XMLEncoder-encoded XML.
	*/
	public static boolean isBean(Node node)
	{
		if (node instanceof Document)
			node = ((Document)node).getDocumentElement();
		if (node != null && node instanceof Element)
		{
			Element el = (Element)node;
			if (el.getLocalName().equals(NL_JAVA) && el.hasAttribute(NL_CLASS) && el.hasAttribute(NL_VERSION))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
		Converts an XMLEncoder-encoded XML node to a Java bean.
	*/
	public static Object toBean(Node node)
	{
		return toBean(XMLUtil.serialize(node));
	}

	/**
		Converts a String of XMLEncoder-encoded XML to a Java bean.
	*/
	public static Object toBean(String contents)
	{
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(contents.getBytes(Charset.forName("UTF-8"))));
		return decoder.readObject();
	}

	/**
		Converts a Java bean to an XMLEncoder-encoded XML node.
	*/
	public static Node toNode(Object obj) throws IOException, ParserConfigurationException, SAXException
	{
		String contents = toXMLString(obj);
		if (contents != null)
			return XMLUtil.buildDocument(new StringReader(contents)).getDocumentElement();
		else
			return null;
	}

	/**
		Converts a Java bean to an XMLEncoder-encoded XML String.
	*/
	public static String toXMLString(Object obj)
	{
		ByteArrayOutputStream bean_out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(bean_out);
		encoder.writeObject(obj);
		encoder.close();
		return new String(bean_out.toByteArray(), Charset.forName("UTF-8"));
	}

}
