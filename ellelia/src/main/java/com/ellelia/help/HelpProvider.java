package com.ellelia.help;

/**
 * Supplies the string shown when the user presses F1, per OnlineHelp.setHelp.
 */
public
interface HelpProvider
{
  /**
   * Returns help.
   *
   * @return A <code>String</code> containing a URL, topic ID,
   * context ID, or <code>null</code> if no help is available.
   */
  public
  String getHelp();


}
