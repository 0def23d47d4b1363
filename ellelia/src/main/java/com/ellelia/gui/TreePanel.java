package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.HelpProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.UniqueNameProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class creates and manages a panel containing a tree. Each node in the tree associates a
 * {@link ToolControl} with some descriptor. Each node in the tree is associated with some kind of
 * object. That object may be a Tool itself or some kind of descriptor for the tool (e.g. a group
 * descriptor, or a search descriptor).
 */
public abstract class TreePanel extends PreferencesPanel implements NamedObjectProvider, Branch, HelpProvider {

	private static final String NL_CENTER = "Center"; //$NON-NLS-1$

	/////
	// Class Variables
	/////

	/**
	 * True if nodes are allowed to be grouped on the basis of the group descriptor.
	 */
	protected boolean allowGrouping;
	/**
	 * Manages the cycle detection in the tree.
	 */
	protected TreePathFinder cycleFinder;
	/**
	 * The id to use for the next output callback.
	 */
	protected int id = 0;

	/**
	 * Nonzero integer indicates that cyclical graph correctness is not guaranteed in this tree.
	 */
	protected int updating = 0;

	/**
	 * The root of the edit tree.
	 */
	protected OutputMutableTreeNode root;
	/**
	 * The tree that lists the active tools.
	 */
	protected ActiveTree toolTree;

	/**
	 * Tool change listeners that will be notified whenever a tool is added or removed.
	 */
	Vector listeners;
	/**
	 * Manages unique names for the tools displayed in this tree.
	 */
	protected UniqueNameProvider nameProvider;

	/////
	// Instance Methods
	/////

	/**
	 * Creates a new empty tree panel.
	 */
	public TreePanel(LayoutManager layout) {
		super(layout);
		allowGrouping = true;
		cycleFinder = new TreePathFinder(this);
		// Besides the default rule, a pair of tools is ignored when one is a node's user object
		// and the other is that node's modified tool (see areEquivalentTools). This way an edited
		// copy does not clash with the name of the tool it came from.
		nameProvider = new UniqueNameProvider(this) {
			protected boolean ignore(NamedObject nob, NamedObject ignore) {
				if (super.ignore(nob, ignore))
					return true;
				if (nob instanceof Tool && ignore instanceof Tool) {
					Tool first = (Tool)nob;
					Tool second = (Tool)ignore;
					if (areEquivalentTools(first, second)){
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * Must be called once, with the root node, before any method that uses root or toolTree. The
	 * updating counter is raised during setup so that cycle checks fired by the new nodes return
	 * at once.
	 */
	protected void init(OutputMutableTreeNode node) {
		// Suppress cycle detection while the tree and its nodes are being set up.
		updating++;
		root = node;
		toolTree = createActiveTree(root);
		toolTree.setCellRenderer(new ReferenceIndicatingRenderer());

		// this needs to be called after the toolTree is instantiated
		addTreeSelectionListener();

		App.setHelp(addTree(), new HelpCallback() {
			public String getID() {
				return getHelp();
			}
		});
		updating--;
		// All nodes should be synchronized with the tree when this method completes correctly.
		TreeUtil.expand(toolTree);
	}

	/**
	 * Set up a listener to handle the selection of the nodes.
	 */
	protected abstract void addTreeSelectionListener();

	/** 
	 * @return the parent branch for this tree panel.
	 */
	public Branch getParentBranch() {
		return App.getApp();
	}

	public ActiveTree createActiveTree(OutputMutableTreeNode node) {
		return new ActiveTree(node);
	}

	/**
	 * @return the active tree. Note that this returned value will be null until the active tree
	 * is created.
	 */
	public ActiveTree getTree() {
		return toolTree;
	}

	public DefaultTreeModel getTreeModel() {
		// The cast assumes the ActiveTree built by createActiveTree keeps a DefaultTreeModel.
		return (DefaultTreeModel)toolTree.getModel();
	}

	public OutputMutableTreeNode getRoot() {
		return root;
	}

	/**
	 * Applies the changes back to the data objects representing the named objects. Nested
	 * named objects are not renamed but a forced refresh is done of all the nodes.
	 */
	public void apply() {
		// Depth-first enumeration is postorder, so children apply before their parents. Names are
		// then refreshed by updateTree.
		Enumeration nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)nodes.nextElement();
			node.apply();
		}
		updateTree();
	}

	public void undoNameChanges() {
		Enumeration nodes = root.depthFirstEnumeration();
		while (nodes.hasMoreElements()){
			OutputMutableTreeNode node = (OutputMutableTreeNode)nodes.nextElement();
			Component control = node.getControl ();
			if (control instanceof ToolControl) {
				ToolControl tc = (ToolControl)control;
				tc.undoNameChange();
			}
		}			
	}
	
	/**
	 * Creates the panel that contains the tree used to edit the tools.
	 */
	protected abstract JPanel createTreePanel();

	/**
	 * Creates the tree panel. The tree panel contains the toolTree in a GradientViewport in a 
	 * scroll pane to create the correctly formatted tree.
	 */
	protected JPanel addTree() {
		JPanel treePanel = createTreePanel();
		JScrollPane scrollPane = new JScrollPane();

		scrollPane.setViewport(new GradientViewport(toolTree));

		// Sizes are in pixels.
		scrollPane.setPreferredSize(new Dimension(200, 300));
		scrollPane.setMinimumSize(new Dimension(150, 300));
		// The name-first add form passes "Center" as the constraint. It places the pane only if
		// the panel from createTreePanel uses a layout that reads that name, such as BorderLayout.
		treePanel.add(NL_CENTER, scrollPane);
		return treePanel;
	}

	/**
	 * Forces an update of all the tree nodes in such a manner that the tree paths are all still
	 * valid. Also forces an update of all the names of the nodes (in case some of the nested
	 * displayed object names have changed.
	 */
	public void updateTree() {
		// Does nothing while updating is nonzero, and that includes calls made from inside this
		// refresh. The raised counter also makes cycle checks fired by node refreshes return
		// early. Failures of the wrapped run are only logged.
		if (updating == 0) {
			updating++;
			try {
				SwingUtil.invokeAndWait(new Runnable() {
					public void run() {
						// The expansion snapshot and selection path are taken before
						// nodeStructureChanged, because JTree drops the expansion state below a
						// changed node. The nodes themselves stay in place, so the saved path is
						// still valid afterwards.
						TreeSnapshot snap = TreeUtil.makeSnapshot(toolTree);
						Enumeration nodes = root.depthFirstEnumeration();
						while (nodes.hasMoreElements()) {
							OutputMutableTreeNode node = (OutputMutableTreeNode)nodes.nextElement();
							node.refreshNamedObject();
						}
						TreePath selectionPath = toolTree.getSelectionPath();
						getTreeModel().nodeStructureChanged(root);
						TreeUtil.applySnapshot(toolTree, snap);
						toolTree.setSelectionPath(selectionPath);
					}
				});
			} catch (InterruptedException e) {
				AppLogger.logException(e);
			} catch (InvocationTargetException e) {
				AppLogger.logException(e);
			}
			updating--;
		}
	}

	/**
	 * Clears the tree panel.
	 */
	public abstract void clear();

	/**
	 * Creates a control from the given factory. The control allows the user to edit the given
	 * descriptor. The descriptor creates the tools based on its current view of the editted
	 * result.
	 */
	public Component createControl(ControlFactory factory, String name) {
		// Each control, or the ToolControl it provides, gets this panel's name provider, so
		// uniqueness is checked across the whole tree. A null from the factory is returned as is.
		Component ret = null;
		ret = factory.createControl();
		if (ret != null) {
			if (ret instanceof NamedObjectControl) {
				NamedObjectControl control = (NamedObjectControl)ret;
				control.setUniqueNameProvider(nameProvider);
			}
			if (ret instanceof ToolControlProvider) {
				ToolControl toolControl = ((ToolControlProvider)ret).getToolControl();
				if (toolControl != null) {
					toolControl.setUniqueNameProvider(nameProvider);
				}
			}
		}
		return ret;
	}

	/**
	 * Adds a tool node to the tree. If grouping is turned on then a grouping node is also
	 * added (if necessary) to group the tools.
	 */
	public void addTool(Tool tool) {
		if (tool == null)
			return;

		OutputMutableTreeNode node = createNode(tool);

		// Grouping needs both the panel flag and the application preference. Singletons always go
		// to the top level.
		if (allowGrouping && App.groupRelatedTools() && !tool.isSingleton()) {
			// This is not a singleton, and the preferences don't favor
			// a sequential tool list.
			// So add the node as a child of a related descriptor.
			ToolDescriptor d = tool.getDescriptor();
			OutputMutableTreeNode group = getGroup(d);

			if (group == null) {
				// There was no grouping node for this tool,
				// so create one.
				group = createNode(d, d.toString ());
				root.add(group);
			}

			// Now we know where this tool belongs.
			group.add(node);
		} else {
			// Singleton, sequential mode, or something else indicating
			// that the node belongs at top level.
			root.add(node);
		}

		// The tree is refreshed before the selection is set, so the new node is in the displayed
		// model. Listeners are told last.
		updateTree();
		toolTree.setSelectionPath(new TreePath(node.getPath ()));
		addedTool(tool);
	}

	public final OutputMutableTreeNode createNode(Object source) {
		// Each call uses up one counter value for the id.
		return createNode(source, getNewIdentifier());
	}

	protected OutputMutableTreeNode createNode(Object source, String id) {
		OutputMutableTreeNode node = new OutputMutableTreeNode(source, this, id);
		node.addOutputs();
		return node;
	}

	/**
	 * Finds the node with the given user object. If the user object is a named object then
	 * the search for that object is based on the name. If necessary that named object may be
	 * treated as a possible reference and the name of the reference is used. Otherwise
	 * user objects are compared using the equality operators.
	 * 
	 * @param target the user object to find
	 * @return the node holding the given user object, null if not found
	 */
	public OutputMutableTreeNode findNode(Object target) {
		// Per node, in breadth-first order, a node matches by equality with its new or current
		// user object, or else by name. References are only ever matched by equality, never by
		// name, so a reference is not taken for the object it names. The shallowest match wins
		// when names repeat. target must not be null.
		String name = null;
		if (target instanceof NamedObject && !(target instanceof NamedObjectReference)) {
			name = ((NamedObject)target).getName();
		}
		Enumeration enumr = root.breadthFirstEnumeration();
		while (enumr.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)enumr.nextElement();

			Object obj = node.newUserObject();

			if (target.equals(obj) || target.equals(node.getUserObject())) {
				return node;
			} else if (name != null && obj instanceof NamedObject && !(obj instanceof NamedObjectReference)) {
				// This stuff searches for the named objects (other than references)
				// i.e., we are searching for the Tool or Group obj that we want to find.
				NamedObject nob = (NamedObject)obj;
				if (name.equals(nob.getName())) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * The unique name provider for this tree panel.
	 */
	public UniqueNameProvider getUniqueNameProvider() {
		return nameProvider;
	}

	/**
	 * Stale flags are cleared first, so only cycles still present keep the panel from closing.
	 */
	public boolean isOkToClose() {
		clearCycles();
		checkForCycles();
		return !hasCycles();
	}

	/**
	 * When a cycle is found, the node and every tree node on the path are flagged. The error is
	 * shown only when this node goes from unflagged to flagged; a node already flagged returns
	 * true without a message. Always false while updating.
	 */
	public boolean checkForCycle(OutputMutableTreeNode node) {
		// No cycle detection occurs when the updating flag is set.
		if (updating > 0)
			return false;

		Stack cyclePath = cycleFinder.findCycle(node);
		if (cyclePath == null) {
			// Only this node's flag is cleared. Nodes flagged on an earlier path keep their flag
			// until clearCycles.
			node.cycle = false;
		} else {
			if (!node.cycle) {
				node.cycle = true;
				for (Iterator it = cyclePath.iterator(); it.hasNext();) {
					Object next = it.next();
					if (next instanceof OutputMutableTreeNode) {
						OutputMutableTreeNode n = (OutputMutableTreeNode)next;
						n.cycle = true;
					}
				}
				// Don't post this error every time the method is called!
				AppLogger.showMessage(GuiConstants.get("the.object.is.in.a.cyclical.graph.compound", new Object[]{node}), //$NON-NLS-1$
																								 JOptionPane.ERROR_MESSAGE);
			}
		}
		return node.cycle;
	}

	protected void clearCycles() {
		Enumeration enumr = root.breadthFirstEnumeration();
		while (enumr.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)enumr.nextElement();
			node.cycle = false;
		}
	}

	protected boolean hasCycles() {
		Enumeration enumr = root.breadthFirstEnumeration();
		while (enumr.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)enumr.nextElement();
			if (node.cycle)
				return true;
		}
		return false;
	}

	public void checkForCycles() {
		// No cycle detection occurs when the updating flag is set.
		if (updating > 0)
			return;

		// The refresh before the walk brings named objects up to date. The refresh after it shows
		// the new cycle flags.
		updateTree();
		// Leaves are walked in order, and the walk stops at the first one in a cycle, so at most
		// one message is shown per pass. A hidden root that is its own only leaf is skipped.
		OutputMutableTreeNode leaf = (OutputMutableTreeNode)root.getFirstLeaf();
		if (leaf == root && !toolTree.isRootVisible()) {
			leaf = (OutputMutableTreeNode)leaf.getNextLeaf();
		}

		while (leaf != null) {
			if (checkForCycle(leaf))
				break;
			leaf = (OutputMutableTreeNode)leaf.getNextLeaf();
		}
		updateTree();
	}

	/**
	 * @return a new identifier for the next output callback.
	 */
	protected final String getNewIdentifier() {
		// Post-increment: the first id is "0", then "1", and so on per panel.
		return Integer.toString(id++);
	}

	// NamedObjectProvider methods

	public final Iterator<NamedObject> getNamedObjects() {
		// Sorted by name, ignoring case.
		SortableVector<NamedObject> namedObjects = getNamedObjectsVector();
		// getName must not be null. Names differing only in case compare equal, for example "Tool"
		// and "tool".
		namedObjects.sort(new Sorter<NamedObject>() {
			public int compare(NamedObject first, NamedObject second) {
				return first.getName().compareToIgnoreCase(second.getName());
			}
		});
		return namedObjects.iterator();
	}

	protected SortableVector<NamedObject> getNamedObjectsVector() {
		SortableVector<NamedObject> namedObjects = new SortableVector<NamedObject>();
		// Only two levels are collected: the root's object, its children, and the children of
		// ToolDescriptor group nodes. The root is read through newUserObject, the others through
		// getUserObject.
		if (root.newUserObject() instanceof NamedObject) namedObjects.add((NamedObject)root.newUserObject());
		Enumeration<?> nodes = root.children();
		while (nodes.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)nodes.nextElement();
			Object userObject = node.getUserObject();
			if (userObject instanceof NamedObject) {
				namedObjects.add((NamedObject)userObject);
			}
			if (userObject instanceof ToolDescriptor) {
				Enumeration<?> nested = node.children();
				while(nested.hasMoreElements()) {
					node = (OutputMutableTreeNode)nested.nextElement();
					userObject = node.getUserObject();
					if (userObject instanceof NamedObject) {
						namedObjects.add((NamedObject)userObject);
					}
				}
			}
		}
		return namedObjects;
	}

	/////
	// Tool change and descriptor change events
	/////

	/**
	 * Called to install a listener for tool change events. Each added listener is notified
	 * whenever a tool is added or removed or when the tool descriptor for a group of tools
	 * is added or removed.
	 */
	public void addToolChangeListener(ToolChangeListener listener) {
		// The list is created on first use. A listener added twice is notified twice.
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.add(listener);
	}

	/**
	 * Notifies any listeners that a tool was added.
	 * 
	 * @param tool the newly added tool
	 */
	protected void addedTool(Tool tool) {
		if (listeners != null) {
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				ToolChangeListener listener = (ToolChangeListener)it.next();
				listener.addedTool(tool);
			}
		}
	}

	/**
	 * Notifies any listeners that a tool has been added.
	 */
	public void added(OutputMutableTreeNode node) {
		Object o = node.getUserObject();
		if (o instanceof Tool) {
			addedTool((Tool)o);
		} else {
			boolean isDescriptor = o instanceof ToolDescriptor;
		}
	}

	/**
	 * Notifies any listeners that the given tool was removed.
	 */
	protected void removedTool(Tool tool) {
		if (listeners != null) {
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				ToolChangeListener listener = (ToolChangeListener)it.next();
				listener.removedTool(tool);
			}
		}
	}

	/**
	 * Notifies any listeners that the given tool descriptor has been removed.
	 */
	protected void removedToolDescriptor(ToolDescriptor d) {
		if (listeners != null) {
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				ToolChangeListener listener = (ToolChangeListener)it.next();
				listener.removedToolDescriptor(d);
			}
		}
	}

	/**
	 * Notifies any listeners that the given tool was removed or the tool descriptor of a group
	 * of tools was removed.
	 */
	protected void removed(OutputMutableTreeNode node) {
		Object o = node.getUserObject();
		if (o instanceof Tool) {
			removedTool((Tool)o);
		} else if (o instanceof ToolDescriptor) {
			removedToolDescriptor((ToolDescriptor)o);
		}
	}

	/**
	 * Returns true if the two given tools are equivalent in the tree.
	 */
	public boolean areEquivalentTools(Tool first, Tool second) {
		// Identity comparison, symmetric in its arguments. The result is true only when a single
		// node holds one tool as its modified tool and the other as its user object.
		boolean result = false;
		Enumeration enumr = root.breadthFirstEnumeration();
		while (enumr.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)enumr.nextElement();
			if (node.getModifiedTool() == first && node.getUserObject() == second) {
				result = true;
				break;
			} else if (node.getModifiedTool() == second && node.getUserObject() == first) {
				result = true;
				break;
			}
		}
		return result;
	}

	/////
	// Group Utility Methods
	/////

	/**
	 * Searches the root node for a tree node associated with the given tool or descriptor (if
	 * not null).
	 * 
	 * @return the corresponding group node if any; null otherwise.
	 */
	public OutputMutableTreeNode getGroup(ToolDescriptor descriptor) {
		Enumeration enumr = root.children();
		OutputMutableTreeNode node;
		while (enumr.hasMoreElements()) {
			node = (OutputMutableTreeNode)enumr.nextElement();
			// Every root child must have a non-null user object. A null descriptor matches
			// nothing, so null is returned.
			if (node.getUserObject().equals(descriptor)) return node;
		}

		return null;
	}

	/**
	 * Disable the correctness guarantee on the cyclical graph of this tree. This method is
	 * used during tree reconstruction.
	 */
	public void disableUpdating() {
		// Calls nest. Cycle checks resume only after as many enableUpdating calls as there were
		// disableUpdating calls.
		updating++;
	}

	/**
	 * Enable the correctness guarantee on the cyclical graph of the tree. This method is
	 * used after reconstruction is complete, and presumably the cyclical graph has returned
	 * to a valid state.
	 */
	public void enableUpdating() {
		updating--;
	}

	/**
	 * @return true if there are unresolved references in this tree panel.
	 */
	protected boolean hasUnresolvedReferences() {
		Enumeration enumr = root.breadthFirstEnumeration();
		while (enumr.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)enumr.nextElement();
			Object userObject = node.getUserObject();
			if (userObject instanceof NamedObjectReference) {
				NamedObjectReference ref = (NamedObjectReference)userObject;
				// A reference that resolves to no named object counts as unresolved.
				if (ref.getNamedObject() == null) return true;
			}
		}
		return false;
	}

	/**
	 * Returns the current control for this panel.
	 */
	public Component getCurrentControl() {
		// With no selection the control is null, and the default help is used.
		TreePath path = toolTree.getSelectionPath();
		Component control = null;
		if (path != null) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)path.getLastPathComponent();
			control = node.getControl();
		}
		return control;
	}

	protected String getDefaultHelp() {
		return null;
	}

	public String getHelp() {
		Component current = getCurrentControl();
		String help = getDefaultHelp();
		// A HelpProvider's answer replaces the default even when that answer is null.
		if (current instanceof HelpProvider) {
			help = ((HelpProvider)current).getHelp();
		}
		return help;
	}

	public String toString() {
		return getName();
	}

	public void setEnabled(boolean enabled) {
		// Only the tree and its popup are switched. The panel's own enabled state is left
		// unchanged.
		toolTree.setEnabled(enabled);
		toolTree.setPopup(enabled);
	}

}
