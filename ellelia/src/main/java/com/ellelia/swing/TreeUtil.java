package com.ellelia.swing;

import com.ellelia.gui.ExpandableTree;
import com.ellelia.gui.ExpandableTreeNode;
import com.ellelia.html.HTMLUtil;
import com.ellelia.util.StringUtil;

import java.awt.Container;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Utility methods for dealing with JTree classes.
 */
public class TreeUtil
{

  /**
   * Write a tree as text to a Writer
   * @param out the Writer to write
   * @param model the tree model to use
   */
  public static void writeText(Writer out, TreeModel model)
  {

    PrintWriter pw = new PrintWriter(out);
    write(pw, 0, model, model.getRoot());
  }

  /**
   * Each level adds two spaces; the root is printed at indent 0.
   */
  static void write(PrintWriter out,
                    int indent,
                    TreeModel model,
                    Object node)
  {

    for (int i = 0; i < indent; i++)
      out.print("  "); // NLS-1
    out.println(node);
    int ct = model.getChildCount(node);
    indent++;
    for (int i = 0; i < ct; i++)
      write(out, indent, model, model.getChild(node, i));
  }

  /**
   * Write an HTML representation of a tree.
   * @param out the Writer to write
   * @param model the tree model to use
   */
  public static void writeHTML(PrintWriter out, TreeModel model)
  {

    // Every child gets its own <UL> pair, so a node with three children emits three one-item
    // lists.
    out.println(NL_BUL);
    writeHTML(out, model, model.getRoot());
    out.println(NL_EUL);
  }

  static void writeHTML(PrintWriter out, TreeModel model, Object node)
  {

    out.println(NL_BLI + HTMLUtil.toHTML(node.toString()));

    int ct = model.getChildCount(node);
    if (ct > 0)
    {
      for (int i = 0; i < ct; i++)
      {
        out.println(NL_BUL);
        writeHTML(out, model, model.getChild(node, i));
        out.println(NL_EUL);
      }
    }
  }

  /**
   * Make a snapshot of the current JTree using its model.
   * @param tree the tree to snapshot
   * @see TreeSnapshot
   */
  public static TreeSnapshot makeSnapshot(JTree tree)
  { return new TreeSnapshot(tree); }

  /**
   * Apply the state of a snapshot to a tree.
   * This type of tree snapshot can only correctly be
   * applied to a tree whose node objects *are the same*
   * as those in the snapshot. Otherwise use
   * applySnapshot(JTree,TreeSnapshot,TreePathMapper).
   * @see #makeSnapshot
   * @see #applySnapshot(JTree,TreeSnapshot,TreePathMapper)
   */
  public static void applySnapshot(JTree tree, TreeSnapshot s)
  {

    Enumeration enumr = s.getExpandedPaths();
    while (enumr != null && enumr.hasMoreElements())
    {
      TreePath p = (TreePath)enumr.nextElement();
      tree.expandPath(p);
    }

    if (tree instanceof ExpandableTree)
      ((ExpandableTree)tree).openNodes();

    TreePath[] sel = s.getSelection();
    if (sel != null && sel.length > 0)
    {
      tree.setSelectionPaths(sel);
      // Only the first selected path is scrolled to.
      scrollToVisible(tree, sel[0]);
    }
  }

  /**
   * Reapply a tree snapshot state to a different model,
   * whose object types must be recreated by a mapping
   * which is known from the snapshot's TreePaths.
   * The target tree must be cleared first, since we can't
   * figure out which paths we should collapse.
   * @see #makeSnapshot
   * @see #applySnapshot(JTree,TreeSnapshot)
   * @param tree the tree to apply snapshot
   * @param s the snapshot taken from the original tree
   * @param mapping the tree mapping
   * @see TreePathMapper
   */
  public static void applySnapshot(JTree tree,
                                   TreeSnapshot s,
                                   TreePathMapper mapping)
  {

    Enumeration enumr = s.getExpandedPaths();
    // In this overload, a snapshot without expansion data also restores no selection.
    if (enumr == null)
      return;

    while (enumr.hasMoreElements())
    {
      TreePath p = (TreePath)enumr.nextElement();
      // Paths the mapper cannot map come back null and are skipped.
      p = mapping.remap(p);
      if (p != null)
        tree.expandPath(p);
    }

    if (tree instanceof ExpandableTree)
      ((ExpandableTree)tree).openNodes();

    TreePath[] selection = s.getSelection();
    if (selection == null)
      return;

    for (int i = 0; i < selection.length; i++)
    {
      TreePath sel = mapping.remap(selection[i]);
      if (sel != null)
      {
        // Adds to any existing selection. Scrolling follows each match in turn, so the last mapped
        // path is scrolled last.
        tree.addSelectionPath(sel);
        scrollToVisible(tree, sel);
      }
    }
  }

  /**
   * Make the selected path visible if the tree is in a JViewport.
   */
  public static void scrollToVisible(JTree tree, TreePath path)
  {

    Container cont = tree.getParent();
    if (cont instanceof JViewport)
    {
      // getPathBounds is null when the path is not currently shown, and then nothing scrolls.
      Rectangle rect = tree.getPathBounds(path);
      if (rect != null)
        ((JViewport)cont).scrollRectToVisible(rect);
    }
  }

  /**
   * Collapse all nodes in the tree.
   * @param tree the tree to collapse
   */
  public static void collapse(JTree tree)
  { collapse(tree, Integer.MAX_VALUE); }

  /**
   * Collapse all nodes in the tree unless the number of nodes
   * is greater than 'maxNodes'.
   * @param tree the tree to be collapsed
   * @param maxNodes the maximum number of nodes to collapse
   */
  public static void collapse(JTree tree, int maxNodes)
  {

    // When the root is visible, row 0 is the root and is left expanded. When it is hidden, row 0
    // is a top-level child and is collapsed too.
    int rootIndex = tree.isRootVisible() ? 0 : -1;
    int rowCount = tree.getRowCount();
    // The limit is checked against visible rows, not the whole model.
    if (rowCount > maxNodes)
      return; // too many nodes!
    // Rows are collapsed from the bottom up, so collapsing a row never shifts rows still to be
    // visited.
    for (int i = rowCount; i > rootIndex; i--)
    {
      if (tree.isExpanded(i))
        tree.collapseRow(i);
    }
  }
  
  /**
   * Expand all nodes in the tree. Depending on the model
   * of the tree, this may be a time-consuming operation!
   */
  public static void expand(JTree tree)
  { expand(tree, Integer.MAX_VALUE); }

  /**
   * Expand all nodes in the tree unless there are more than
   * 'maxNodes'.
   */
  public static void expand(JTree tree, int maxNodes)
  {
    expand(tree, maxNodes, Integer.MAX_VALUE);
  }

  /**
   * Expand nodes in the tree until a given depth is
   * reached or until the number of nodes is greater
   * than <code>maxNodes</code>. A expansion with
   * <code>maxNodes</code> equal to Integer.MAX_VALUE
   * with no <code>maxDepth</code> could be time-consuming,
   * and so should be used with caution!
   */
  public static void expand(JTree tree, int maxNodes, int maxDepth)
  {

    TreeModel model = tree.getModel();
    Object rootObj = model.getRoot();
    if (rootObj == null)
      return;
    TreePath root = new TreePath(rootObj);
    expand(tree, model, rootObj, root, maxNodes, maxDepth);
  }

  static void expand(
    JTree tree, TreeModel model, Object rootObj, TreePath root,
    int maxNodes, int maxDepth)
  {

    // maxDepth counts the root as one level: 1 expands only the root, and 2 expands the root and
    // its children.
    if (maxDepth <= 0)
      return;
    tree.expandPath(root);
    int childCount = model.getChildCount(rootObj);
    // The limit applies per node to its direct children. With maxNodes 10, a node with 12 children
    // is expanded, but none of the 12 is descended into.
    if (childCount > maxNodes)
      return;
    for (int i = 0; i < childCount; i++)
    {
      Object x = model.getChild(rootObj, i);
      expand(tree, model, x, root.pathByAddingChild(x), maxNodes, maxDepth - 1);
    }
  }

  /**
   * Search a tree for objects matching the given String
   * and expand/select them, using a recursive search.
   * @param tree the tree to be searched
   * @param name the name to be found
   * @return the number of objects found
   */
  public static int search(JTree tree, String name)
  {

    // Clearing first makes the returned count cover only this search's matches.
    tree.clearSelection();
    TreeModel model = tree.getModel();
    Object rootObj = model.getRoot();
    if (rootObj == null)
      return 0;
    TreePath root = new TreePath(rootObj);
    search(tree, model, rootObj, root, name);
    // Counts selected paths, so a path matched by both loops counts once.
    return tree.getSelectionCount();
  }

  static void search(
    JTree tree, TreeModel model, Object rootObj, TreePath root,
    String name)
  {

    // An unexpanded ExpandableTreeNode is expanded to scan its children, then expandNodes(false)
    // is called when none matched.
    if (rootObj instanceof ExpandableTreeNode)
    {
      ExpandableTreeNode node = (ExpandableTreeNode)rootObj;
      if (!node.isExpanded())
      {
        node.expandNodes(true);
        boolean found = false;

        for (int i = 0; i < node.getExpandedNodesCount(); i++)
        {
          Object x = model.getChild(rootObj, i);
          TreePath newPath = root.pathByAddingChild(x);

          //Handles the expandable nodes
          if (StringUtil.indexOfIgnoreCase(x.toString(), name) >= 0)
          {
            tree.expandPath(root);
            tree.addSelectionPath(newPath);
            scrollToVisible(tree, newPath);
            found = true;
          }
        }

        if (!found)
        {
          node.expandNodes(false);
        }
        else
        {
          // The selection is captured before updateUI and set back afterwards, so the matches just
          // added are kept.
          TreePath[] tp = tree.getSelectionPaths();
          tree.updateUI();
          tree.setSelectionPaths(tp);
        }
      }
    }

    // The child count is re-read on every pass, because expandNodes above may have changed it.
    for (int i = 0; i < model.getChildCount(rootObj); i++)//Handles non-expandable nodes
    {
      Object x = model.getChild(rootObj, i);
      TreePath newPath = root.pathByAddingChild(x);

      // Case-insensitive substring match on toString. The root itself is never tested, only its
      // descendants.
      if (StringUtil.indexOfIgnoreCase(x.toString(), name) >= 0)
      {
        // Expanding the parent makes the matched child visible.
        tree.expandPath(root);
        tree.addSelectionPath(newPath);
        scrollToVisible(tree, newPath);
      }

      // Recurses into every child, matched or not, so the whole model is walked.
      search(tree, model, x, newPath, name);
    }
  }

  /**
   * Calls nodeChanged(TreeNode, DefaultTreeModel) with the model root.
   */
  public static void nodesChanged(DefaultTreeModel model)
  { nodeChanged((TreeNode)model.getRoot(), model); }

  /**
   * Calls nodeChanged() for all children of a given TreeNode.
   */
  public static void nodeChanged(TreeNode node, DefaultTreeModel model)
  {

    // The model root and all children must be TreeNodes, or the casts fail.
    model.nodeChanged(node);

    Enumeration children = node.children();
    while (children.hasMoreElements())
    {
      TreeNode child = (TreeNode)children.nextElement();
      model.nodeChanged(child);
      nodeChanged(child, model);
    }
  }

  static final String NL_BLI = "<LI>"; // NLS
  static final String NL_ELI = "</LI>"; // NLS
  static final String NL_BUL = "<UL>"; // NLS
  static final String NL_EUL = "</UL>"; // NLS
}
