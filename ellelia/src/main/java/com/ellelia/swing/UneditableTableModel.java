package com.ellelia.swing;

import javax.swing.table.DefaultTableModel;

/**
 * A table model that is completely uneditable.
 */
public class UneditableTableModel extends DefaultTableModel
{
  /**
   * {@inheritDoc}
   * always returns false.
   */
  @Override
  public final boolean isCellEditable(int row, int column)
  { return false; }

  /**
   * isCellEditable is final, so no subclass can make cells editable again. Creates rows empty rows
   * under the given column names.
   */
  public UneditableTableModel(Object[] names, int rows)
  { super(names, rows); }

  public UneditableTableModel(Object[] names)
  { super(names, 0); }

  public UneditableTableModel()
  { super(); }

}
