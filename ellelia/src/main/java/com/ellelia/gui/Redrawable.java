package com.ellelia.gui;

/**
 * This interface defines an object that can be redrawn.
 */
public interface Redrawable
{
  /**
   * Gets this component to refresh its view.
   */
  public void redraw();
}
