package com.ellelia.gui;

/**
 * An interface that constrains a TimeChooser to handle getting and setting important information.
 */
public interface TimeProvider {
  /**
   * Times are durations in seconds, as TimeChooser reads and writes them.
   */
  public long getTime();
  public void setTime(long time);
}
