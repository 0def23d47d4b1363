package com.ellelia.util;

/**
 * An extension of MessageCollector for serialization
 */
public class SerializationMessageCollector extends MessageCollector {
}
