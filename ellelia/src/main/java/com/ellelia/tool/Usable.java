package com.ellelia.tool;

/**
 * Marker interface
 */
public interface Usable
{
}
