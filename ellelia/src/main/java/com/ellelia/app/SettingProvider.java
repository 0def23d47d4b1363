package com.ellelia.app;

/**
 * The Setting Provider is the link we use to connect the parent (usually
 * System Preferences) with all the children elements.
 *
 */
public interface SettingProvider {
    /**
     * Provide the Setting that the client would like
     * @return the Setting, actually which of the PreferenceSetting classes (e.g.
     * BooleanSetting) does the client want to know about?
     */
    public PreferenceSetting getSetting();
}
