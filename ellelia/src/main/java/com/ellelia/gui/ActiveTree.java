/*
 * Tree that turns mouse input into callbacks. A press reports a selection and may open a context
 * menu, a double click activates a node, and, with drag-and-drop on, a drag and a release hand
 * nodes to the application console's pickup and drop. Nodes that implement ActiveNode handle these
 * callbacks themselves, and other nodes go to the overridable hooks doSelect, doActivate and
 * doPopup. Drop queries go to the node under the point, or to its user object, when either is a
 * DropSite. Every constructor runs setDefaults to install the listeners and resetRenderer to
 * install the transparent cell renderer.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;
import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
	A tree that can interact with a user.
 */
public class ActiveTree extends JTree implements DropSite, UsableProvider {
	private static final String STR_EXPAND_ALL = GuiConstants.get("expand.all");
	private static final String STR_COLLAPSE_ALL = GuiConstants.get("collapse.all");
	
	
	/**
	 * Holds a single listener, so each call to addPopupListener replaces the previous one.
	 */
	protected ActionListener popupHandler = null;	// invoked when clicked outside a node
	protected boolean supportDND = false;
	private boolean canPopup = true;
	boolean allowMultiSelect = false;
	/**
	 * Path of the last press that hit a node, passed as the old lead path in the
	 * TreeSelectionEvent built on the next press.
	 */
	protected TreePath oldSelPath = null;
	
	/**	
		Registers action listener that receives "action performed"
		events for popup menu in case when mouse was clicked not on a node,
		but somewhere within the component.
	*/
	public void addPopupListener(ActionListener l) {
		popupHandler = l;
	}
	
	/**
		Allows multiple nodes to be selected simultaneously
	*/
	public void allowMultipleSelections() {
		allowMultiSelect = true;
		// A fresh DefaultTreeSelectionModel starts in discontiguous mode, replacing the
		// single-selection mode that the constructors set.
		setSelectionModel(new DefaultTreeSelectionModel());
	}
	
	protected void setDefaults() {
		if (supportDND) {
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseDragged(MouseEvent e) {
					TreePath selPath = getPathForLocation(e.getX(), e.getY());
					if (selPath != null) {
						Object node = selPath.getLastPathComponent();
						if (!(node instanceof ActiveNode)) {
							// The default createActiveNode returns null, so a plain node can be
							// dragged only if a subclass converts it.
							node = createActiveNode(node);
						}
						if (node instanceof ActiveNode) {
							// The hand cursor and the selection change happen only when the
							// console accepts the pickup.
							if (App.getApp().getConsole().pickup(node)) {
								setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
								setSelectionPath(selPath);
							}
						}
					}
				}
			});
		}
		addMouseListener(new MouseAdapter() {
			private void popup(MouseEvent e) {
				TreePath selPath = getPathForLocation(e.getX(), e.getY());
				if (selPath != null) {
					Object node = selPath.getLastPathComponent();
					// Right-clicking an unselected node selects it first, so the menu refers to
					// that node; an already selected node keeps the current multi-selection for
					// doMultiPopup.
					if (!isSelected(node)) {
						setSelectionPath(selPath);
					}
					if (isMultiple()) {
						doMultiPopup(ActiveTree.this, e);
					} else {
						if (node instanceof ActiveNode) {
							((ActiveNode)node).doPopup(ActiveTree.this, e);
						} else {
							doPopup(node, e);
						}
					}
				} else {
					// On empty space the handler gets an event whose source is the mouse event,
					// with id 0 and a null command.
					if (popupHandler != null) {
						popupHandler.actionPerformed(new ActionEvent(e, 0, null));
					}
				}
			}

			public void mousePressed(MouseEvent e) {
				TreePath selPath = getPathForLocation(e.getX(), e.getY());
				if (selPath != null) {
					Object node = selPath.getLastPathComponent();
					if (node instanceof ActiveNode) {
						((ActiveNode)node).doSelect(new TreeSelectionEvent(node, selPath, true, oldSelPath, selPath));
					} else {
						doSelect(node);
					}
					oldSelPath = selPath;
				}
				// The popup trigger is tested on both press and release because platforms differ
				// on which event carries it. The selection callback above runs on every press that
				// hits a node, before any popup.
				if (e.isPopupTrigger() && canPopup()) {
					popup(e);
				} else {
					doMousePressed(e);
				}
			}
			
			public void mouseReleased(MouseEvent e) {
				if (supportDND) {
					// Component-relative coordinates are shifted by the tree's screen location
					// before being passed to the console's drop.
					int x = getLocationOnScreen().x + e.getX();
					int y = getLocationOnScreen().y + e.getY();
					if (App.getApp().getConsole().drop(x, y)) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}

				if (e.isPopupTrigger() && canPopup()) {
					popup(e);
				}
			}

			public void mouseClicked(MouseEvent e) {
				TreePath selPath = getPathForLocation(e.getX(), e.getY());
				if (selPath != null) {
					Object node = selPath.getLastPathComponent();
					// Only a double click activates. IconMutableTreeNode is tested first and
					// receives the mouse event, so a node that is also an ActiveNode takes that
					// path.
					if (e.getClickCount() == 2) {
						if (node instanceof IconMutableTreeNode) {
							((IconMutableTreeNode)node).doActivate(e);
						} else if (node instanceof ActiveNode) {
							((ActiveNode)node).doActivate();
						} else {
							doActivate(node);
						}
					}
				} 
			}
		});

		// The tree must be registered with the shared ToolTipManager for getToolTipText to be
		// consulted.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
		Constructor.
		@param treeRoot Root of this tree.
	*/
	public ActiveTree(TreeNode treeRoot) {
		this(treeRoot, false);
		// The delegated constructor has already set single selection and the renderer, so these
		// calls repeat that work.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resetRenderer();
	}
	
	/**
		Constructor.
		@param treeRoot Root of this tree.
		@param DND Support drag-and-drop.
	*/
	public ActiveTree(TreeNode treeRoot, boolean DND) {
		super(treeRoot);
		supportDND = DND;
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setDefaults();
		resetRenderer();
	}
	
	public ActiveTree(TreeModel model) {
		this(model, false);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resetRenderer();
	}

	public ActiveTree(TreeModel model, boolean DND) {
		super(model);
		supportDND = DND;
		setDefaults();
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resetRenderer();
	}
	
	/**
		Static constructor.
	*/
	public static ActiveTree create(TreeNode treeRoot) {
		return new ActiveTree(treeRoot, false);
	}
	
	/**
		Called when a user requests a context menu for the object.
		@param o Object.
		@param event Event causing the pop up.
	*/
	public void doPopup(Object o, MouseEvent event) {}
	/**
		Called when a user requests a context menu for an object set.
		@param tree ActiveTree object.
		@param event Event causing the pop up.
	*/
	protected void doMultiPopup(ActiveTree tree, MouseEvent event) {}
	protected void doMousePressed(MouseEvent event) {}	
	/**
		Called when a user activates the object.
		@param o Object.
	*/
	public void doActivate(Object o) {}
	/**
		Called when a user selects the object.
		@param o Object.
	*/
	public void doSelect(Object o) {}
	
	/**
	 * A node that is itself a DropSite wins over its user object.
	 */
	protected DropSite find(Point p) {
		TreePath selPath = getPathForLocation(p.x, p.y);
		if (selPath != null) {
			Object node = selPath.getLastPathComponent();
			if (node instanceof DropSite) {
				return (DropSite)node;
			}
			if (node instanceof DefaultMutableTreeNode) {
				Object n2 = ((DefaultMutableTreeNode)node).getUserObject();
				if (n2 instanceof DropSite) {
					return (DropSite)n2;
				}
			}
		}
		return null;
	}

	public boolean acceptsDrop(Point p, Object obj) {
		DropSite site = find(p);
		if (site == null) {
			return false;
		}
		return site.acceptsDrop(p, obj);
	}

	public void acceptDrop(Point p, Object obj) {
		DropSite site = find(p);
		if (site != null) {
			site.acceptDrop(p, obj);
		}
	}

	boolean isSelected(Object node) {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return false;
		}
		for (int i = 0; i < paths.length; ++i){
			// Nodes are compared by identity, not by equals.
			if (paths[i].getLastPathComponent() == node) {
				return true;
			}
		}
		return false;
	}

	boolean isMultiple() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return false;
		}
		// Only two or more selected paths count as multiple.
		if (paths.length > 1) {
			return true;
		}
		return false;
	}
	
	/**
		Creates an active node from a user object.
		@param o A user object.
		@return Active node created from the supplied user object.
	*/
	protected ActiveNode createActiveNode(Object o) {
		return null;
	}
	
	/**
		Creates a usable object from a user object.
		@param o A user object.
		@return Usable object created from the supplied user object.
	*/
	protected Usable createUsable(Object o) {
		return null;
	}
	
	/**
		Returns a usable object that represents current selection.
		@return Usable object representing current selection.
	*/
	public Usable getSelectedUsable() {
		// With one path, the result is whatever createUsable returns for that node. With several
		// paths, each ToolUsable or BatchUsable goes into a batch, and any other item is logged
		// and dropped. If the batch stays empty, usable is still null, so null is returned; for
		// example, three selected nodes for which createUsable gives null yield null.
		TreePath [] path = getSelectionPaths();
		if (path == null) {
			return null;
		}
		Usable usable = null;
		AssortedBatch batch;
		if (path.length == 1) {
			usable = null;
			batch = null;
		} else {
			batch = new AssortedBatch();
		}
		for (int i = 0; i < path.length; ++i) {
			Object node = path[i].getLastPathComponent();
			Usable item = createUsable(node);
			if (item != null) {
				if (batch != null) {
					if (item instanceof ToolUsable) {
						batch.add((ToolUsable)item);
					} else if (item instanceof BatchUsable) {
						batch.add((BatchUsable)item);
					} else {
						AppLogger.firewall("Unexpected item: " + item.getClass().getName());
					}
				} else {
					usable = item;
				}
			}
		}
		if (batch != null && batch.size() > 0) {
			return batch;
		}
		return usable;
	}

	final void resetRenderer() {
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				JComponent ret = (JComponent)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// Removes the "html" client property that Swing labels use to hold a rendered HTML
				// view. The label is also made transparent so the tree background shows through.
				ret.putClientProperty(NL_HTML, null);
				ret.setOpaque(false);
				return ret;
			}
		};
		setCellRenderer(renderer);
		setBackground(Color.white);
	}
	
	public void setPopup(boolean canPopup) {
		this.canPopup = canPopup;
	}
	
	protected boolean canPopup() {
		return canPopup;
	}
	
	/**
	 * The row is at least as tall as the font. For example, a rowHeight of 16 with a font height
	 * of 18 gives 18.
	 */
	public int getRowHeight() {
		Font font = getFont();
		FontMetrics metrics = font == null ? null : getFontMetrics(font);
		if (metrics != null) {
			return Math.max(rowHeight, metrics.getHeight());
		}
		return rowHeight;
	}
	
	public JPopupMenu addExpandCollapsePopup(JPopupMenu menu) {
		return addExpandCollapsePopup(this, menu);
	}
	
	/**
	 * Works on any JTree: a null menu gets a new one, and the two items are appended after any
	 * existing entries.
	 */
	public static JPopupMenu addExpandCollapsePopup(final JTree tree, JPopupMenu menu) {
		if (menu == null) {
			menu = new JPopupMenu();
		}
		JMenuItem item = new JMenuItem(STR_EXPAND_ALL);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreeUtil.expand(tree);
			}
		});
		menu.add(item);
		item = new JMenuItem(STR_COLLAPSE_ALL);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreeUtil.collapse(tree);
			}
		});
		menu.add(item);
		return menu;
	}
	
	/**
	 * The tooltip is the toString of the node under the mouse, or null over empty space.
	 */
	public String getToolTipText(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path == null) {
			return null;
		}
		Object o = path.getLastPathComponent();
		if (o == null) {
			return null;
		}
		return o.toString();
	}
	
    public boolean isOpaque() {
        // Each step guards against null preferences. With gradient trees on, the tree reports
        // itself transparent so a painted gradient can show.
        if ((App.getApp().getPreferences() != null) 
            && (App.getApp().getPreferences().getGUIPreferences() != null)
            && (App.getApp().getPreferences().getGUIPreferences().useGradientTrees())) {
			return false;
		}
        return super.isOpaque();
	}
	
	// initialize NLS
	private static final String NL_HTML = "html";
}
