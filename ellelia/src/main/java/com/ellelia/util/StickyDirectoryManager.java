package com.ellelia.util;

/**
  The StickyDirectoryManager interface provides
  access to a remembered ("sticky") directory.
*/
public interface StickyDirectoryManager
{
  public String getStickyDirectory();
  /**
   * Sets the directory that getStickyDirectory later returns.
   */
  public void setStickyDirectory(String str);
}
