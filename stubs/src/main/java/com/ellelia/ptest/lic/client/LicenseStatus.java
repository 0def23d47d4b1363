/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a licence status. The stand-in client never grants a licence, so no status is OK.
 */
package com.ellelia.ptest.lic.client;

public class LicenseStatus {
    public static final LicenseStatus INCORRECT = new LicenseStatus("The licence is incorrect");
    public static final LicenseStatus NO_LICENSE = new LicenseStatus("No licence available");

    private final String _message;

    private LicenseStatus(String message) {
        _message = message;
    }

    public boolean isOK() {
        return false;
    }

    public String getMessage() {
        return _message;
    }

    public String toString() {
        return _message;
    }
}
