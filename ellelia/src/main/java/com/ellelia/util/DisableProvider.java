package com.ellelia.util;

/**
 * A helper UI delegate interface that can be enabled or disabled.
 */
public interface DisableProvider {

  /**
   * Turns the delegate on or off; isEnabled reports the current state.
   */
  void setEnabled(boolean value);

  boolean isEnabled();
}
