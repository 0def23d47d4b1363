package com.ellelia.gui;

/**
 * Notified when a ResultWindow is closing.
 */
public interface ResultWindowListener {
  /**
   * Called with the window that is about to close.
   */
  public void windowClosing(ResultWindow window);
}
