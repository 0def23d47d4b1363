/*
 * Records a tree's expanded and selected rows as plain row indices, so the state can be stored and
 * later reapplied by row position. The JTree constructor converts expanded paths to sorted row
 * numbers and copies the selection rows, and apply replays them through expandRow and
 * setSelectionRow. readFrom and writeOn move the same data through the serialization streams as a
 * version byte followed by each array's length and values.
 */
package com.ellelia.swing;

import com.ellelia.gui.ExpandableTree;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The state of a JTree.
 */
public final class TreeState
{

  /**
   * Written by writeOn and checked by readFrom, which rejects any stored version above this value.
   */
  private static final int VERSION = 1;

  /**
   * Used only by readFrom, which replaces both empty arrays with the arrays it reads.
   */
  private TreeState()
  {

    this(new int[0], new int[0]);
  }

  /**
   * Construct a TreeState from the given expanded rows and selection rows.
   * @param expandedRows the rows expanded
   * @param selectionRows the rows in the selection
   * @see javax.swing.JTree#expandRow(int)
   */
  public TreeState(int[] expandedRows, int[] selectionRows)
  {

    this.expandedRows = expandedRows;
    this.selectionRows = selectionRows;
  }

  /**
   * Construct a TreeState from the current state of the tree.
   * @param tree the tree to query 
   */
  public TreeState(JTree tree)
  {

    // JTree returns null when nothing is selected, so an empty array keeps apply and writeOn from
    // failing on length.
    selectionRows = tree.getSelectionRows();
    if (selectionRows == null)
      selectionRows = new int[0];

    Object rootObj = tree.getModel().getRoot();
    if (rootObj != null)
    {
      Enumeration enumr =
        tree.getExpandedDescendants(new TreePath(rootObj));
      // The TreeSet sorts the row numbers in ascending order and drops duplicates; for example,
      // paths at rows 5, 2 and 5 become {2, 5}.
      TreeSet set = new TreeSet();
      if (enumr != null)
      {
        while (enumr.hasMoreElements())
        {
          set.add(new Integer(
                    tree.getRowForPath((TreePath)enumr.nextElement())));
        }
        expandedRows = new int[set.size()];
        Iterator iter = set.iterator();
        for (int i = 0; i < expandedRows.length; i++)
        {
          expandedRows[i] = ((Integer)iter.next()).intValue();
        }
      }
    }
    // Still null when the root is null or no descendant is expanded, so both fields are non-null
    // once construction ends.
    if (expandedRows == null)
      expandedRows = new int[0];
  }

  /**
   * Apply this TreeState to the given JTree.
   */
  public void apply(JTree tree)
  {

    // Rows are stored in ascending order, so each row above the current one has already been
    // expanded, as it was when the state was captured.
    for (int i = 0; i < expandedRows.length; i++)
      tree.expandRow(expandedRows[i]);
    if (tree instanceof ExpandableTree)
      ((ExpandableTree)tree).openNodes();
    // Only the first selected row is restored and scrolled into view; any other selection rows are
    // ignored.
    if (selectionRows.length > 0)
    {
      tree.setSelectionRow(selectionRows[0]);
      tree.scrollRowToVisible(selectionRows[0]);
    }
  }

  /**
   * Get the expanded nodes.
   */
  public int[] getExpandedRows()
  {

    return expandedRows;
  }
  
  /**
   * Get the selection rows.
   */
  public int[] getSelectionRows()
  {

    return selectionRows;
  }

  /**
   * Recreate from stream.
   */
  public static TreeState readFrom(SerializationInput in)
    throws ClassNotFoundException, IOException
  {

    in.startClass();
    int version = in.readByteVersion();
    if(version < 0 || version > VERSION)
      throw new UnsupportedVersion(version);
    TreeState state = new TreeState();
    // Reads in the same order as writeOn writes: count then values for expanded rows, then for
    // selection rows.
    int size = in.readInt("expandedRowsSize");
    state.expandedRows = new int[size];
    for(int i = 0; i < size; i++)
      state.expandedRows[i] = in.readInt("expandedRow");
    size = in.readInt("selectionRowsSize");
    state.selectionRows = new int[size];
    for(int i = 0; i < size; i++)
      state.selectionRows[i] = in.readInt("selectionRow");
    in.endClass();
    return state;
  }

  /**
   * Writable object interface.
   */  
  public void writeOn(SerializationOutput out)
    throws IOException
  {

    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeInt(expandedRows.length, "expandedRowsSize");
    for(int i = 0; i < expandedRows.length; i++)
      out.writeInt(expandedRows[i], "expandedRow");
    out.writeInt(selectionRows.length, "selectionRowsSize");
    for(int i = 0; i < selectionRows.length; i++)
      out.writeInt(selectionRows[i], "selectionRow");
    out.endClass();
  }

  private int[] expandedRows;
  private int[] selectionRows;
}
