/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a preference store failure.
 */
package com.ellelia.ptest.preference.api;

public class PreferenceException extends Exception {
    public PreferenceException(String message) {
        super(message);
    }
}
