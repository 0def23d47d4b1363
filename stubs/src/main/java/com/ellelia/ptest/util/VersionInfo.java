/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a version string.
 */
package com.ellelia.ptest.util;

public class VersionInfo {
    private final String _version;

    private VersionInfo(String version) {
        _version = version;
    }

    public static VersionInfo get(String version) {
        return new VersionInfo(version);
    }

    public String toString() {
        return _version;
    }
}
