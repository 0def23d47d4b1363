package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeNode;

/**
 * Abstract node that makes implementing ActiveNode easier.
 */
public abstract class ActiveTreeNode implements ActiveNode, TreeNode, DropSite {
  /**
   * Creates a new instance of ActiveTreeNode
   */
  protected ActiveTreeNode () {
  }

  /**
   * @see ActiveNode#doPopup
   */
  public void doPopup (Component invoker, MouseEvent event) {
    // Subclasses supply the menu through getPopupMenu; the default null means no popup is shown.
    JPopupMenu menu = getPopupMenu ();

    if (menu != null) {
      // The menu is placed at the event's coordinates, which are relative to the invoker.
      PopupUtil.show (menu, invoker, event.getX (), event.getY (), true, false);
    }
  }

  /**
   * @see ActiveNode#doActivate
   */
  public void doActivate () {
    // no-op
  }

  /**
   * @see ActiveNode#doSelect
   */
  public void doSelect (TreeSelectionEvent evt) {
    // no-op
  }

  /**
   * Returns the popup menu to show from doPopup.
   *
   * @return the popup menu, or null for none
   */
  protected JPopupMenu getPopupMenu () {
    return null;
  }
}
