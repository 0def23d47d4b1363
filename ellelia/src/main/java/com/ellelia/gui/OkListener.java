/*
 * Receives the ok object, which may be null, when a dialog is confirmed.
 */
package com.ellelia.gui;

public interface OkListener {
  public void onOk(Object okObject);
}
