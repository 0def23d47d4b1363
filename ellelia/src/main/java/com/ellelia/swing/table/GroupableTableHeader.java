package com.ellelia.swing.table;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns can be gathered into titled groups.
 */
public class GroupableTableHeader extends JTableHeader {

  private Vector groups = new Vector();

  public GroupableTableHeader(TableColumnModel model) {
    super(model);
  }

  public void addColumnGroup(ColumnGroup group) {
    groups.add(group);
  }

  /**
   * The groups holding the column, outermost first; null when none does.
   */
  public Enumeration getColumnGroups(TableColumn column) {
    for (int i = 0; i < groups.size(); i++) {
      Vector path = new Vector();
      if (((ColumnGroup)groups.get(i)).findPath(column, path)) {
        return path.elements();
      }
    }
    return null;
  }
}
