package com.ellelia.xml;

/**
 * This is an exception which indicates that an unusable dtd was
 * encountered while parsing.
 */

public class DTDException extends RuntimeException {

}
