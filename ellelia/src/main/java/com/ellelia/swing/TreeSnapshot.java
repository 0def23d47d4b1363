package com.ellelia.swing;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A snapshot of the state of a tree, useful
 * for remapping tree state into another tree with
 * a different model.
 * @see TreePathMapper
 * @see com.ellelia.gui.ExpandableTreeNode
 */
public class TreeSnapshot
{

  /**
   * Construct a snapshot of a tree, capturing
   * the expanded nodes and any selection.
   */
  TreeSnapshot(JTree tree)
  {

    TreeModel model = tree.getModel();
    // getSelectionPaths returns null when nothing is selected, and both applySnapshot overloads
    // check for that.
    selection = tree.getSelectionPaths();

    Object rootObj = model.getRoot();
    // With no root there is nothing to expand. enumr stays null, which the applySnapshot overloads
    // treat as no expanded paths.
    if (rootObj == null)
      enumr = null;
    else
      enumr = tree.getExpandedDescendants(new TreePath(rootObj));
  }

  /**
   * Get the enumeration of expanded paths.
   * Used by TreeUtil.
   */
  protected Enumeration getExpandedPaths()
  {

    return enumr;
  }

  /**
   * Get the paths selected.
   * Used by TreeUtil.
   */
  protected TreePath[] getSelection()
  {

    return selection;
  }

  /**
   * An Enumeration is walked only once, so applying the same snapshot a second time expands
   * nothing.
   */
  private Enumeration enumr;
  private TreePath[]  selection;
}
