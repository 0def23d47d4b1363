/*
 * Shows a three-column table with one row per graph name: colour swatch, name and a selected
 * checkbox. Colours and selected flags are read from the ProgressGraph each time a cell is
 * rendered. Ticking a checkbox calls drawLine on the graph and then notifies the LegendListener if
 * one was given. selectGraph and selectAll go through the same model setter, so selections made in
 * code take the same path as user clicks.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The legend of the graph.
 */
public class ProgressGraphLegend extends JPanel
{
  private static final String STR_COLOR = GuiConstants.get("color");
  private static final String STR_TITLE = GuiConstants.get("title");
  private static final String STR_SELECTED = GuiConstants.get("selected");

  private ProgressGraph theGraph;
  private LegendListener legendListener;
  private String[] graphNames;
  private JTable table;

  public ProgressGraphLegend(ProgressGraph theGraph,
                      LegendListener legendListener, String[] graphNames)
  {
    this.theGraph = theGraph;
    this.legendListener = legendListener;
    this.graphNames = graphNames;

    init();
  }

  private void init()
  {
    setLayout(new GridLayout(1,0));

    table = new JTable(new GraphLegendTableModel());
    table.getTableHeader().setReorderingAllowed(false);
    JScrollPane scrollPane = new JScrollPane(table);

    // This renderer is chosen for column 0 because getColumnClass reports that column's class from
    // its row 0 value, which is a Color from the graph.
    table.setDefaultRenderer(Color.class, new BarColorRenderer());
    add(scrollPane);
  }

 /**
  * Return the names of the graphs.
  */
  public String[] getGraphNames()
  {
    return graphNames;
  }

 /**
  * Set selection value for the graph in the legend.
  * Returns false if graph index is not valid.
  */
  public boolean selectGraph(int index, boolean select)
  {
    boolean success = false;

    if (index >= 0 && index < graphNames.length)
    {
      GraphLegendTableModel model = (GraphLegendTableModel) table.getModel();
      // Column 2 is the selected column. Going through setValueAt, not the graph directly, also
      // fires the listener. The model's setValueAt fires no table change event, which is why
      // revalidate and repaint follow.
      model.setValueAt(new Boolean(select), index, 2);
      table.revalidate();
      table.repaint();
      success = true;
    }
    return success;
  }

 /**
  * Select or deselect all graphs.
  */
  public void selectAll(boolean select)
  {
    // Each row makes its own selectGraph call, so with a listener set, n graphs produce n
    // legendStateChanged notifications.
    for(int i = 0; i < graphNames.length; i++)
      selectGraph(i, select);
  }

  /**
   * Model for the legend.
   */
  private class GraphLegendTableModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 3;
    }

    public int getRowCount()
    {
      return graphNames.length;
    }

    public String getColumnName(int col)
    {
      switch(col)
      {
        case 0:
          return STR_COLOR;
        case 1:
          return STR_TITLE;
        case 2:
          return STR_SELECTED;
      }

      return null;
    }

    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case 0:
          // Colour and selection are read from the graph on every call, so the table shows
          // drawLine changes without keeping its own copy.
          return theGraph.getColor(row);
        case 1:
          return graphNames[row];
        case 2:
          return new Boolean(theGraph.getDrawPoints(row));
      }

      return null;
    }

    /**
     * The column type comes from row 0's value. That gives Color, String and Boolean for the three
     * columns, which picks the swatch renderer and the checkbox editor.
     */
    public Class getColumnClass(int c)
    {
      Class clazz = null;
      Object o = getValueAt(0, c);
      if (o != null)
        clazz = o.getClass();

      return clazz;
    }

    public boolean isCellEditable(int row, int col)
    {
      // Every cell reports editable, but setValueAt only acts on column 2, so edits to colour or
      // title are dropped.
      return true;
    }

    public void setValueAt(Object value, int row, int col)
    {
      if(col == 2)
      {
        theGraph.drawLine(row, ((Boolean)value).booleanValue());
        if(legendListener != null)
          legendListener.legendStateChanged();
      }
    }

  }

  /**
   * Renderer for graph color.
   */
  private class BarColorRenderer extends JLabel implements TableCellRenderer
  {
    private Color color;

    public Component getTableCellRendererComponent(
        JTable table,
        Object color,
        boolean isSelected,
        boolean hasFocus,
        int row, int column)
    {
      this.color = (Color)color;
      return this;
    }

    public void paint(Graphics g)
    {
      int w = getWidth();
      int h = getHeight();

      // The cell is first cleared with a fully transparent colour. For example, a 16-pixel row
      // gives a raised bar 12 pixels high and 18 wide (1.5 × 12), starting at the cell's
      // horizontal middle.
      g.setColor(new Color(0,0,0,0));
      g.fillRect(0,0,w,h);
      g.setColor(color);

      int barWidth = (int)(1.5 * (h-4));
      int barHeight = h-4;
      g.fill3DRect(w/2, 2, barWidth, barHeight, true);
    }

    public Dimension getPreferredSize()
    {
      return new Dimension(15,7);
    }
  }

}
