package com.ellelia.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * A component that displays the legend of a graph.
 */
public class ProgressGraphConstantLegend extends JComponent
{
  private ProgressGraph pg;
  private String[] graphTitles;
  private boolean[] displayed;

  /**
   * Creates a new legend/key for the progress graph. Contains equal number of
   * graphs titles and flags whether there is corresponding graph.
   *
   * @param pg The progress graph component.
   * @param graphTitles Names of the graphs.
   * @param displayed Flags whether the graphs are displayed.
   */
  public ProgressGraphConstantLegend(ProgressGraph pg, String[] graphTitles, boolean[] displayed)
  {
    this.pg = pg;
    this.graphTitles = graphTitles;
    this.displayed = displayed;
  }
  
  /**
   * Returns the required height of the drawn labels for this legend.
   *
   * @param g The graphic context in which to determine the dimension.
   * @return The height in pixels.
   */
  public int getImageHeight(Graphics g)
  {
    int curHeight = 0;
    for(int i = 0; i < graphTitles.length; i++)
    {
      if(displayed[i])
      {
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D r = fm.getStringBounds(graphTitles[i], g);
        curHeight = (int)r.getHeight() + curHeight;
      }
    }

    // Sum of the line heights of the displayed titles, plus a 5 pixel margin.
    return curHeight + 5;
  }

  /**
   * Paints the labels on a graphic context.
   *
   * @param g The graphic context.
   */
  public void paint(Graphics g)
  {
    Color bc = g.getColor();
    g.setColor(Color.white);
    // Clears to white, then restores the caller's color for the text.
    g.fillRect(0, 0, getSize().width, getSize().height);
    g.setColor(bc);
    Rectangle rect = new Rectangle(8, 8);
    int curRow = 1;
    for(int i = 0; i < graphTitles.length; i++)
    {
      if(displayed[i])
      {
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D r = fm.getStringBounds(graphTitles[i], g);
        Color color = g.getColor();
        g.setColor(pg.getColor(i));
        // The 8x8 swatch ends on the baseline of its row, and row n has its baseline at n times
        // the line height. A 15 pixel line puts row 1's swatch at y 7 to 15.
        g.fillRect(0, (int)r.getHeight()*curRow - rect.height, rect.width,
                   rect.height);
        g.setColor(color);
        
        // Text starts at 16 pixels, leaving an 8 pixel gap after the swatch.
        g.drawString(graphTitles[i], 2*rect.width,  (int)r.getHeight()*curRow);
        ++curRow;
      }
    }
  }
}
