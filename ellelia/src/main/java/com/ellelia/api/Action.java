package com.ellelia.api;

/**
 * An action a script may look up by name.
 */
public interface Action {
}
