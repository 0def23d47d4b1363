/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a licensed feature (key and name).
 */
package com.ellelia.ptest.lic.client;

public class LicenseFeature {
    private final String _key;
    private final String _name;

    public LicenseFeature(String key, String name) {
        _key = key;
        _name = name;
    }

    public LicenseFeature(String name) {
        this(name, name);
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LicenseFeature))
            return false;
        LicenseFeature f = (LicenseFeature)o;
        return _key.equals(f._key) && _name.equals(f._name);
    }

    public int hashCode() {
        return _key.hashCode() * 31 + _name.hashCode();
    }
}
