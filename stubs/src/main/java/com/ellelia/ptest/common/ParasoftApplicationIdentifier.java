/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: an application's name and licence version.
 */
package com.ellelia.ptest.common;

public class ParasoftApplicationIdentifier {
    private final String _name;
    private final int _major;
    private final int _minor;

    public ParasoftApplicationIdentifier(String name, int major, int minor) {
        _name = name;
        _major = major;
        _minor = minor;
    }
}
