package com.ellelia.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.TransferHandler;

/**
 * An abstract class defining a controller for a given node.
 */
abstract public class NodeController {

  /**
   * getActionLabel's index is a position in this list.
   */
  protected Vector actionLabels = new Vector();

  protected NodeController() { }

  /**
   * Get a localized displayable label for a menu entry.
   */
  public String getActionLabel(int i) {
    // Indexes outside 0 to getNumActions()-1 throw ArrayIndexOutOfBoundsException.
    return (String)actionLabels.get(i);
  }

  public int getNumActions() {
    return actionLabels.size();
  }

  /**
   * Execute the menu item.
   */
  public abstract void actionPerformed(int index, ActionEvent event);

  /**
   * Get the insets for the icon.
   */
  public Dimension getInsets() {
    // Default: no inset.
    return new Dimension(0, 0);
  }

  /**
   * Get a transfer handler.
   */
  public abstract TransferHandler getTransferHandler();

  /**
   * Return a list of actions if this action is compound.
   */
  public Vector getCompoundActions(int i) { return null; }

}
