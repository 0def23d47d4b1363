/*
 * An OkListener that is also told when the dialog is cancelled.
 */
package com.ellelia.gui;

public interface OkCancelListener
extends OkListener {
  public void onCancel();
}
