package com.ellelia.gui;

/**
 * An object whose readyness can be checked.
 */
public interface ReadyIndicatingObject
{
  /**
   * Asks the object to re-evaluate whether it is ready.
   */
  void checkReady();
}
