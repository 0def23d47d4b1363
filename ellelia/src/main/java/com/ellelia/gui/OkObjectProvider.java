/*
 * Supplies the object handed to ok listeners when OK is pressed.
 */
package com.ellelia.gui;

public interface OkObjectProvider {
  public Object getOkObject();
}
