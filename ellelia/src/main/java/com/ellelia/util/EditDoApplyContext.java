package com.ellelia.util;

/**
 * Marker interface for doApply context objects.
 */
public interface EditDoApplyContext {
}
