/*
 * Callback invoked by GUIPreferences.notifyObservers with the preferences and an empty string.
 */
package com.ellelia.gui;

public interface GUIPreferencesObserver {
	public void update(GUIPreferences preferences, Object object);
}
