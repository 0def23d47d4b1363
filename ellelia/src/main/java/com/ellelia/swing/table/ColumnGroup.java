package com.ellelia.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A titled group of table columns (and nested groups) over a table header.
 */
public class ColumnGroup {

  private Vector members = new Vector();
  private Object headerValue;
  private TableCellRenderer renderer = new DefaultTableCellRenderer();

  public ColumnGroup(String text) {
    headerValue = text;
  }

  /**
   * Adds a <code>TableColumn</code> or a nested <code>ColumnGroup</code>.
   */
  public void add(Object columnOrGroup) {
    members.add(columnOrGroup);
  }

  /**
   * Fills <code>path</code> with the groups leading to the column, this one first; false when
   * the column isn't in this group.
   */
  boolean findPath(TableColumn column, Vector path) {
    path.add(this);
    for (int i = 0; i < members.size(); i++) {
      Object member = members.get(i);
      if (member == column || (member instanceof ColumnGroup && ((ColumnGroup)member).findPath(column, path))) {
        return true;
      }
    }
    path.remove(path.size() - 1);
    return false;
  }

  public TableCellRenderer getHeaderRenderer() {
    return renderer;
  }

  public Object getHeaderValue() {
    return headerValue;
  }

  /**
   * The width is the sum of the member columns' widths; the height that of the rendered title.
   */
  public Dimension getSize(JTable table) {
    Component comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, -1, -1);
    int width = 0;
    for (int i = 0; i < members.size(); i++) {
      Object member = members.get(i);
      width += member instanceof TableColumn ? ((TableColumn)member).getWidth() : ((ColumnGroup)member).getSize(table).width;
    }
    return new Dimension(width, comp.getPreferredSize().height);
  }
}
