package com.ellelia.gui;

import com.ellelia.data.DataSource;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/*==========================================================================
 * com.ellelia.gui.DndActiveTree : .java
 *
 * Extends an ActiveTree to provide drag and drop capabilities.  The user
 * can move from one (leaf) node to another, and in the process, inserting
 * the source where the drop occurs.
 *
 *==========================================================================
 */
public class DndActiveTree extends ActiveTree
  implements
    DragSourceListener,
    DropTargetListener,
    DragGestureListener,
    Autoscroll, PopupMenuListener
{
  public static final String STR_INSERT_BEFORE = GuiConstants.get("insert.before");
  public static final String STR_INSERT_INTO   = GuiConstants.get("insert.into");
  public static final int    INSERT_BEFORE     = 1;
  public static final int    INSERT_INTO       = 2;
  /**
   * Used only by dropAction when the dragged node holds a DataSource. The popup never offers it.
   */
  public static final int    INSERT_DATASOURCE = -1;
  private static final String NL_DATA_SOURCES = "Data Sources";
  protected final static String DATA_SOURCES             = NL_DATA_SOURCES;
  protected DropTarget dropTarget = null;
  protected DragSource dragSource = null;
  protected MutableTreeNode dropCandidate = null;
  protected boolean enableTargetHighlight = false;
  protected boolean dropPerformed = false;
  protected JPopupMenu popup;
  protected JMenuItem insertBefore;
  protected JMenuItem insertInto;

  /**
   * Constructor
   */
  public DndActiveTree()
  {
    this(new DefaultMutableTreeNode() );
  }

  public DndActiveTree(TreeModel newModel, boolean supportDND)
  {
    super(newModel, supportDND);
    popup = new JPopupMenu();

    setDndDefaults();
  }
  
  public DndActiveTree(MutableTreeNode tn)
  {
    super(tn);
    popup = new JPopupMenu();
    setDndDefaults();
  }

  /**
   * Set defaults for supporting Drag and Drop.
   */
  protected void setDndDefaults()
  {
    dropTarget  = new DropTarget(this, this);
    dragSource = new DragSource();
    // Only move gestures are recognised, and they are reported to dragGestureRecognized.
    dragSource.createDefaultDragGestureRecognizer(
      this, DnDConstants.ACTION_MOVE,  this
    );

    popup.addPopupMenuListener( this );

    insertBefore = new JMenuItem(GuiConstants.get("insert.before"));

    insertBefore.addActionListener (
      new ActionListener () {
        public void actionPerformed( ActionEvent evt )
          { insert( INSERT_BEFORE ); }
      }
    );

    insertInto   = new JMenuItem(getInsertIntoText());

    insertInto.addActionListener (
      new ActionListener () {
        public void actionPerformed( ActionEvent evt )
          { insert( INSERT_INTO   ); }
      }
    );

    popup.add( insertBefore );
    popup.add( insertInto   );
  }
  
  /**
   * Returns "insert into" menu item text.
   */
  protected String getInsertIntoText()
  {
    return STR_INSERT_INTO;
  }

  /**
   * Return the MutableTreeNode that is currently selected in the tree.
   * @return the MutableTreeNode that is being dragged, or null if none
   * are being dragged.
   */
  protected MutableTreeNode getDragSource()
  {
    int[] rows                = getSelectionRows();
    MutableTreeNode source = null;
    if(rows != null && rows.length > 0)
    {
      // Only the first selected row is used. allowDragForSelection lets a drag start only with
      // exactly one selection.
      TreePath sourcePath = getPathForRow(rows[0]);
      source              =
        (MutableTreeNode) sourcePath.getLastPathComponent();
    }
    return source;
  }
  

  /**
   * Move the currently selected tree node relative to the drop candidate,
   * as given by insertMode.
   */
  protected void insert(int insertMode)
  {
    // dropCandidate must be non-null here. INSERT_BEFORE also needs it to have a parent;
    // dropAction sends the root (level 0) to INSERT_INTO instead.
    MutableTreeNode source = getDragSource();
    if(source == null)
    {
      return;
    }
    MutableTreeNode targetParent = (MutableTreeNode) dropCandidate.getParent();

    // The snapshot is taken before the tree changes. It is reapplied after nodeStructureChanged,
    // which makes JTree drop the expansion state below refreshNode.
    TreeSnapshot snap = TreeUtil.makeSnapshot(this);

    // The source is removed before the index is read, so it lands directly before the candidate.
    // For example, with children A,B,C, dragging A before C leaves B,C; C is then at index 1,
    // giving B,A,C.
    TreeNode oldParent = source.getParent();
    source.removeFromParent();

    int index  = 0;
    int cCount = 0;

    switch(insertMode)
    {
      case INSERT_DATASOURCE:
        targetParent = insertDataSource(targetParent, source);
        break;
      case INSERT_BEFORE:
        index  = targetParent.getIndex(dropCandidate);
        targetParent.insert( source, index );
        break;
      case INSERT_INTO:
        cCount = dropCandidate.getChildCount();
        // Appended after the existing children.
        dropCandidate.insert( source, cCount );
        break;
    }

    enableTargetHighlight = false;
    //must notify Tree Model of structure change.
    TreeNode refreshNode = targetParent;
    // targetParent is null only when the drop candidate is the root.
    if(refreshNode == null)
    {
      refreshNode = dropCandidate;
    }
    ((DefaultTreeModel)getModel()).nodeStructureChanged( refreshNode );
    if(oldParent != null && oldParent != refreshNode)
    {
      ((DefaultTreeModel)getModel()).nodeStructureChanged( oldParent );
    }

    TreeUtil.applySnapshot(this, snap);

    // The path is rebuilt from the node's new ancestors because the old selection path no longer
    // matches the tree.
    TreePath treePath = getTreePath(source);
    setSelectionPath(treePath);
  }
  
  /**
   * Returns the node to refresh: the candidate's parent, or the candidate itself when it is the
   * root.
   */
  protected MutableTreeNode insertDataSource(MutableTreeNode targetParent, MutableTreeNode source)
  {
    MutableTreeNode ret       = targetParent;

    if(ret == null)
    {
      ret = dropCandidate;
    }
    dropCandidate.insert(source, dropCandidate.getChildCount());
    return ret;      
  }

  /**
   * Returns the TreePath rooted at ROOT for the given node.
   */
  protected TreePath getTreePath(TreeNode node)
  {
    Vector v = new Vector();
    while(node != null)
    {
      v.add(node);
      node = node.getParent();
    }
    // The nodes were collected from the leaf upward and are reversed here. For example, C under B
    // under root R gives v=[C,B,R] and nodes=[R,B,C].
    int len               = v.size();
    TreeNode[] nodes      = new TreeNode[len];
    for(int i=0; i<len; i++)
    {
       nodes[i] = (TreeNode) v.elementAt(len-i-1);
    }

    return new TreePath(nodes);
  }

  /* PopupMenuListener interface methods */
  public void popupMenuCanceled(PopupMenuEvent e) {
  }
  
  /**
   * Runs whether or not a menu item was chosen, so a cancelled popup also clears the highlight.
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    /* clear the drop site highlight */
    enableTargetHighlight = false;
    repaint();
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }
  
  /* DragGestureListener interface methods */
  public void dragGestureRecognized(DragGestureEvent event)
  {
    // Cleared so that a candidate left over from an earlier drag is never used.
    dropCandidate = null;
    if(allowDragForSelection() && event.getTriggerEvent() instanceof MouseEvent)
    {
      MouseEvent me = (MouseEvent) event.getTriggerEvent();
      if( (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0 )
      {
        dragSource.startDrag (
           event, DragSource.DefaultMoveDrop, new StringSelection(""), this );

        enableTargetHighlight = true;
        // Reset here so that dragDropEnd can tell whether drop() ran during this drag.
        dropPerformed = false;
      }
    }
  }
  
  /* DragSourceListener interface method */
  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // When drop() ran, drop and insert or the popup handle the highlight. Otherwise, as on a
    // cancel or a drop elsewhere, it is cleared here.
    if(!dropPerformed)
    {
      enableTargetHighlight = false;
      repaint();
    }
  }

  public void dragEnter(DragSourceDragEvent dsde)
  {
    //do nothing
  }

  public void dragExit(DragSourceEvent dse)
  {
    //do nothing
  }
  
  public void dragOver(DragSourceDragEvent dsde)
  {
    //do nothing
  }
  
  public void dropActionChanged(DragSourceDragEvent dsde)
  {
    //do nothing
  }
  
  /* DropTargetListener interface method */
  public void dragEnter(DropTargetDragEvent dtde)
  {
    //do nothing
  }
  
  public void dragExit(DropTargetEvent dte)
  {
    //do nothing
  }
  
  public void dragOver(DropTargetDragEvent event)
  {
    Point p            = event.getLocation();
    int row            = getClosestRowForLocation(p.x, p.y);
    MutableTreeNode node = getDropCandidate(row);
    if(node != null)
    {
      // Repaints only when the candidate changes, not on every dragOver event.
      if(dropCandidate != node)
      {
        dropCandidate = node;
        repaint();
      }
    }
    else
    {
      // The highlight stays off until the next drag gesture, even if the cursor moves back onto a
      // legal node.
      dropCandidate         = null;
      enableTargetHighlight = false;
      repaint();
    }
  }

  public void drop(DropTargetDropEvent event)
  {
    // A drop is accepted only when the last dragOver found a legal candidate.
    if( dropCandidate != null )
    {
      event.acceptDrop( DnDConstants.ACTION_MOVE );
      dropAction(event);
      event.getDropTargetContext().dropComplete(true);
    }
    else
    {
      event.rejectDrop();
      enableTargetHighlight = false;
      repaint();
    }
    dropPerformed = true;
  }
  
  public void dropActionChanged(DropTargetDragEvent dtde)
  {
    //do nothing
  }

  /* Autoscroll interface method */
  public Insets getAutoscrollInsets()
  {
    int margin = 20;
    Rectangle r = getVisibleRect();
    Dimension s = getSize();
    // Each inset is the distance from a component edge to the visible edge, plus 20. Autoscroll
    // therefore starts within 20 px of the visible edge. For example, with visible y=100, height
    // 200 and component height 1000, top=120 and bottom=720.
    return new Insets(
      r.y + margin, r.x + margin, s.height - r.y - r.height + margin,
      s.width - r.x - r.width + margin
    );
  }

  /** Scroll so that the area around the cursor is visible. */
  public void autoscroll(Point cursorLocn)
  {
    // A 40x40 square centred on the cursor.
    Point topLeft = new Point (cursorLocn.x - 20, cursorLocn.y - 20);
    scrollRectToVisible (new Rectangle (topLeft, new Dimension (40,40)));
  }

  /**
   * @return the node that the drag source is over.
   */
  public MutableTreeNode getDropCandidate()
  {
    return dropCandidate;
  }

  /**
   * @return true if drop site should be highlighted.
   */
  public boolean enableTargetHighlight()
  {
    return enableTargetHighlight;
  }

  /**
   * Is it legal for the given node to have children?
   * @return true if the node is not allowed to have children.
   */
  public boolean mustBeLeaf(MutableTreeNode targetNode)
  {
    // Always true here, so dropAction never reaches the popup unless a subclass overrides this.
    return true;
  }

  /**
   * Must the given node have children?
   * @return true if the node has to have children.  E.g. folders
   */
  protected boolean mustDropInto(MutableTreeNode targetNode)
  {
    if( getLevel(targetNode) == 0 )
    {
      return true;
    }
    return false;
  }
  
  /**
   * Perform Drop action.
   * @param event The drop event that results from the act
   * of dropping a drop source onto a drop target.
   */
  protected void dropAction(DropTargetDropEvent event)
  {
    MutableTreeNode dragSource = getDragSource();

    // A DataSource node takes precedence over mustDropInto and mustBeLeaf.
    if( dragSource instanceof DefaultMutableTreeNode &&
        ((DefaultMutableTreeNode) dragSource).getUserObject() instanceof DataSource )
    {
       insert( INSERT_DATASOURCE );
    }
    else if( mustDropInto( dropCandidate ) )
    {
      insert( INSERT_INTO );
    }
    else if( mustBeLeaf( dropCandidate ) )
    {
      insert( INSERT_BEFORE );
    }
    else
    {
      popup.show(this, event.getLocation().x, event.getLocation().y);
    }
  }
  
  /**
   * @param node The tree structure whose level your looking for.
   * @return the level of node, where level 0 is the root and
   * depth n the path from root to node.
   */
  protected int getLevel(TreeNode node)
  {
    int levels            = 0;
    TreeNode ancestor = node;
    // node must be non-null.
    while((ancestor = ancestor.getParent()) != null)
    {
      ++levels;
    }
    return levels;
  }

  /**
   * Should the ActiveTree allow you to drag the current selection?
   * @return true if so.
   */
  protected boolean allowDragForSelection()
  {
    boolean allowDrag = false;

    // Exactly one node must be selected, and it must not be the root (a path count of 1).
    if(getSelectionCount() == 1 &&
       getSelectionPath().getPathCount() != 1)
    {
      allowDrag = allowDragForSelection(
        (MutableTreeNode) getSelectionPath().getLastPathComponent()
      );
    }
    return allowDrag;
  }
  
  /**
   * Does nothing special: sub-classes should implement
   * their own logic.
   * @return true if the node is allows drags to begin
   * with it selected.
   */
  protected boolean allowDragForSelection(MutableTreeNode node)
  {
    return true;
  }

  /**
   * @param treeRow The row from which to fetch / verify
   * the legality of the drop.
   * @return the node at treeRow if it is a legal drop target,
   * null otherwise.
   */
  protected MutableTreeNode getDropCandidate(int treeRow)
  {
    TreePath path       = getPathForRow(treeRow);
    MutableTreeNode node =
      (MutableTreeNode) path.getLastPathComponent();


    // The root stays a candidate even when allowDragForSelection rejects it.
    if( (!allowDragForSelection(node)) && getLevel(node) != 0 )
    {
      node = null;
    }
    else if(
        node == getDragSource() || isAncestor(node, getDragSource()) ||
        isTheOnlyChild(getDragSource(), node )
    )
    {
      node = null;
    }
    return node;
  }
  
  protected boolean isTheOnlyChild(MutableTreeNode possibleChild, MutableTreeNode potentialNewParent)
  {
    boolean result = false;

    if(potentialNewParent.getChildCount() == 1 &&
       potentialNewParent.getChildAt(0) == possibleChild)
    {
      result = true;
    }

    return result;
  }

  /**
   * @param potentialChild A possible descendant of potentialParent.
   * @param potentialParent A possible ancestor of potentialChild.
   * @return true if and only if potentialParent is an ancestor of potentialChild.
   */
  protected boolean isAncestor(
    MutableTreeNode potentialChild,
    MutableTreeNode potentialParent
  )
  {
    boolean result = false;

    if(potentialParent != null && potentialChild != null)
    {
      TreeNode node = potentialChild;

      // The check starts at potentialChild, so a node counts as its own ancestor.
      do
      {
        if(node == potentialParent)
        {
          result = true;
          break;
        }
      }
      while( ( node = node.getParent() ) != null );
    }
    return result;
  }
}
