/*
 * Holds one startup flag, defaultTomcatOn, which starts false and changes only through
 * setDefaultTomcatOn.
 */
package com.ellelia.preferences;

public class DefaultStartupPreferenceProvider implements
		StartupPreferenceProvider {
	private boolean defaultTomcatOn;
	
	public DefaultStartupPreferenceProvider(){
		defaultTomcatOn = false;
	}

	public boolean getDefaultTomcatOn() {
		return defaultTomcatOn;
	}
	
    public void setDefaultTomcatOn(boolean b) {
        this.defaultTomcatOn = b;
    };
}
