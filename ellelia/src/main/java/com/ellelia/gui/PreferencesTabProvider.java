package com.ellelia.gui;

/**
 * This interface is used by the preferences dialog box. The providers implementing this interface
 * contribute a tab to the dialog box.
 */
public interface PreferencesTabProvider
{
  /**
   * Text shown on the tab that this provider adds to the preferences dialog.
   */
  String getTabName();
  PreferencesPanel getTabPanel();
}
