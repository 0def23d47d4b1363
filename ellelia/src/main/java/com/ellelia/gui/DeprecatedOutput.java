package com.ellelia.gui;

/**
 * Marker interface for deprecated output.
 */
public interface DeprecatedOutput {
}
