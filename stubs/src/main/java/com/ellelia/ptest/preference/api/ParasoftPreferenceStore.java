/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a preference store: values from _properties, else from _defaultProperties; store and open keep nothing.
 */
package com.ellelia.ptest.preference.api;

import com.ellelia.ptest.util.preference.PProperties;

public abstract class ParasoftPreferenceStore {
    protected PProperties _defaultProperties;
    protected PProperties _properties;

    public boolean getBoolean(String name) {
        return Boolean.valueOf(getString(name)).booleanValue();
    }

    public boolean isDefault(String name) {
        return _properties == null || _properties.getProperty(name) == null;
    }

    public String getString(String name) {
        String value = _properties == null ? null : _properties.getProperty(name);
        if (value == null && _defaultProperties != null)
            value = _defaultProperties.getProperty(name);
        return value;
    }

    public void store() throws PreferenceException {
    }

    public void reopen() throws PreferenceException {
    }

    public void open() throws PreferenceException {
    }

    public void setParent(String parentUrl) {
    }
}
