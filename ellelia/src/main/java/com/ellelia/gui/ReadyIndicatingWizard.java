package com.ellelia.gui;

import javax.swing.JDialog;

/**
 * A ready indicating object that provides its wizard dialog.
 *
 * @see ReadyIndicatingObject
 */
public interface ReadyIndicatingWizard extends ReadyIndicatingObject
{
  /**
   * Returns the dialog that shows this wizard.
   */
  public JDialog getWizard();
}
