/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the kind of licence-server connection.
 */
package com.ellelia.ptest.lic.client;

public enum LicenseConnectionType {
    Legacy("legacy");

    private final String _value;

    LicenseConnectionType(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }
}
