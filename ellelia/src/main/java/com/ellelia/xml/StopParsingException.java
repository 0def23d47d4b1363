package com.ellelia.xml;

/**
 * Thrown by TargetNamespaceHandler from startElement to stop parsing
 * once the root element has been read.
 * 
 * @see TargetNamespaceHandler
 *
 */
public class StopParsingException extends RuntimeException
{

}
