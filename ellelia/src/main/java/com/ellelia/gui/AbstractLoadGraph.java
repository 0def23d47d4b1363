/*
 * Draws one or more piecewise-linear series of GraphPoint values against time on shared axes and
 * lets the user edit them with the mouse. Each SortableVector in points holds one series ordered
 * by x. paint maps values to pixels through getX and getY and draws every series, with the series
 * indexed by z drawn last so it lies on top. A press picks a point (findPoint) or a segment
 * (findGraph), drags move it through adjustPoint or dragLine, and the release ends the edit with
 * pointMoved. While locked, mouse edits left of currentTime are ignored and that region is painted
 * over.
 */
package com.ellelia.gui;

import com.ellelia.app.Lockable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.GraphPoint;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AbstractLoadGraph extends JComponent implements Lockable { 
  
	/**
	 * Choices offered by the maximum-value selector and by setMaxY, shared by all instances.
	 * setMaxY takes the first entry not below its argument, so the list is expected in ascending
	 * order.
	 */
	private static int[] yValues = { 5, 10, 20, 50, 100, 200, 500, 1000 };
  /**
   * Starting value for getMinValue and its variants. It is static and settable for all instances.
   */
  protected static int ABSOLUTE_MAXIMUM = 1000;
  protected String yTitle;
  protected String xTitle;
  
  /**
   * One list per series, indexed by series number, each holding GraphPoint objects ordered by x.
   * Hidden or disabled series are still kept here.
   */
  protected SortableVector[] points;
  /**
   * Orders points by x for insert. It never returns 0, so a point with the same x as an existing
   * one compares as greater.
   */
  protected Sorter sorter;
  /**
   * Value shown at the top of the plot area; getY and getValueY divide the plot height by it.
   */
  protected double maxY = 10;

  protected JButton deletePts;
  protected JButton addPts;
  protected JComboBox maxYSelector;
  protected PieChart pc;
  protected LoadGraphViewConfig viewConfig;
  
  protected int topInset = 50, leftInset = 50, bottomInset = 50, rightInset = 50;
  protected static int preferredWidth = 600, preferredHeight = 400;
  /**
   * Hit tolerance in pixels, used as the radius in findPoint and as the distance from a segment in
   * isPointBetween.
   */
  protected double err = 3.5;
  /**
   * Index of the selected point within its series, and the series index; -1 in either means
   * nothing is selected.
   */
  protected int iindex = -1, jindex = -1; // point selected
  /**
   * Mouse pixel position that anchors the value tooltip in paint; -1 hides it.
   */
  protected int currentY = -1, currentX = -1; // point selected
  /**
   * Set on press, depending on whether a point or a segment was hit. mouseDragged uses movingPoint
   * to choose between adjustPoint and dragLine, and a release clears both.
   */
  protected boolean movingPoint = false;
  protected boolean movingLine = false;
  /**
   * Pixel x of the vertical cursor line drawn once a pie chart exists. It starts at the left
   * inset, so nothing is drawn until the mouse moves.
   */
  protected int thinGrayLine = leftInset;
  protected int z; // offset is used to specify the graph (and corresponding data points)
                   // that currently has the z-index of the drawing plane (the top graph)
  protected boolean locked = false;
  
  protected boolean drawTotal = false;
  
  /**
   * Lock boundary in x units. While locked, edits left of it are refused and that area is covered;
   * a negative value locks the whole graph.
   */
  protected double currentTime = -1;
  
  /**
   * Starts with a single series holding one point at the origin. addListeners runs before points
   * is assigned; the listeners only read points when events arrive, after construction has
   * finished.
   */
  public AbstractLoadGraph() {
    yTitle = "";
    xTitle = GuiConstants.get("time");
    z = 0;
    sorter = new Sorter() {
      @Override
			public int compare(Object a, Object b) {
        if ((((GraphPoint) a).x - ((GraphPoint) b).x) < 0) return -1;
        return 1;
      }
    };
    addListeners();
    points = new SortableVector[1];
    points[0] = new SortableVector();
    
    // start with a single point at the origin
    points[0].add(new GraphPoint(0, 0));
  }
  
  /**
   * Right end of the x axis in data units. Every x conversion, the end of each series' last
   * segment and the clamp in getValueX use it.
   */
  public abstract double getMaxX();
  
  /**
   * Spreads series colours around the hue circle by i/n at full saturation. Brightness peaks at
   * 0.8 for the middle hue and drops toward 0.7 at the ends; for example i=0, n=4 gives hue 0 and
   * brightness 0.8-0.4*0.25=0.7. An out-of-range i or a non-positive n gives black.
   */
  public static Color getColor(int i, int n) {
    if (n <= 0 || (i < 0 || i > n)) return Color.black;
    
    float h = (float) i / (float) n;
    float s = 1.0f;
    float b = 0.8f - 0.4f * (h - 0.5f) * (h - 0.5f); 
    return Color.getHSBColor(h, s, b);
  }
  
  public SortableVector[] getPoints() {
    return points;
  }
  
  /**
   * Created on first request over the same points array. From then on, mouse moves and drags pass
   * it the x under the cursor, and paint shows the cursor line.
   */
  public PieChart getPieChart() {
    if(pc == null) {
      pc = new PieChart(points, true);
    }
    return pc;
  }

  /**
   * Built lazily from yValues. Choosing an entry sets maxY to the value at the same index and
   * repaints. selectMaxY then shows the entry equal to the current maxY, if there is one.
   */
  public JComboBox getMaxYSelector() {
    if (maxYSelector == null) {
      String[] s = new String[yValues.length];
      for (int i = 0; i < s.length; i++)
        s[i] = String.valueOf(yValues[i]);
      maxYSelector = new JComboBox(s);
      maxYSelector.addItemListener(new ItemListener() {
        @Override
				public void itemStateChanged(ItemEvent e) {
          int i = maxYSelector.getSelectedIndex();
          if (i >= 0) {
            maxY = yValues[i];
            repaint();
          }
        }
      });
      selectMaxY();
    }
    return maxYSelector;
  }

  /**
   * Lazily created button that runs addPoints. addPoints disables it when nothing more was added;
   * point removal, deleteUnusedPoints and unlock enable it again.
   */
  public JButton getMorePointsButton() {
    if (addPts == null) {
      addPts = new JButton(GuiConstants.get("more.points"));
      addPts.setMnemonic('M');
      addPts.addActionListener(new ActionListener() {
        @Override
				public void actionPerformed(ActionEvent e) {
          addPoints();
        }
      });
    }
    return addPts;
  }

  public JButton getLessPointsButton() {
    if (deletePts == null) {
      deletePts = new JButton(GuiConstants.get("less.points"));
      deletePts.setMnemonic('L');
      deletePts.addActionListener(new ActionListener() {
        @Override
				public void actionPerformed(ActionEvent e) {
          deleteUnusedPoints();
        }
      });
    }
    return deletePts;
  }

  public void setDrawTotal(boolean draw) {
    drawTotal = draw;
  }
  
  protected void drawTotalPoints(Graphics g) {
    // does nothing
  }

  /**
   * Paints in a fixed order so later layers cover earlier ones: background, axes and grid, series
   * with the top graph last, optional totals, the pie cursor line, the point tooltip, then the
   * lock overlay.
   */
  @Override
	public void paint(Graphics g) {
    int width = getWidth();
    int height = getHeight();
    Color bgColor = SystemColor.window;

    g.setColor(bgColor);
    g.fillRect(0, 0, width, height);

    FontMetrics metrics = g.getFontMetrics();

    g.setColor(SystemColor.textText);
    g.drawLine(leftInset, height - bottomInset, leftInset, topInset);
    g.drawLine(leftInset, height - bottomInset, width - rightInset, height - bottomInset);

    // Each x tick gets room for a time label plus 20 px. For example, a 500 px plot with a 100 px
    // label gives 500/120 = 4 intervals, so ticks fall at 0, 1/4, 2/4, 3/4 and all of getMaxX.
    int maxWidth = 20 + metrics.stringWidth("00 min 00 sec");
    int xTics = (width - leftInset - rightInset) / (maxWidth);
    int x;
    for (int i = 0; i <= xTics; i++) {
      x = getX(getMaxX() * i / xTics);
      
      if (i > 0) {
        g.setColor(SystemColor.controlHighlight);
        g.drawLine(x, height - bottomInset, x, topInset);
      }

      /* ticmark */
      g.setColor(SystemColor.textText);
      g.drawLine(x, height - bottomInset, x, height - bottomInset + 4);

      String s = TimeChooser.getTimeString((int) (getMaxX() * i / xTics));
      g.drawString(s, x - metrics.stringWidth(s) / 2, height - bottomInset + 6 + metrics.getAscent());
    }
    g.drawString(xTitle, (width - rightInset + leftInset - metrics.stringWidth(xTitle)) / 2, height - metrics.getDescent() - 2);
    
    int incr, yTics;
    // Aims for one y label per two text lines. Example: a plot height of 300 and a text height of
    // 15 give yTics = 10. With maxY 50, 50/10 = 5 is not below 5 but is below 10, so incr is 10
    // and the labels run 0, 10, ..., 50.
    yTics = (height - topInset - bottomInset) / (metrics.getHeight() * 2);
    if (maxY < yTics) incr = 1;
    else if (maxY / yTics < 5) incr = 5;
    else if (maxY / yTics < 10) incr = 10;
    else if (maxY / yTics < 20) incr = 20;
    else if (maxY / yTics < 100) incr = 100;
    else if (maxY / yTics < 500) incr = 500;
    else if (maxY / yTics < 1000) incr = 1000;
    else incr = 5000;
    for (int i = 0, y; i <= (int) maxY; i += incr) {
      y = getY(i);
      
      if (i > 0) {
        g.setColor(SystemColor.controlHighlight);
        g.drawLine(leftInset, y, width - rightInset, y);
      }

      g.setColor(SystemColor.textText);
      g.drawLine(leftInset - 4, y, leftInset, y);

      String s = String.valueOf(i);
      g.drawString(s, leftInset - metrics.stringWidth(s) - 6, y + metrics.getAscent() / 2);
    }
    g.drawString(yTitle, Math.max(10, leftInset - metrics.stringWidth(yTitle) / 2), (topInset + metrics.getAscent()) / 2);
    
    g.setColor(SystemColor.textText);
    // Visits every series once, starting after z and wrapping around. Index z is reached at j =
    // points.length + z, so it is painted last and lies on top. Each list is cloned before
    // enumeration, so drawing walks a shallow copy.
    for (int j = z + 1; j < points.length + z + 1; j++) {
      Enumeration en = ((Vector) points[j % points.length].clone()).elements();
      g.setColor(getColor(j % points.length, points.length));
      
      // Hidden series are skipped, and series whose schedule is disabled are drawn at 30% opacity.
      if (viewConfig == null || !viewConfig.isGraphHidden(j % points.length)) {
      	boolean transparent = false;
      	if (viewConfig != null && !viewConfig.isScheduleEnabled(j % points.length)) {
      		transparent = true;
      	}
        drawPoints(en, g, transparent);
      }
    }
    
    if (drawTotal) {
      drawTotalPoints(g);
    }
    
    if (pc != null && thinGrayLine > leftInset) {
      g.setColor(SystemColor.window.darker());
      g.drawLine(thinGrayLine, topInset, thinGrayLine, height - bottomInset);
    }

    g.setColor(SystemColor.textText);
    // The tooltip needs both a selected point and a cursor inside the component. The box flips to
    // the left of the cursor when it would run past the right edge.
    if (currentX > 0 && currentX < width 
        && currentY > 0 && currentY < height && iindex >= 0 && jindex >= 0) {
      String numUsers = String.valueOf((int) getYAt(iindex, jindex));
      String time = TimeChooser.getTimeString(Math.round(getXAt(iindex, jindex)));
      Object obj[] = { numUsers, time };
      String s = GuiConstants.get("num.users.at.specified.time", obj);
      int w = metrics.stringWidth(s);
      int h = metrics.getHeight();
      
      g.setColor(SystemColor.info);
      int x0 = currentX + w < width ? currentX + 1 : currentX - w - 1;
      g.fillRect(x0, currentY - h - 1, w + 4, h);
      
      g.setColor(SystemColor.textText);
      g.drawRect(x0, currentY - h - 1, w + 4, h);
      g.drawString(s, x0 + 2, currentY - metrics.getDescent() - 1);
    }
    
    // Covers the area from the left edge up to currentTime's pixel position, or the full width
    // when currentTime is negative, with the disablement component of a new LockablePane.
    if (locked) {
      LockablePane lp = new LockablePane();
      JComponent disablement = lp.getDisablement();
      int xt = currentTime < 0 ? getWidth() : getX(currentTime);
      disablement.setSize(new Dimension(xt,getHeight()));
      disablement.paint(g);

    }
  }
  
  /**
   * Joins consecutive points with lines, marks each with a 5 px dot, then extends the last drawn
   * point horizontally to the right edge. Points beyond getMaxX are skipped. Segments that cross
   * above the plot top are cut where they meet topInset, and a segment lying wholly above it is
   * not drawn.
   */
  protected void drawPoints(Enumeration en, Graphics g, boolean transparent) {
    GraphPoint gp0 = null;
    Graphics2D g2d = (Graphics2D) g;
    Composite composite = null;

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setStroke(new BasicStroke(1.15f));
    // The previous composite is saved so the 30% alpha applies only to this series.
    if(transparent) {
      composite = g2d.getComposite();
  		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));    			
    }
    while (en.hasMoreElements()) {
      GraphPoint gp1 = (GraphPoint) en.nextElement();
      if(gp1.x > getMaxX())
        continue;
      int x0, x1;
      x1 = getX(gp1.x);
      // For the first point gp0 is null, so the segment collapses onto that point and only its dot
      // is drawn.
      x0 = (gp0 == null ? x1 : getX(gp0.x));
      int y0, y1;
      y1 = getY(gp1.y);
      y0 = (gp0 == null ? y1 : getY(gp0.y));
      if (y0 >= topInset) {
        // The line goes up out of the plot, so x1 moves to where it reaches topInset. Example:
        // x0=100, y0=110, x1=160, y1=20 with topInset 50 gives x1 = 100 + 60*(-60)/(-90) = 140.
        if (y1 < topInset) {
          x1 = x0 + (x1 - x0) * (topInset - y0) / (y1 - y0);
          y1 = getY(maxY);
        }
        g2d.drawLine(x0, y0, x1, y1);
        g2d.fillArc(x0 - 2, y0 - 2, 5, 5, 0, 360);
      } else if (y1 >= topInset) {
        x0 = x0 + (x1 - x0) * (y0 - topInset) / (y0 - y1);
        y0 = topInset;
        g2d.drawLine(x0, y0, x1, y1);
      }
      gp0 = gp1;
    }

    // The loop dots only segment starts, so the last kept point gets its dot here, together with
    // the flat line to the right edge.
    if (gp0 != null) {
      int x = getX(gp0.x), y = getY(gp0.y);
      if (y >= topInset) {
        g2d.drawLine(x, y, getWidth() - rightInset, y);
        g2d.fillArc(x - 2, y - 2, 5, 5, 0, 360);
      }
    }
    if(transparent) {
  		g2d.setComposite(composite);
    }
  }

  protected void addListeners() {
    addMouseListener(new MouseAdapter() {
      // Decides which series a press acts on and raises it to the top (z). A point on another
      // series raises that series, unless the press also hit a segment of the current top series;
      // then the point is dropped so the top segment wins. With no point, a hit segment on another
      // series is raised. Returns the point still to act on, or null.
      int[] bringLineForward(int[] pt, int j) {
        if (pt != null) { // a point, not a line
          if (pt[1] != z) {
            if (j == z)
              pt = null; //top graph chosen when line selected sends through
            else {
              z = pt[1];
              repaint();
            }
          }
        } else { // a line (or null for no line)
          if (j >= 0 && j != z) {
            z = j;
            repaint();
          }
        }
        return pt;
      }

      @Override
			public void mousePressed(MouseEvent e) {
        // While locked, presses are ignored left of currentTime, and everywhere when currentTime
        // is negative.
        if (locked) {
          if (currentTime < 0 || getValueX(e.getX()) < currentTime) {
            return;
          }
        }
        int[] pt = findPoint(e.getX(), e.getY());
        int[] gr = findGraph(e.getX(), e.getY());
        int j = gr == null ? -1 : gr[1];
        pt = bringLineForward(pt, j);
        // Popup triggers are checked on both press and release because platforms differ on which
        // event carries them.
        if (e.isPopupTrigger())
          popup(e, pt, gr);
        else if (pt != null) { // point selected
          movingPoint = true;
          iindex = pt[0];
          jindex = pt[1];
          // Called once at the start of a drag, before adjustPoint or dragLine change points.
          setRollbackData();
        } else if (gr != null) { // line selected
          movingLine = true;
          iindex = gr[0];
          jindex = gr[1];
          setRollbackData();
        }
      }

      @Override
			public void mouseReleased(MouseEvent e) {
        if (locked) {
          if (currentTime < 0 || getValueX(e.getX()) < currentTime) {
            return;
          }
        }
        if (e.isPopupTrigger()) {
          int[] pt = findPoint(e.getX(), e.getY());
          int[] gr = findGraph(e.getX(), e.getY());
          int j = gr == null ? -1 : gr[1];
          pt = bringLineForward(pt, j);
          popup(e, pt, gr);
        } else {
          // A final adjustPoint places the point at the release position before the selection is
          // cleared. pointMoved then runs for every non-popup release, even when nothing was
          // dragged.
          if (movingPoint)
            adjustPoint(e);
          deselect();
          pointMoved();
          movingLine = false;
          movingPoint = false;
        }
      }
    });

    addMouseMotionListener(new MouseMotionAdapter() {
      @Override
			public void mouseDragged(MouseEvent e) {
        if (locked) {
          if (currentTime < 0 || getValueX(e.getX()) < currentTime) {
            return;
          }
        }
        if (movingPoint) {
          adjustPoint(e);
        } else
          dragLine(e);
        
        if (pc != null) {
          updatePieChart(e);
        }

        // Runs after every drag event that passes the lock check, whether or not anything moved.
        syncBack();
      }
      
      @Override
			public void mouseMoved(MouseEvent e) {
        if (pc != null) {
          updatePieChart(e);
        }
        // Hovering updates the selection, so paint shows a tooltip for the point under the cursor
        // or clears it.
        int[] pt = findPoint(e.getX(), e.getY());
        select(e, pt);
      }
      
      // Clamps the cursor to the plot area, rounds the value to a whole x unit, passes it to the
      // chart, and moves the cursor line to that rounded value's pixel.
      protected void updatePieChart(MouseEvent e) {
        int x = Math.min(Math.max(leftInset, e.getX()), getWidth() - rightInset);
        double value = Math.round(getValueX(x));
        if (pc != null) {
          pc.setValues(value);
        }
        thinGrayLine = getX(value);
        repaint();
      }
    });
    
    setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    setPreferredSize(new Dimension(preferredWidth, preferredHeight));
  }

  private void select(MouseEvent e, int[] pt) {
    if (pt != null) {
      currentX = e.getX();
      currentY = e.getY();
      iindex = pt[0];
      jindex = pt[1];
    } else
      deselect();
    repaint();
  }
  
  /**
   * Moves the selection to the next point of series jindex and puts the tooltip at that point's
   * pixel position. jindex must already be a valid series. Past the end, it logs and leaves the
   * selection unchanged.
   */
  protected void selectNext() {
    if ((iindex + 1) >= points[jindex].size()) {
      AppLogger.firewall("Tried to select a point that does not exist!");
      return;
    }
    
    iindex++;
    currentX = getX(getXAt(iindex, jindex));
    currentY = getY(getYAt(iindex, jindex));
    repaint();
  }
  
  /**
   * Works like selectNext in the other direction; index 0 has no predecessor.
   */
  protected void selectPrevious() {
    if (iindex <= 0) {
      AppLogger.firewall("Tried to select a point that does not exist!");
      return;
    }
    
    iindex--;  
    currentX = getX(getXAt(iindex, jindex));
    currentY = getY(getYAt(iindex, jindex));
    repaint();
  }
  
  private void deselect() {
    currentX = -1;
    currentY = -1;
    iindex = -1;
    jindex = -1;
  }
  
  protected boolean selectedFirst() {
    if (iindex == 0) return true;
    return false;
  }
  
  /**
   * Requires a valid jindex; returns true when the selection is the series' final point.
   */
  protected boolean selectedLast() {
    if (points[jindex].size() == (iindex + 1)) return true;
    return false;
  }
  
  protected void setRollbackData() {
    // stubbed for subclasses
  }
  
  protected void pointMoved() {
    // stubbed for subclasses
  }

  protected void syncBack() {
    // stubbed for subclasses
  }

  protected void adjustPoint(MouseEvent e) {
    adjustPoint(e.getX(), e.getY(), true);
  }
  
  /**
   * With raw true, newX and newY are pixels, which getValueX and getValueY convert and clamp to
   * the axes; otherwise they are already data values. The new x is kept between the neighbouring
   * points' x values (getXAt gives getMaxX past the end), so the series stays ordered, and the
   * first point stays at x 0. Example: with neighbours at 60 and 120, a requested 150 becomes 120.
   */
  protected void adjustPoint(long newX, int newY, boolean raw) {
    double newXValue = raw ? getValueX((int)newX) : newX;
    double newYValue = raw ? getValueY(newY) : newY;
    if (iindex >= 0 && jindex >= 0 &&
        points.length > jindex && points[jindex].size() > iindex) {
      currentX = raw ? (int)newX : getX(newXValue);
      currentY = raw ? newY : getY(newYValue);
      double x = iindex == 0 ? 0 : 
        Math.max(Math.min(newXValue, getXAt(iindex + 1, jindex)), getXAt(iindex - 1, jindex));
      double y = newYValue;
      points[jindex].setElementAt(new GraphPoint(x, y), iindex);
      repaint();
    }
  }

  /**
   * Shifts the selected segment vertically so its line passes through the cursor. r is the
   * cursor's vertical distance from the line through the segment's ends, and both ends move by r
   * only if both stay within 0..maxY. Example: segment (0,10)-(100,20) with the cursor at (50,25)
   * gives slope 0.1, intercept 10 and r = 25-5-10 = 10, so the ends become 20 and 30 when maxY is
   * at least 30. A vertical segment keeps r at 0 and does not move.
   */
  protected void dragLine(MouseEvent e) {
    if (iindex >= 0 && jindex >= 0
        && points.length > jindex && points[jindex].size() > iindex) {
      double x = getValueX(e.getX());
      double y = getValueY(e.getY());
      double[] p = getPoints(iindex, jindex);
      double r = 0;
      if (p[2] != p[0]) {
        double a = (p[3] - p[1]) / (p[2] - p[0]);
        double b = p[1] - a * p[0];
        r = y - a * x - b;
      }
      if (r != 0 && p[1] + r >= 0 && p[1] + r <= maxY && p[3] + r >= 0 && p[3] + r <= maxY) {
        points[jindex]
            .setElementAt(new GraphPoint(p[0], p[1] + r), iindex);
        // The last point's segment ends at getMaxX rather than at a stored point, so only the
        // point itself is shifted.
        if (iindex < (points[jindex].size() - 1))
          points[jindex].setElementAt(new GraphPoint(p[2], p[3] + r),
              iindex + 1);
        repaint();
      }
      
    }
  }

  /**
   * Searches the top series first, then the others in descending index order with wraparound.
   * Returns {pointIndex, seriesIndex} for the first visible point within err pixels. Distances are
   * compared squared, so err 3.5 accepts a squared distance up to 12.25.
   */
  protected int[] findPoint(int x, int y) {
    for (int j = points.length + z; j > z; j--) {
      int j0 = j % points.length;
      for (int i = 0; i < points[j0].size(); i++) {
        GraphPoint gp = (GraphPoint) points[j0].elementAt(i);
        if(viewConfig != null && viewConfig.isGraphHidden(j0)) {
        	continue;
        }
        if (((getX(gp.x) - x) * (getX(gp.x) - x) + (getY(gp.y) - y) * (getY(gp.y) - y)) <= err * err)
          return new int[] { i, j0 };
      }
    }
    return null;
  }

  protected int[] findGraph(int x, int y) {
    int width = getWidth();
    int height = getHeight();
    // Converts to pixels without rounding, using the same scales as getX and getY. The last
    // point's segment runs flat to the right edge. The search order and result format match
    // findPoint.
    double xScale = (width - leftInset - rightInset) / getMaxX();
    double yScale = (height - topInset - bottomInset) / maxY;
    for (int j = points.length + z; j > z; j--) {
      int j0 = j % points.length;
      for (int i = 0; i < points[j0].size(); i++) {
        GraphPoint gp0 = (GraphPoint) points[j0].elementAt(i);
        GraphPoint gp1 = null;
        if (i < points[j0].size() - 1)
          gp1 = (GraphPoint) points[j0].elementAt(i + 1);
        double x0 = leftInset + xScale * gp0.x;
        double x1 = gp1 == null ? width - rightInset : leftInset + xScale * gp1.x;
        double y0 = height - topInset - yScale * gp0.y;
        double y1 = gp1 == null ? y0 : height - topInset - yScale * gp1.y;
        if(viewConfig != null && viewConfig.isGraphHidden(j0)) {
        	continue;
        }
        if (isPointBetween(x, y, x0, y0, x1, y1))
          return new int[] { i, j0 };
      }
    }
    return null;
  }

  /**
   * Tests whether pixel (x, y) lies within err of the segment (x0,y0)-(x1,y1). Segments that are
   * vertical or horizontal after rounding use a simple band between their end coordinates.
   */
  protected boolean isPointBetween(double x, double y, double x0, double y0, double x1, double y1) {
    boolean ret;
    if (Math.round(x0) == Math.round(x1))
      ret = Math.abs(x - x0) <= err && ((y0 <= y && y <= y1) || (y0 >= y && y >= y1));
    else if (Math.round(y0) == Math.round(y1))
      ret = Math.abs(y - y0) <= err && ((x0 <= x && x <= x1) || (x0 >= x && x >= x1));
    else {
      // r0 = err*sqrt(a*a+1) turns the perpendicular tolerance into a vertical band around y = a*x
      // + b. b0 - x/a and b1 - x/a are the lines through the two ends perpendicular to the
      // segment, and the point must also lie between them. Example: slope 1 with err 3.5 gives r0
      // of about 4.95.
      double a = (y1 - y0) / (x1 - x0);
      double b = y0 - a * x0;
      double r0 = err * Math.sqrt(a * a + 1);
      double b0 = y0 + x0 / a;
      double b1 = y1 + x1 / a;
      double bottom = a * x + b - r0;
      double top = a * x + b + r0;
      double left = Math.min(b0 - x / a, b1 - x / a);
      double right = Math.max(b0 - x / a, b1 - x / a);
      ret = (bottom <= y && y <= top) && (left <= y && y <= right);
    }
    return ret;
  }

  /**
   * Returns {x0, y0, x1, y1} for the segment starting at point i of series j. After the last
   * point, the segment ends at getMaxX with the same y.
   */
  protected double[] getPoints(int i, int j) {
    GraphPoint gp0 = (GraphPoint) points[j].elementAt(i);
    GraphPoint gp1 = null;
    if (i < points[j].size() - 1)
      gp1 = (GraphPoint) points[j].elementAt(i + 1);
    double[] p = new double[4];
    p[0] = gp0.x;
    p[1] = gp0.y;
    p[2] = gp1 == null ? getMaxX() : gp1.x;
    p[3] = gp1 == null ? p[1] : gp1.y;
    return p;
  }
  
  /**
   * Value of series j at x, by linear interpolation. Before the first point it returns the first
   * y. Exactly at a point it returns that y, or the larger of the two when the segment is
   * vertical. Past the last segment's end it returns the last y, and an empty series gives 0.
   * Example: points (0,0) and (100,50) give 20 at x 40.
   */
  protected double getValueAt(int j, double x) {
    for (int i = 0; i < points[j].size(); i++) {
      double[] p = getPoints(i, j);
      if (i == 0 && x < p[0]) return p[1];
      if (x == p[0])
        return x == p[2] ? Math.max(p[1], p[3]) : p[1];
      if (x == p[2]) return p[3];
      if (p[0] < x && x < p[2]) {
        double a = (p[3] - p[1]) / (p[2] - p[0]);
        double b = p[1] - a * p[0];
        return a * x + b;
      }
      if (i == (points[j].size() - 1) && x > p[2])
        return p[3];
    }
    return 0;
  }
  
  /**
   * Shows one of three menus: for a point, Edit plus Remove unless it is the first point; for a
   * non-vertical segment, Add point at the clicked value; otherwise, Save image.
   */
  protected void popup(MouseEvent e, final int[] pt, final int[] gr) {
    if (pt != null) {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem item = new JMenuItem(GuiConstants.get("edit.point"));
      item.addActionListener(new ActionListener() {
        @Override
				public void actionPerformed(ActionEvent event) {
          // Looks the point up again at the original click position when the item is chosen.
          // editPoint receives that point with x rounded and y truncated.
          int[] pt = findPoint(e.getX(), e.getY());
          select(e, pt);
          if (pt != null) {
            long x = Math.round(getXAt(pt[0], pt[1]));
            int y = (int) getYAt(pt[0], pt[1]);
            editPoint(pt[1], x, y);
          } // endif
        }
      });
      menu.add(item);
      if (pt[0] > 0) {
        item = new JMenuItem(GuiConstants.get("remove.point"));
        item.addActionListener(new ActionListener() {
          @Override
					public void actionPerformed(ActionEvent e) {
            // After removal, the more-points button is enabled again, the selection ends cleared,
            // and pointMoved reports the change.
            points[pt[1]].removeElementAt(pt[0]);
            if(addPts != null) {
              addPts.setEnabled(true);
            }
            points[pt[1]].trimToSize();
            iindex = pt[0] - 1;
            jindex = pt[1];
            repaint();
            iindex = -1;
            jindex = -1;
            pointMoved();
          }
        });
        menu.add(item);
      } // endif
      PopupUtil.show(menu, this, e.getX(), e.getY());
      return;
    } // endif
    
    if (gr != null) { // clicked on a line: offer to add a point there
      final double x = getValueX(e.getX());
      final double y = getValueY(e.getY());
      GraphPoint gp0 = (GraphPoint) points[gr[1]].elementAt(gr[0]);
      GraphPoint gp1 = gr[0] < points[gr[1]].size() - 1 ? (GraphPoint) points[gr[1]].elementAt(gr[0] + 1) : null;
      // A segment whose ends share a rounded x is vertical. No Add menu is offered for it, and the
      // Save image menu is shown instead.
      if (gp1 != null && Math.round(gp0.x) == Math.round(gp1.x)) {
        // do not show menu
      } else {
        final GraphPoint gp = new GraphPoint(x, y);
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(GuiConstants.get("add.point"));
        item.addActionListener(new ActionListener() {
          @Override
					public void actionPerformed(ActionEvent e) {
            // insert with sorter places the new point by x within the series.
            points[gr[1]].insert(sorter, gp);
            repaint();
          }
        });
        menu.add(item);
        PopupUtil.show(menu, this, e.getX(), e.getY());
        return;
      }
    }
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem(GuiConstants.get("save.image2"));
    item.addActionListener(new ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        saveImage();
      }
    });
    menu.add(item);
    PopupUtil.show(menu, this, e.getX(), e.getY());
  }
  
  protected void editPoint(int jindex, long x, int y) {
    // subclasses override this
  }
  
  public void editGraphPoints(int jindex) {
    // subclasses override this
  }
  
  protected void saveImage() {
    try {
      ImageUtil.saveGIF(this);
    } catch (AWTException e1) {
      AppLogger.logException(e1);
    } catch (IOException e2) {
      AppLogger.logException(e2);
    }
  }
  
  /**
   * Shows the selector entry equal to the truncated maxY; when no entry matches, the selector is
   * left as it is.
   */
  protected void selectMaxY() {
    for (int i = 0; i < yValues.length; i++) {
      if ((int) maxY == yValues[i] && maxYSelector != null)
        maxYSelector.setSelectedIndex(i);
    }
  }

  /**
   * Chooses the first yValues entry not below n; with the default list, 73 becomes 100. A value
   * above every entry leaves maxY unchanged.
   */
  protected void setMaxY(double n) {
    for (int i = 0; i < yValues.length; i++) {
      if (yValues[i] >= n) {
        maxY = yValues[i];
        if (maxYSelector != null)
          maxYSelector.setSelectedIndex(i);
        repaint();
        return;
      }
    }
  }
  
  /**
   * Inserts a midpoint after every point of each series that has at most 60 points; after the last
   * point, the new point lies halfway to getMaxX at the same y. Example with getMaxX 200:
   * (0,0),(100,50) gains (50,25) and (150,50). No point is inserted when the midpoint x equals the
   * point's own x. When no series gained a point, the button is disabled.
   */
  protected void addPoints() {
    int added = 0;
    for (int j = 0; j < points.length; j++) {
      Vector v = (Vector) points[j].clone(); // iterate a copy while inserting into the original
      if (v.size() > 60) continue;
      for (int i = 0; i < v.size(); i++) {
        GraphPoint gp0 = (GraphPoint) v.elementAt(i);
        GraphPoint gp1 = i < v.size() - 1 ? (GraphPoint) v.elementAt(i + 1) : null;
        double x2 = ((gp1 == null ? getMaxX() : gp1.x) + gp0.x) / 2;
        double y2 = gp1 == null ? gp0.y : (gp1.y + gp0.y) / 2;
        if (x2 != gp0.x) {
          GraphPoint gp2 = new GraphPoint(x2, y2);
          points[j].insert(sorter, gp2);
          added++;
        }
      }
    }
    if (added > 0) {
      repaint();
    } else {
      if (addPts != null)
        addPts.setEnabled(false);
    }
  }

  /**
   * Walks each series from the end down to index 1, so the first point always stays and each check
   * sees the neighbours left by earlier removals. A last point with the same y as its predecessor
   * is dropped, as is a point whose neighbours share an x. Otherwise a point is dropped when it
   * lies within r of the line through its neighbours.
   */
  protected void deleteUnusedPoints() {
    int removed = 0;
    for (int j = 0; j < points.length; j++) {
      for (int i = points[j].size() - 1; i >= 1; i--) {
        GraphPoint gp1 = (GraphPoint) points[j].elementAt(i - 1);
        GraphPoint gp = (GraphPoint) points[j].elementAt(i);
        if (i == points[j].size() - 1) { // gp is the last point
          if (gp1.y == gp.y) {
            points[j].removeElementAt(i);
            removed++;
          }
        } else {
          GraphPoint gp2 = (GraphPoint) points[j].elementAt(i + 1);
          if (gp1.x == gp2.x) {
            points[j].removeElementAt(i);
            removed++;
          } else {
            double a = (gp2.y - gp1.y) / (gp2.x - gp1.x);
            double b = gp1.y - a * gp1.x;
            // r is the value covered by one pixel of plot height; for example, maxY 100 over a 300
            // px plot gives about 0.33.
            double r = maxY / (getHeight() - topInset - bottomInset);
            if (a * gp.x + b - r <= gp.y && gp.y <= a * gp.x + b + r) {
              points[j].removeElementAt(i);
              removed++;
            }  // if in line
          }
        } // !endif
      } // endforeach point
    } // endforeach data set
    if (removed > 0) {
      if(addPts != null) {
        addPts.setEnabled(true);
      }
      repaint();
    }
  }
  
  /**
   * Example: width 600, insets of 50 and getMaxX 3600 give a scale of 500/3600, so 1800 maps to 50
   * + 250 = 300.
   */
  protected int getX(double x) {
    int width = getWidth();
    double xScale = (width - leftInset - rightInset) / getMaxX();
    return leftInset + (int) Math.round(x * xScale);
  }

  /**
   * Example: height 400, insets of 50 and maxY 10 give 30 px per unit, so 5 maps to 400 - 50 - 150
   * = 200; larger values move up.
   */
  protected int getY(double y) {
    int height = getHeight();
    double yScale = (height - topInset - bottomInset) / maxY;
    return height - topInset - (int) Math.round(y * yScale);
  }

  /**
   * Inverse of getX, clamped to 0..getMaxX, so clicks in the margins map to the axis ends.
   */
  protected double getValueX(int x) {
    int width = getWidth();
    double xScale = (width - leftInset - rightInset) / getMaxX();
    return Math.max(0, Math.min((x - leftInset) / xScale, getMaxX()));
  }

  protected double getValueY(int y) {
    int height = getHeight();
    double yScale = (height - topInset - bottomInset) / maxY;
    return Math.max(0, Math.min((height - topInset - y) / yScale, maxY));
  }

  /**
   * Out-of-range indexes give the axis ends, 0 before the first point and getMaxX after the last;
   * the neighbour clamp in adjustPoint relies on this.
   */
  protected double getXAt(int i, int j) {
    if (i < 0) return 0;
    if (i >= points[j].size()) return getMaxX();
    return ((GraphPoint) points[j].elementAt(i)).x;
  }

  /**
   * Out-of-range indexes give 0.
   */
  protected double getYAt(int i, int j) {
    if (i < 0) return 0;
    if (i >= points[j].size()) return 0;
    return ((GraphPoint) points[j].elementAt(i)).y;
  }
  
  /**
   * Does this graph contain more than one graph that all have exactly the same x,y points? 
   */
  public boolean identicalGraphs() {
    // Fewer than two series count as identical. Otherwise sizes must match and each point must
    // match after x and y are truncated to int, so 10.2 and 10.9 compare equal.
    if (points.length < 2) return true;
    int sz = points[0].size();
    for (int i = 1; i < points.length; i++)
      if (points[i].size() != sz) return false;
    for (int j = 0; j < sz; j++) {
      GraphPoint gp0 = (GraphPoint) points[0].elementAt(j);
      for (int i = 1; i < points.length; i++) {
        GraphPoint gp1 = (GraphPoint) points[i].elementAt(j);
        if ((int) gp1.x != (int) gp0.x || (int) gp1.y != (int) gp0.y) return false;
      }
    }
    return true;
  }
  
  /**
   * Multiplies each point's y in series n in place, then refits maxY to the largest value across
   * all series. An invalid n or a non-positive factor does nothing.
   */
  public void scaleData(double factor, int n) {
    if (n < 0 || n >= points.length || factor <= 0)
      return;

    Iterator it = points[n].iterator();
    while (it.hasNext()) {
      GraphPoint gp = (GraphPoint) it.next();
      gp.y *= factor;
    }
    setMaxY(getMaxValue());
    repaint();
  }

  /**
   * Scales only series not hidden by viewConfig, but maxY is still fitted to all series.
   */
  public void scaleData(double factor) {
    if (factor <= 0)
      return;

    for (int i = 0; i < points.length; i++) {
    	if(viewConfig == null || !viewConfig.isGraphHidden(i)) {
	      Iterator it = points[i].iterator();
	      while (it.hasNext()) {
	        GraphPoint gp = (GraphPoint) it.next();
	        gp.y *= factor;
	      }
    	}
    }
    setMaxY(getMaxValue());
    repaint();
  }

  public void scale(double factor) {
    if (factor <= 0) return;
    for (int i = 0; i < points.length; i++) {
      Iterator it = points[i].iterator();
      while (it.hasNext()) {
        GraphPoint gp = (GraphPoint) it.next();
        gp.y *= factor;
      }
    }
    setMaxY(getMaxValue()); 
    repaint();
  }
  
  /**
   * Starts from 0, so empty or all-negative series report 0.
   */
  public double getMaxValue() {
    double max = 0;
    for (int i = 0; i < points.length; i++) {
      Iterator it = points[i].iterator();
      while (it.hasNext()) {
        max = Math.max(max, ((GraphPoint) it.next()).y);
      }
    }
    return max;
  }
  
  public double getMaxValue(int n) {
    double max = 0;
    if (n < 0 || n >= points.length) {
      return max;
    }
    Iterator it = points[n].iterator();
    while (it.hasNext()) {
      max = Math.max(max, ((GraphPoint) it.next()).y);
    }
    return max;
  }
  
  /**
   * Returns 0 without a viewConfig; otherwise it considers only series that are not hidden.
   */
  public double getMaxValueSelected() {
    if (viewConfig == null) {
      return 0;
    }
    double max = 0;
    for (int i = 0; i < points.length; i++) {
      if(viewConfig == null || !viewConfig.isGraphHidden(i)) {
	      Iterator it = points[i].iterator();
	      while (it.hasNext()) {
	        max = Math.max(max, ((GraphPoint) it.next()).y);
	      }
      }
    }
    return max;
  }

  /**
   * Starts from ABSOLUTE_MAXIMUM, so empty series report that value and larger values are capped
   * at it.
   */
  public double getMinValue() {
    double min = ABSOLUTE_MAXIMUM;
    for (int i = 0; i < points.length; i++) {
      Iterator it = points[i].iterator();
      while (it.hasNext()) {
        min = Math.min(min, ((GraphPoint) it.next()).y);
      }
    }
    return min;
  }
  
  public double getMinValue(int n) {
    double min = ABSOLUTE_MAXIMUM;
    if (n < 0 || n >= points.length) {
      return min;
    }
    Iterator it = points[n].iterator();
    while (it.hasNext()) {
      min = Math.min(min, ((GraphPoint) it.next()).y);
    }
    return min;
  }

  public double getMinValueSelected() {
    if (viewConfig == null) {
      return 0;
    }
    double min = ABSOLUTE_MAXIMUM;
    for (int i = 0; i < points.length; i++) {
      if(viewConfig == null || !viewConfig.isGraphHidden(i)) {
	      Iterator it = points[i].iterator();
	      while (it.hasNext()) {
	        min = Math.min(min, ((GraphPoint) it.next()).y);
	      }
      }
    }
    return min;
  }

	/**
	 * Disables both point-count buttons and repaints so the overlay appears; the mouse listeners
	 * apply the editing limit.
	 */
	@Override
	public void lock() {
		locked = true;
		if(deletePts != null) {
			deletePts.setEnabled(false);
		}
		if(addPts != null) {
			addPts.setEnabled(false);
		}
		repaint();
	}

	@Override
	public void unlock() {
		locked = false;
		if(deletePts != null) {
			deletePts.setEnabled(true);
		}
		if(addPts != null) {
			addPts.setEnabled(true);
		}
		repaint();		
	}
	
	public boolean isLocked() {
		return locked;
	}
	
  /**
   * Moves the lock boundary and repaints the overlay.
   */
  public void setCurrentTime(double t) {
    currentTime = t;
    repaint();
  }
  
  public double getCurrentTime() {
    return currentTime;
  }
  
  public LoadGraphViewConfig getLoadGraphViewConfig() {
  	return viewConfig;
  }
  
  /**
   * paint, the hit tests, scaleData(double) and the Selected statistics consult this for hidden or
   * disabled series; when it is null, every series is shown.
   */
  public void setLoadGraphViewConfig(LoadGraphViewConfig viewConfig) {
    this.viewConfig = viewConfig;
  }
  
  public static void setAbsoluteMaximum(int max) {
    ABSOLUTE_MAXIMUM = max;
  }
  
  /**
   * Replaces the list shared by every instance; setMaxY, selectMaxY and the selector's listener
   * index into the new array.
   */
  public static void setYValues(int[] newYValues) { yValues = newYValues;}
}
