package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Draws the titles of the nodes of an {@link ActiveTree} in labels placed on the
 * layered pane of the {@link javax.swing.JFrame JFrame} containing the tree.
 *
 * One label is drawn for the node under the mouse pointer.  When enabled with
 * {@link #setKeyboardEnabled}, a label is also drawn for each selected node.
 */
public class ActiveTreeManager implements ActionListener, AncestorListener, ChangeListener, ComponentListener,
    FocusListener, MouseListener, MouseMotionListener, TreeExpansionListener, TreeSelectionListener {
  /**
   * When a node is expanded or collapsed, the timer gets started.  In one tenth
   * of a second (100 milliseconds) the timer will go off, yielding an
   * {@link ActionEvent ActionEvent}.  The {@link #actionPerformed} method will
   * catch that and then call {@link #drawTitleForPointer}.
   */
  public static final int TIMER_DELAY = 100;

  /**
   * Whether the labels of the selected paths are drawn.
   */
  private boolean statusKeyboardEnabled;
  /**
   * Used to get back the previously created JLabels.  This HashMap gets
   * updated when {@link #valueChanged valueChanged} is triggered.
   *
   * The keys to HashMap are TreePath instances and each value is the
   * corresponding JLabel for that TreePath.  If something is un-selected,
   * then the JLabel corresponding to it in the HashMap is removed from
   * jlpTitles.
   */
  private HashMap hmSaved;
  /**
   * The z-index value to use to place a component in jlpTitles.
   */
  private Integer iLayer;
  /**
   * The {@link JFrame JFrame} containing the {@link ActiveTree ActiveTree}
   * tree which this object is tracking for the user.
   */
  private JFrame jf;
  /**
   * Used to render the title of the node under the mouse pointer.
   */
  private JLabel jlMouse;
  /**
   * The JLayeredPane on which all of the titles get drawn for this class.
   */
  private JLayeredPane jlpTitles;
  /**
   * The root pane above the tree; the tree's location is computed relative to it.
   */
  private JRootPane jrp;
  /**
   * The JTree which gets addressed as its location and visible area in the
   * JFrame get changed.
   */
  private ActiveTree jt;
  /**
   * The upper-left corner of the tree relative to the JRootPane.  This is
   * needed to compute the location of the labels of the nodes.
   */
  private Point pLocation;
  /**
   * Current position of the mouse pointer within {@link #jt this.jt}.
   * The coordinate is that of the tree itself (i.e., relative to the upper-left
   * hand corner of the very first row in the tree).
   */
  private Point pMouse;
  /**
   * Used to send out timer events.
   */
  private Timer tiMain;

  /**
   * Creates a new instance of ActiveTreeManager.  It registers itself as an
   * ancestor listener of the tree and, if the tree already sits in a JFrame,
   * as a listener of the tree and its parents.
   *
   * @param set_jt The tree to manage.
   */
  public ActiveTreeManager(ActiveTree set_jt) {
    // The ancestor listener is added before prepareToListen so that a tree not yet inside a JFrame
    // is picked up later through ancestorAdded.
    jt = set_jt;
    jt.addAncestorListener(this);
    pMouse = new Point();
    // A Swing Timer repeats by default. actionPerformed stops it after the first firing, so each
    // expand or collapse gives one redraw about 100 ms later.
    tiMain = new Timer(TIMER_DELAY, this);
    hmSaved = new HashMap();
    // If the tree already sits in a JFrame, listening starts now. Otherwise jf stays null and
    // every handler returns at once until ancestorAdded finds the frame.
    prepareToListen();
  }

  /**
   * Catches the timer event triggered by {@link #treeCollapsed treeCollapsed}
   * and {@link #treeExpanded treeExpanded}.
   * The {@link #tiMain timer} is restarted by the methods that use it.
   *
   * @param ae The event passed to us by the timer.
   */
  public void actionPerformed(ActionEvent ae) {
    // A null jf means prepareToListen has not reached a JFrame yet, so jlMouse and jlpTitles are
    // still null and nothing can be drawn.
    if (jf == null) {
      return;
    }
    Object oSource = ae.getSource();
    if (oSource == tiMain) {
      drawTitleForPointer();
      // The rows of the selected paths may have moved as well.
      redrawLabels();
      // Stopping here turns the repeating timer into a one-shot. Without it the pointer title
      // would be redrawn every 100 ms.
      tiMain.stop();
    }
  }

  /**
   * Called when the tree gets added to a hierarchy.  If the JFrame was not
   * found yet, try again to start listening.
   *
   * @param ae The ancestor added for this class.
   */
  public void ancestorAdded(AncestorEvent ae) {
    // This retries only while no frame has been found. Once jf is set, the listeners and jlMouse
    // already exist.
    if (jf == null) {
      prepareToListen();
    }
  }

  /**
   * Notification that an ancestor has been moved.
   *
   * @param ae The ancestor that moved.
   */
  public void ancestorMoved(AncestorEvent ae) {
    // Nothing to do.
  }

  /**
   * Notification that an ancestor has been removed.
   *
   * @param ae The removed ancestor.
   */
  public void ancestorRemoved(AncestorEvent ae) {
    // Nothing to do.
  }

  /**
   * Notification that a component has been hidden.
   *
   * @param ce The component that was hidden.
   */
  public void componentHidden(ComponentEvent ce) {
    // Nothing to do.
  }

  /**
   * Notification that a component has been moved.
   *
   * @param ce The component that was moved.
   */
  public void componentMoved(ComponentEvent ce) {
    if (jf == null) {
      return;
    }
    // One of the parents moved, so the tree may have moved within the root pane.
    determineLocationInJRootPane();
    redrawLabels();
    // Redraw the whole JFrame.
    jf.repaint();
  }

  /**
   * Notification that a component has been resized.
   *
   * @param ce The component that was resized.
   */
  public void componentResized(ComponentEvent ce) {
    // Nothing to do.
  }

  /**
   * Notification that a component has been shown.
   *
   * @param ce The component that was shown.
   */
  public void componentShown(ComponentEvent ce) {
    // Nothing to do.
  }

  /**
   * Notification that the tree received the keyboard focus.
   *
   * @param fe The event which tripped this notification.
   */
  public void focusGained(FocusEvent fe) {
    if (jf == null) {
      return;
    }
    redrawLabels();
  }

  /**
   * Notification that the tree lost the keyboard focus.
   *
   * @param fe The event which tripped this notification.
   */
  public void focusLost(FocusEvent fe) {
    if (jf == null) {
      return;
    }
    setVisibleKeyboard(false);
  }

  /**
   * Notification that the mouse just clicked something in {@link #jt jt}.  This
   * class is already listening for selects, so there is no real need to do
   * anything with this event.
   *
   * @param me The event which tripped this notification.
   */
  public void mouseClicked(MouseEvent me) {
  }

  /**
   * Notification that the mouse was dragged over {@link #jt jt}.
   *
   * @param me The event which tripped this notification.
   */
  public void mouseDragged(MouseEvent me) {
  }

  /**
   * Notification that the mouse just entered {@link #jt jt}.
   *
   * @param me The event which tripped this notification.
   */
  public void mouseEntered(MouseEvent me) {
    // Nothing to do.  The label is drawn once the mouse moves.
  }

  /**
   * Notification that the mouse just exited {@link #jt jt}.
   *
   * @param me NOT USED.  This is the event which tripped this notification.
   */
  public void mouseExited(MouseEvent me) {
    if (jf == null) {
      return;
    }
    if (jlMouse != null) {
      jlMouse.setVisible(false);
    }
  }

  /**
   * Notification that the mouse has moved and <b>no button has been pressed</b>.
   *
   * @param me The event which tripped this notification.
   */
  public void mouseMoved(MouseEvent me) {
    if (jf == null) {
      return;
    }
    // This listener is on jt, so these are tree coordinates, which is what getPathForLocation
    // expects.
    pMouse.x = me.getX();
    pMouse.y = me.getY();
    drawTitleForPointer();
  }

  /**
   * Notification that a button was just pressed while the mouse was over
   * {@link #jt jt}.
   *
   * @param me The event which tripped this notification.
   */
  public void mousePressed(MouseEvent me) {
  }

  /**
   * Notification that the mouse button was just released.
   *
   * @param me The event which tripped this notification.
   */
  public void mouseReleased(MouseEvent me) {
  }

  /**
   * A viewport above the tree changed.  The location of the tree is computed
   * again, the labels of the selected paths are redrawn and the label under
   * the mouse pointer is hidden.
   *
   * @param ce The event which tripped this notification.
   */
  public void stateChanged(ChangeEvent ce) {
    if (jf == null) {
      return;
    }
    // The viewport may have scrolled.
    determineLocationInJRootPane();
    // In any case, redraw all of the labels!
    redrawLabels();
    // Scrolling is fine for selections, but it's not nice to draw the
    // label for something under the mouse that hasn't been selected.
    jlMouse.setVisible(false);
  }

  /**
   * Notification that a node in the tree was just collapsed.
   *
   * @param tee The event which tripped the notification.
   */
  public void treeCollapsed(TreeExpansionEvent tee) {
    if (jf == null) {
      return;
    }
    // Wait for a bit for the tree to get updated before we start drawing labels.
    jf.repaint();
    tiMain.start();
  }

  /**
   * Notification that a node in the tree was just expanded.
   *
   * @param tee The event which tripped the notification.
   */
  public void treeExpanded(TreeExpansionEvent tee) {
    if (jf == null) {
      return;
    }
    // Wait for a bit for the tree to get updated before we start drawing labels.
    jf.repaint();
    tiMain.start();
  }

  /**
   * Whether or not we have the keyboard focus, the list of paths selected
   * changed.  Here is how the code works to synchronize our data with how
   * {@link #jt this.jt} looks:
   *
   * First, what was added and removed from the selection is interrogated.
   * We need to first clean up {@link #jlpTitles this.jlpTitles} of the labels
   * which can be matched up with what paths were removed.  We should also then
   * create new labels to represent any added paths.
   *
   * Each TreePath is associated with one JLabel.
   * As such, {@link #hmSaved this.hmSaved} maps {@link TreePath TreePath}s to
   * {@link javax.swing.JLabel JLabel}s.
   *
   * @param tse The event which tripped the notification.
   */
  public void valueChanged(TreeSelectionEvent tse) {
    if (jf == null) {
      return;
    }
    // The colors of the label under the mouse depend on the selection.
    if (jlMouse.isVisible()) {
      // Redraw so the pointer label's colors follow the node's new selection state.
      drawTitleForPointer();
    }
    // Addition or deletion of items to/from the selection list.
    TreePath[] tpSelected = tse.getPaths();
    int totalSelected = tpSelected.length;
    for (int index = 0; index < totalSelected; index++) {
      // The item was removed from the selection set.  Erase the current
      // label and remove the hashmap entry from the table.
      if (!tse.isAddedPath(tpSelected[index])) {
        JLabel jl = (JLabel) hmSaved.remove(tpSelected[index]);
        removeTitleLabel(jl);
      } // The item was added to the selection set.  Create new label.
      else {
        // Start out with an empty label.
        JLabel jl = new JLabel();
        // The label goes into the pane, hidden, even when the selected labels are disabled.
        // redrawLabels can then draw it later.
        addTitleLabel(jl);
        // The label is only drawn when the selected labels are enabled;
        // otherwise it is put aside until they are.
        if (statusKeyboardEnabled) {
          drawTitleForPath(tpSelected[index], jl);
        }
        // Keys compare with TreePath.equals, so two paths with equal components share one entry.
        hmSaved.put(tpSelected[index], jl);
      }
    }
    jf.repaint();
  }

  /**
   * Turns the labels of the selected paths on or off.
   *
   * @param set_enable The new status. If true, then the labels of the selected
   *        paths will be made visible.
   */
  public void setKeyboardEnabled(boolean set_enable) {
    statusKeyboardEnabled = set_enable;
    setVisibleKeyboard(set_enable);
    redrawLabels();
  }

  /**
   * Tests a point to see if it is visible from the JFrame.  The <b>containment
   * hierarchy</b> is interrogated to answer this method's question.
   *
   * @param x The x coordinate relative to the layered pane of the JFrame.
   * @param y The y coordinate relative to the layered pane of the JFrame.
   *
   * @return True if descending the containment hierarchy at the point reaches
   *         the ActiveTree; false if some other component is at the point.
   */
  private boolean isPointVisible(int x, int y) {
    // Double-check to make sure that our frame exists.
    if (jf == null) {
      return false;
    }
    Component cCurrent = jf.getContentPane();
    // The point is relative to the layered pane, which holds the content pane below any menu bar.
    x -= cCurrent.getX();
    y -= cCurrent.getY();
    Component cInner = null;
    // Descend from the content pane one child at a time until the tree is reached or something
    // else is hit.
    while (cCurrent != null && !(cCurrent instanceof ActiveTree)) {
      // Coordinates need to be transformed at each step as the
      // containment hierarchy is descended.
      cInner = cCurrent.getComponentAt(x, y);
      // Nothing deeper at the point, or no child contains it.
      if (cInner == null) {
        // getComponentAt gives null when the point lies outside cCurrent.
        return false;
      }
      // The container returns itself when no child contains the point, so the container's own
      // area, not the tree, is showing there.
      if (cInner == cCurrent) {
        return false;
      }
      // Make the point relative to the child.
      Point p = cInner.getLocation();
      // getComponentAt works in each component's own space. Example: (50,40) in the parent with
      // the child at (10,5) becomes (40,35).
      x -= p.x;
      y -= p.y;
      cCurrent = cInner;
      cInner = null;
    }
    // If we get here, the ActiveTree is at the point.
    return true;
  }

  /**
   * Add the specified label, hidden and opaque, to {@link #jlpTitles jlpTitles}.
   *
   * @param jlTitle The label to work with.
   */
  private void addTitleLabel(JLabel jlTitle) {
    // The label stays hidden until drawTitleForPath gives it bounds and text.
    jlTitle.setVisible(false);
    // iLayer is PALETTE_LAYER + 1 = 101, so titles sit above palette components but below the
    // modal (200) and popup (300) layers.
    jlpTitles.add(jlTitle, iLayer);
    // Opaque so the label's background covers the tree text underneath it.
    jlTitle.setOpaque(true);
  }

  /**
   * Store the location, within the {@link JRootPane JRootPane}, of this class's
   * ActiveTree component.
   */
  private void determineLocationInJRootPane() {
    if (jrp == null) {
      return;
    }
    // The same Point is reused and zeroed, so callers holding pLocation see the update.
    if (pLocation == null) {
      pLocation = new Point();
    } else {
      pLocation.x = 0;
      pLocation.y = 0;
    }
    // Walk up the hierarchy until the JRootPane, adding the location of each
    // component relative to its parent.
    Container cParent = jt;
    Point pParent = jt.getLocation();
    // jrp must be an ancestor of jt, because the loop ends only on reaching it; jrp's own location
    // is never added. Scrolling makes the tree's location negative, e.g. scrolled down 40 px gives
    // y = -40, and the sum carries that.
    do {
      pLocation.x += pParent.x;
      pLocation.y += pParent.y;
      // Now for our next lap.
      cParent = cParent.getParent();
      pParent = cParent.getLocation();
    } while (cParent != jrp);
    // At this point, pLocation is the location of the tree relative to the JRootPane.
  }

  /**
   * Show the title of the specified path in the label provided.
   *
   * @param tp The path for the item which needs its title drawn.
   * @param jlTitle The label to draw the title in.
   */
  private void drawTitleForPath(TreePath tp, JLabel jlTitle) {
    // If no path was specified, then just hide the label.
    if (tp == null) {
      jlTitle.setVisible(false);
      return;
    } // If the path isn't visible, then this title shouldn't be drawn.  Hide
    // the label.
    if (!jt.isVisible(tp)) {
      jlTitle.setVisible(false);
      return;
    }

    // The title is the text of the node.
    StringBuffer sbTitle = new StringBuffer (((ActiveTreeNode) tp.getLastPathComponent ()).toString ());
    // Get back the rectangle for the row.
    Rectangle rArea = jt.getPathBounds(tp);
    // Get back the DefaultTreeCellRenderer.
    Object oRenderer = jt.getCellRenderer();
    // With any other renderer, the title is not drawn.
    if (oRenderer instanceof DefaultTreeCellRenderer) {
      DefaultTreeCellRenderer dtcr = (DefaultTreeCellRenderer) oRenderer;
      Dimension dLayeredPane = jlpTitles.getSize();
      // Get back the icon width so that we can figure out where to draw the label.
      int icon_width = dtcr.getIcon().getIconWidth();
      // Get back the gap between this icon and the text which it starts with.
      int icon_gap = dtcr.getIconTextGap();
      // The label starts where the text of the node starts.
      int label_x = pLocation.x + rArea.x + icon_width + icon_gap;
      // This is "nicer" looking with a single point of room between it.
      int label_y = pLocation.y + rArea.y - 1;
      // Grab the font metrics so that we can get back the character widths.
      jlTitle.setFont(dtcr.getFont());
      FontMetrics fm = jlTitle.getFontMetrics(jlTitle.getFont());
      // Now, see if the point that we're encountering is off-screen.  If that
      // is the case, start shaving characters off.
      while (label_x < 0) {
        // If we run off the end of the string, hide the label and return
        // here.
        if (sbTitle.length() == 0) {
          jlTitle.setVisible(false);
          return;
        } // Slice the head off the string and increment the X position of the
        // label accordingly.
        char letter = sbTitle.charAt(0);
        label_x += fm.charWidth(letter);
        sbTitle.deleteCharAt(0);
      } // Now, keep shaving characters off while the start of the label is
      // covered by something other than the tree.
      while (!isPointVisible(label_x, label_y)) {
        // If we run off the end of the string, hide the label and return
        // here.
        if (sbTitle.length() == 0) {
          jlTitle.setVisible(false);
          return;
        } // Slice the head off the string and increment the X position of the
        // label accordingly.
        char letter = sbTitle.charAt(0);
        label_x += fm.charWidth(letter);
        sbTitle.deleteCharAt(0);
      } // At this point, at least one character of the title is left.
      String sTitle = sbTitle.toString();
      jlTitle.setText(sbTitle.toString());
      if (!jt.isPathSelected(tp)) {
        jlTitle.setForeground(dtcr.getTextNonSelectionColor());
        jlTitle.setBackground(dtcr.getBackgroundNonSelectionColor());
      } else {
        jlTitle.setForeground(dtcr.getTextSelectionColor());
        jlTitle.setBackground(dtcr.getBackgroundSelectionColor());
      } // The label is as wide as the text plus a few pixels, but no wider
      // than the room left in the layered pane.
      int lengthNormal = fm.stringWidth(sTitle) + 3;
      // The room left in the layered pane.
      int lengthNotNormal = dLayeredPane.width - label_x;
      int label_length;
      if (lengthNormal < lengthNotNormal) {
        label_length = lengthNormal;
      } else {
        label_length = lengthNotNormal;
      } // Remember that this is X,Y,WIDTH,HEIGHT.  The label is two pixels
      // higher than the row.
      jlTitle.setBounds(label_x, label_y, label_length, rArea.height + 2);
      jlTitle.setVisible(true);
      return;
    } // Unknown renderer, so don't try and draw the title.
  }

  /**
   * Present a label to the user for the path located under the mouse position.
   * Basically, this is a shell/wrapper to the {@link #drawTitleForPath} method.
   */
  private void drawTitleForPointer() {
    // getPathForLocation gives null off any row, and drawTitleForPath then hides jlMouse.
    TreePath tp = jt.getPathForLocation(pMouse.x, pMouse.y);
    drawTitleForPath(tp, jlMouse);
  }

  /**
   * Obtain the JFrame in which an {@link ActiveTree ActiveTree} sits and
   * register this object as a listener of the tree and of its parents.
   */
  private void prepareToListen() {
    Container cParent;
    // Walk up the parents until the JFrame.
    for (cParent = jt.getParent();
         !(cParent instanceof JFrame);
         cParent = cParent.getParent()) {
      // The tree is not (yet) in a JFrame; wait for ancestorAdded.
      if (cParent == null) {
        return;
      }
      // Locations are computed relative to the JRootPane.
      if (cParent instanceof JRootPane) {
        jrp = (JRootPane) cParent;
      } // Listen for any parent moving.
      // Every ancestor below the JFrame is watched, because moving any of them shifts the tree
      // within the root pane.
      cParent.addComponentListener(this);
      // Listen for any viewport scrolling.
      if (cParent instanceof JViewport) {
        ((JViewport) cParent).addChangeListener(this);
      }
    } // We've reached the end; cParent is the JFrame.
    jf = (JFrame) cParent;
    jlpTitles = jf.getLayeredPane();
    // Layer 101, one above PALETTE_LAYER.
    iLayer = new Integer(JLayeredPane.PALETTE_LAYER.intValue() + 1);

    // This needs jrp, which the loop above has set.
    determineLocationInJRootPane();
    jlMouse = new JLabel();
    addTitleLabel(jlMouse);
    // The tree's listeners are added last, after jlMouse and jlpTitles exist, since the handlers
    // use both.
    jt.addFocusListener(this);
    jt.addMouseListener(this);
    jt.addMouseMotionListener(this);
    jt.addTreeSelectionListener(this);
    jt.addTreeExpansionListener(this);
  }

  /**
   * Removes a specified label from the {@link #jlpTitles jlpTitles} layered
   * pane, if it is there.
   *
   * @param jlTitle The label which should be removed.
   */
  private void removeTitleLabel(JLabel jlTitle) {
    // getIndexOf gives -1 when the label is not in the pane.
    int indexRemove = jlpTitles.getIndexOf(jlTitle);
    if (indexRemove != -1) {
      jlpTitles.remove(indexRemove);
    }
  }

  /**
   * If the labels of the selected paths are enabled, call
   * {@link #drawTitleForPath} for each of the labels stored in the HashMap.
   */
  private void redrawLabels() {
    if (statusKeyboardEnabled) {
      // The keys are copied to an array before looping over the map.
      Object[] o = hmSaved.keySet().toArray();
      int total = o.length;
      for (int index = 0; index < total; index++) {
        TreePath tp = (TreePath) o[index];
        drawTitleForPath(tp, (JLabel) hmSaved.get(tp));
      }
    }
  }

  /**
   * Shows or hides all of the labels of the selected paths.
   *
   * @param visible True if the labels should be visible; false otherwise.
   */
  private void setVisibleKeyboard(boolean visible) {
    // Every saved label is shown or hidden, whether or not it has been drawn.
    Object[] o = hmSaved.values().toArray();
    int total = o.length;
    for (int index = 0; index < total; index++) {
      ((JLabel) o[index]).setVisible(visible);
    }
  }
}
