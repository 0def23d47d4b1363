package com.ellelia.help;

/**
 * Supplies a help topic ID when asked, for OnlineHelp.setHelp.
 */
public
interface HelpCallback
{


  /**
   * Returns the help topic ID.
   *
   * @return A topic ID, or <code>null</code> if there is no help
   * available.
   */
  public
  String getID();


}
