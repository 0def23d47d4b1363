package com.ellelia.gui;

/** An interface for non-windows which wish to display their contents in a popup window with a
 * user-determined title.
 * @see ResultWindowProvider
 * @see ResultWindowManager */
public interface ResultWindowUser extends ResultIDProvider {
  /** @param parent the console
    * @return the window */
  public ResultWindow createResultWindow(Console parent);
}
