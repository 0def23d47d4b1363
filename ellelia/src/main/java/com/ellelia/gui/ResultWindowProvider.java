package com.ellelia.gui;

/** Indicates that an object is associated with a particular result window. */
public interface ResultWindowProvider {

  /** @return the result window for this object. This method may return null. */
  public ResultWindow getResultWindow();
}
