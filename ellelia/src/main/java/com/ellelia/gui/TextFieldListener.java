package com.ellelia.gui;

/** Interface which represents an event listener notified when text within a text field
  * changes.
  * @see DisplayField */
public interface TextFieldListener {

  /**
   * Called after the field's text changes. No text is passed, so listeners read the field
   * themselves.
   */
  public void textChanged();
}
