/*
 * Turns mouse gestures on a ProgressGraph into view changes. Ctrl-drag and the wheel zoom,
 * Shift-drag pans, Alt-drag selects an x range over the full height, and a plain drag selects a
 * rectangle. mousePressed records the anchor pixel and the graph's axis limits, and each drag
 * event is computed from that snapshot, not from the previous event. mouseReleased sets the anchor
 * back to -1, which the handlers treat as no drag in progress. Zoom and pan are skipped while the
 * graph uses a log scale.
 */
package com.ellelia.gui;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/*
	 Implements zooming, moving and selection on a ProgressGraph
	 with mouse and keyboard modifier support.
	 <p>
	 to activate it, use:
	 <pre>
	 ProgressGraphMouseListener.setListeners(graph);
	 </pre>
	*/
public class ProgressGraphMouseListener implements MouseListener,
                                       MouseMotionListener,
                                       MouseWheelListener
{
  int X, Y;
  double X0, X1, Y0, Y1;
  ProgressGraph graph;
  boolean ctrlDown = false;
  boolean shiftDown = false;

  public static void setListeners(ProgressGraph graph)
  {
    ProgressGraphMouseListener ml = new ProgressGraphMouseListener(graph);
    graph.addMouseListener(ml);
    graph.addMouseMotionListener(ml);
    graph.addMouseWheelListener(ml);
  }

  public ProgressGraphMouseListener(ProgressGraph graph)
  {
    this.graph = graph;
    X = -1;
    Y = -1;
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.isPopupTrigger())
      return;
    // The modifiers held at press decide whether a later drag may select. A drag that began with
    // Ctrl or Shift never becomes a selection, even if the key is let go mid-drag.
    ctrlDown = e.isControlDown();
    shiftDown = e.isShiftDown();
    X = e.getX();
    Y = e.getY();
    X0 = graph.getMinX();
    Y0 = graph.getMinY();
    X1 = graph.getMaxX();
    Y1 = graph.getMaxY();
    // Alt at press time clears any existing selection before an x-range drag starts.
    if (e.isAltDown())
    {
      graph.setSelection(null);
      graph.repaint();
    }
  }
  
  public void mouseReleased(MouseEvent e)
  {
    if (e.isPopupTrigger())
      return;
    X = -1;
    Y = -1;
  }
  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  public void mouseDragged(MouseEvent e)
  {
    if (e.isControlDown())
    {
      if(!graph.getLogScale()) zoom(e);
    }
    else if (e.isShiftDown())
    {
      if(!graph.getLogScale()) move(e);
    }
    else if (!shiftDown && !ctrlDown && e.isAltDown())
    {
      setXSelection(e);
    }
    else if (!shiftDown && !ctrlDown)
    {
      setSelection(e);
    }
  }

  public void mouseWheelMoved(MouseWheelEvent e)
  {
    if(!graph.getLogScale()) zoom(e.getUnitsToScroll());
  }

  void move(MouseEvent e)
  {
    if (X < 0 || Y < 0)
      return;
    int x = e.getX();
    int y = e.getY();
    // The offset is taken between the press pixel and the current pixel, both in data units, and
    // added to the limits saved at press, so repeated drag events don't accumulate.
    double dx = graph.getXValue(X) - graph.getXValue(x);
    double dy = graph.getYValue(Y) - graph.getYValue(y);
    graph.setSelection(null);
    graph.setLimits(X0 + dx, Y0 + dy, X1 + dx, Y1 + dy);
    graph.repaint();
  }

  void zoom(int units)
  {
    X0 = graph.getMinX();
    Y0 = graph.getMinY();
    X1 = graph.getMaxX();
    Y1 = graph.getMaxY();
    // Each wheel unit changes the range by 1 percent. For example, 3 units give d = 0.03 and widen
    // the range by 3 percent; -3 units shrink it to range / 1.03.
    double dx = 0.01*units;
    double dy = 0.01*units;

    zoom(dx, dy);
  }

  void zoom(MouseEvent e)
  {
    int y = e.getY();
    int x = e.getX();
    if (X < 0 || Y < 0 || (Y == y && X == x))
      return;

    // The offset is normalised by the plot's pixel size. Dragging left or down gives positive
    // values, which zoom out; dragging the full width left gives dx = 1, which doubles the x range
    // about its centre.
    double dx = (double)(X - x) / graph.getGraphWidth();
    double dy = (double)(y - Y) / graph.getGraphHeight();

    zoom(dx, dy);
  }

  void zoom(double dx, double dy)
  {
    double x0, y0, x1, y1;

    // A positive d grows the range by the factor (1 + d) about its centre. A negative d shrinks it
    // to range / (1 - d) about its centre: for 0..100 with d = -1 the result is 25..75. Zooming by
    // d and then by -d from that result restores the first range.
    x0 = (dx > 0) ? X0 - (X1 - X0) * dx / 2 : (X1 + X0 - (X1 - X0) / (1 - dx)) / 2;
    x1 = (dx > 0) ? X1 + (X1 - X0) * dx / 2 : (X1 + X0 + (X1 - X0) / (1 - dx)) / 2;
    y0 = (dy > 0) ? Y0 - (Y1 - Y0) * dy / 2 : (Y1 + Y0 - (Y1 - Y0) / (1 - dy)) / 2;
    y1 = (dy > 0) ? Y1 + (Y1 - Y0) * dy / 2 : (Y1 + Y0 + (Y1 - Y0) / (1 - dy)) / 2;
    // If the computed bounds on an axis don't increase, that axis keeps its snapshot limits.
    if (x1 <= x0)
    {
      x0 = X0;
      x1 = X1;
    }
    if (y1 <= y0)
    {
      y0 = Y0;
      y1 = Y1;
    }
    // A zoom that would make either axis span more than 1e9 data units is ignored entirely, and
    // the limits stay unchanged.
    if (x1 - x0 > 1e9 || y1 - y0 > 1e9) // too big
      return;

    graph.setSelection(null);
    graph.setLimits(x0, y0, x1, y1);
    graph.repaint();
  }

  void setSelection(MouseEvent e)
  {
    int x = e.getX(), y = e.getY();
    // With no anchor, or a drag of zero width or height, the selection is cleared rather than set
    // to an empty rectangle.
    if (X < 0 || Y < 0 || X == x || Y == y)
      graph.setSelection(null);
    else
    {
      graph.setSelection(
          new Rectangle(
              Math.min(x, X),
              Math.min(y, Y),
              Math.abs(x - X),
              Math.abs(y - Y)));
      graph.setSelectionType(ProgressGraph.SELECTION_XY);
    }
    graph.repaint();
  }

  void setXSelection(MouseEvent e)
  {
    int x = e.getX();

    if (X < 0 || X == x)
      graph.setSelection(null);
    else
    {
      // The x-range selection spans the component's full height, and SELECTION_X_ONLY marks it
      // apart from the rectangle selection.
      graph.setSelection(new Rectangle(Math.min(x, X), 0, Math.abs(x - X),
                           graph.getHeight()));
      graph.setSelectionType(ProgressGraph.SELECTION_X_ONLY);
    }
    graph.repaint();
  }
}
