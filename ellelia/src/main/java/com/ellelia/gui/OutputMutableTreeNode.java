/*
 * Keeps a Swing tree node for one user object, with an editor component for it, and shows the
 * outputs attached to that object as child nodes. addOutputs reads outputs from an OutputProvider,
 * or from each provider of an OutputProviderProvider, into child nodes and records each as an
 * OwnedObject in targetedOutputs. apply later clears the providers' outputs, reconnects only the
 * records still matched by a child, and pushes control edits. The popup menu offers new tool,
 * sort, delete and add output, and wizard commands add outputs through addNewOutput or
 * addNamedOutput and undo by deleting the node. Children are added through the overridden add,
 * which notifies the panel's DefaultTreeModel, and AddNode wraps adding a node as an undoable
 * AppCommand.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.AppCommand;
import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.file.ClassDescriptor;
import com.ellelia.gui.output.OutputProviderWizardModel;
import com.ellelia.gui.wizard.AddOutputWizardContainerFactory;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingExectuableConfigurationWizardContainerFactory;
import com.ellelia.tool.AggregateOutputProvider;
import com.ellelia.tool.NamedObjectUtil;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolFactory;
import com.ellelia.tool.ToolReference;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NameProvider;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.NamedObjectWrapper;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.Sorter;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree node that keeps track of the outputs connected to its user object.
 */
public class OutputMutableTreeNode extends ActiveMutableTreeNode implements Applyable {
	public static final String NL_GLOBAL_TOOL_ICON = "AddTest";
	/**
	 * Fallback icon name used by getBestIcon when the requested icon lookup returns null.
	 */
	private static final String NL_DEFAULTTOOL = "DefaultTool";
	/**
	 * Shared placeholder meaning the control has not been built yet; getControl() compares against
	 * it by identity to decide whether to create one.
	 */
	protected static final Component UNINIT = new Label();
	protected TreePanel treePanel;
	/**
	 * Editor component for this node: UNINIT until first requested, or null when the user object
	 * is not a ControlFactory.
	 */
	protected Component control;
	/**
	 * Last name computed by toString, kept so a later rename can be detected and pushed to the
	 * tree model.
	 */
	protected String oldName = null;
	protected boolean cycle = false;
	/**
	 * Set by newUserObject; toString uses its name when the control is not a NameProvider.
	 */
	protected Tool modifiedTool = null;
	/**
	 * Name of the NamedOutputProvider that owns this node's output; toString prefixes it, and
	 * hasChild and contains use it to tell apart outputs of different providers.
	 */
	protected String outputSourceName = null;
	/**
	 * Key under which the control is registered as a card in a ToolTreePanel.
	 */
	protected String identifier;
	/**
	 * this is where we store our outputs that are attached to us.
	 */
	protected Vector targetedOutputs = new Vector();

	/**
	 * Swing helper bound to this node; it supplies output configurations and is passed to wizard
	 * model providers.
	 */
	private AddOutputHelper outputHelper;

	/**
	 * Passing UNINIT defers building the control until getControl() is first called.
	 */
	public OutputMutableTreeNode(Object userObject, TreePanel treePanel, String id) {
		this(userObject, treePanel, UNINIT, id);
	}

	public OutputMutableTreeNode(Object object, TreePanel treePanel, Component control, String id) {
		super(object);
		this.treePanel = treePanel;
		this.identifier = id;
		// Null and UNINIT both collapse to UNINIT so the control is built lazily; only a real
		// component is registered as a card right away.
		if (control == null || control == UNINIT) {
			this.control = UNINIT;
		} else {
			this.control = control;
			if (this.treePanel instanceof ToolTreePanel) {
				((ToolTreePanel)this.treePanel).addCard(getIdentifier(), this.control);
			}
		}
		outputHelper = new SwingAddOutputHelper(this);
	}

	/**
	 * Called to transfer (and check syntax) for data from our control into our userObject.
	 */
	public void apply() {
		// Clearing every provider's outputs first means the providers end up holding exactly the
		// outputs reconnected below, so anything not reconnected is dropped.
		if (userObject instanceof OutputProvider) {
			OutputProvider op = (OutputProvider)userObject;
			op.removeOutputs();
		}
		if (userObject instanceof OutputProviderProvider) {
			OutputProviderProvider opp = (OutputProviderProvider)userObject;
			Iterator it = opp.getOutputProviders();
			while (it.hasNext()) {
				OutputProvider op = (OutputProvider)it.next();
				op.removeOutputs();
			}
		}
		// Holds the user objects of the child nodes; each reconnected branch is removed, so
		// whatever remains is a child with no matching record.
		Vector children = getOutputs();
		for (Iterator<OwnedObject> it = targetedOutputs.iterator(); it.hasNext();) {
			OwnedObject owned = it.next();
			// A record whose branch no longer appears as a child with the same source name, for
			// example after its node was deleted, is pruned from targetedOutputs here.
			if (contains(owned)) {
				owned.connect();
				children.remove(owned.branch);
			} else {
				it.remove();
			}
		}
		// Leftover children are only reported when the user object actually provides outputs.
		if (!children.isEmpty() && (userObject instanceof OutputProvider || userObject instanceof OutputProviderProvider)) {
			AppLogger.firewall("Outputs out of sync: " + Util.debugCollection(children));
		}
		// A disabled control's edits are not applied.
		if (control != null &&
			control instanceof Applyable &&
			control.isEnabled()) {
			((Applyable)control).apply();
		}
	}

	/**
	 * We sometimes need to update our NODE without telling the control.  This will do that.
	 */
	public void notifyChanged() {
		// Asks the model to redisplay this node, for example after its name changed.
		DefaultTreeModel treeModel = (DefaultTreeModel)treePanel.getTree().getModel();
		treeModel.nodeChanged(this);
	}

	public Component getControl() {
		// The first call, while control is still UNINIT, builds the control; later calls pass
		// false, which only rebuilds for ToolReference user objects.
		return getControl(control == UNINIT);
	}

	/**
	 * Gives us a hint if it would make sense to recreate the control.
	 */
	protected Component getControl(boolean create) {
		// ControlFactory user objects get a control built by the panel; others get null, which
		// also blocks the later rebuild branch because it requires a non-null control.
		if (create) {
			if (userObject instanceof ControlFactory) {
				control = treePanel.createControl((ControlFactory)userObject, getIdentifier());
			} else {
				control = null;
			}
		} else if (control != null &&
			userObject instanceof com.ellelia.tool.ToolReference) {
			// A ToolReference gets a fresh control on each call, and in a ToolTreePanel the old
			// card is swapped for the new one under the same identifier.
			Component oldControl = control;
			control = treePanel.createControl((ToolReference)userObject, getIdentifier());
			if (treePanel instanceof ToolTreePanel) {
				((ToolTreePanel)treePanel).removeCard(oldControl);
				((ToolTreePanel)treePanel).addCard(getIdentifier(), control);
			}
		}
		// TreePanelUser controls are given the panel and this node on every call, including when
		// the control was not rebuilt.
		if (control instanceof TreePanelUser) {
			((TreePanelUser)control).setTreePanel(treePanel, this);
		}
		return control;
	}

	public final String getIdentifier() {
		return identifier;
	}

	/**
	 * Returns output provider for the object or null.
	 */
	protected static OutputProvider getOutputProvider(Object object) {
		OutputProvider op = null;
		// Unwraps NamedObjectWrapper layers recursively until an OutputProvider is found; any
		// other object yields null.
		if (object instanceof OutputProvider) {
			op = (OutputProvider)object;
		} else if (object instanceof NamedObjectWrapper) {
			NamedObjectWrapper wrapper = (NamedObjectWrapper)object;
			op = getOutputProvider(wrapper.getNamedObject());
		}
		return op;
	}

	/**
	 * Creates the delete menu item which will delete this node (if possible).
	 */
	protected JMenuItem createDeleteMenu() {
		JMenuItem item = new JMenuItem(GuiConstants.get("delete")); //$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deletion goes ahead unless confirmDeletion returns true and the user then
				// declines; with the base confirmDeletion returning false no prompt is shown.
				boolean delete = true;
				if (confirmDeletion()) {
					delete = ToolSetPanel.getDeletionConfirmed(OutputMutableTreeNode.this);
				}
				if (delete) {
					performDeleteAction();
					treePanel.getTree().clearSelection();
					treePanel.clear();
				}
			}
		});
		return item;
	}

	public boolean confirmDeletion() {
		return false;
	}

	protected void performDeleteAction() {
		// When this is the only child under a ToolDescriptor group node, the group node is deleted
		// instead, so no empty group remains; the cast requires the parent to be an
		// OutputMutableTreeNode.
		OutputMutableTreeNode parent = (OutputMutableTreeNode)getParent();
		if (parent != null && parent.getUserObject() instanceof ToolDescriptor && parent.getChildCount() == 1) {
			parent.delete();
		} else {
			delete();
		}
	}

	/**
	 * Add the appropriate additional menu items to the popup menu.
	 */
	protected void addClipboardMenu(JPopupMenu popup) {
		// Delete is offered only for nodes that have a parent and whose allowDelete holds.
		if (isRemovable() && allowDelete()) {
			popup.add(createDeleteMenu());
		}
	}

	/**
	 * Deletes just the tree node.
	 */
	public void delete() {
		// The panel is told first, then the node is detached, and the overridden removeFromParent
		// refreshes the tree.
		treePanel.removed(this);
		removeFromParent();
	}

	/**
	 * Gets the list of popup menu items
	 */
	protected JPopupMenu getPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		// ToolDescriptor nodes get a new-tool item and, when they have at least two children, a
		// sort item.
		if (userObject instanceof ToolDescriptor) {
			final ToolDescriptor descriptor = (ToolDescriptor)userObject;
			JMenuItem item;
			item = new JMenuItem(GuiConstants.get("new.tool")); //$NON-NLS-1$
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Tool newTool = descriptor.createTool();
					// The new tool is named uniquely from the descriptor's string form, configured
					// with the app, then handed to the panel to insert.
					String name = treePanel.getUniqueNameProvider().getUniqueName(descriptor.toString(), newTool);
					newTool.setName(name);
					newTool.configure(App.getApp());
					treePanel.addTool(newTool);
				}
			});
			popup.add(item);
			if (getChildCount() > 1) {
				item = new JMenuItem(GuiConstants.get("sort.by.name")); //$NON-NLS-1$
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						sort();
					}
				});
				popup.add(item);
			}
		}
		addClipboardMenu(popup);
		addOutputConfigurations(popup);
		return popup;
	}

	protected void addOutputConfigurations(JPopupMenu popup) {
		Vector outputConfigurations = getOutputProviderConfigurations();
		// The add-output item is shown when there are output configurations or the wrapped object
		// can supply an add-output wizard model.
		if (outputConfigurations.size() > 0 ||
			getAddOutputWizardModelProvider() != null) {
			addOutputItem(outputConfigurations, popup);
		}
	}

	public TreePanel getPanel() {
		return treePanel;
	}

	protected void addOutputItem(final Vector outputConfigurations, JPopupMenu popup) {
		// Show the icon in the menu item
		JMenuItem outputItem = new JMenuItem(GuiConstants.get("add.output"), App.getAppIcon(NL_GLOBAL_TOOL_ICON));
		// Ctrl+T triggers the same action as clicking the item.
		outputItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
		outputItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showAddOutputMenu(outputConfigurations);
			}
		});
		popup.add(outputItem);
		// The user object may append its own items after the add-output item.
		if (userObject instanceof SpecificPopupMenuProvider) {
			((SpecificPopupMenuProvider)userObject).addSpecificPopupMenuItems(popup);
		}
	}

	public void showAddMenu() {
		showAddOutputMenu(getOutputProviderConfigurations());
	}

	public void showAddOutputMenu(Vector outputConfigurations) {
		Object wizardModel = null;
		CompositeWizardContainerFactory factory = new CompositeWizardContainerFactory(
			new SwingExectuableConfigurationWizardContainerFactory());
		// Configurations take precedence over the wizard model provider; the
		// AddOutputWizardContainerFactory is only added on the provider path, and with neither
		// source no dialog opens.
		if (outputConfigurations.size() > 0) {
			wizardModel = new OutputProviderWizardModel(outputConfigurations);
		} else {
			AddOutputWizardModelProvider provider = getAddOutputWizardModelProvider();
			if (provider != null) {
				wizardModel = provider.getAddOutputWizardModel(outputHelper, null);
				factory.addFactory(new AddOutputWizardContainerFactory());
			}
		}
		if (wizardModel != null) {
			new WizardDialog(App.getAppConsole(), GuiConstants.get("add.output"),
				(WizardModel)wizardModel, factory);
		}
	}

	private AddOutputWizardModelProvider getAddOutputWizardModelProvider() {
		// Only an object wrapped in a NamedObjectWrapper is checked; the user object itself is
		// never treated as the provider.
		if (userObject instanceof NamedObjectWrapper) {
			NamedObject object = ((NamedObjectWrapper)userObject).getNamedObject();
			if (object instanceof AddOutputWizardModelProvider) {
				return (AddOutputWizardModelProvider)object;
			}
		}
		return null;
	}

	protected Vector getOutputProviderConfigurations() {
		return outputHelper.getOutputProviderConfigurations();
	}

	public void setupOutputConfigurations(AggregateOutputProvider aop, Vector ret) {
		outputHelper.setupOutputConfigurations(aop, ret);
	}

	Iterator<NamedObject> getNamedObjects() {
		return treePanel.getNamedObjects();
	}

	WizardCommand createNewOutputWizardCommand(final OutputProvider outputProvider, final Object outputType) {
		// The output is created on the first execute and reused on later executes, so a redo
		// re-adds the same branch; undo only deletes the node, and its targetedOutputs record is
		// pruned on the next apply.
		return new WizardCommand() {
			private OutputMutableTreeNode node;
			private RelocatableBranch output;

			public void execute() {
				if (output == null) {
					output = outputProvider.createOutput(outputType);
				}
				node = addNewOutput(outputProvider, output);
			}

			public void undo(Object summary) {
				if (node != null) {
					node.delete();
				}
			}
		};
	}

	WizardCommand createExistingOutputWizardCommand(final OutputProvider outputProvider, final NamedObject namedObject) {
		return new WizardCommand() {
			private OutputMutableTreeNode node;

			public void execute() {
				// Each execute wraps the existing object in a new reference output; unlike
				// addNewOutput, no Tool configuration step runs.
				RelocatableBranch output = outputProvider.createOutput(new DefaultNamedObjectReference(namedObject));
				node = addNamedOutput(outputProvider, output);
				// Expands whatever path is currently selected in the tree.
				treePanel.getTree().expandPath(treePanel.getTree().getSelectionPath());
				if (node != null) {
					node.updateSourceName(outputProvider);
					DefaultTreeModel model = treePanel.getTreeModel();
					model.nodeChanged(node);
				}
			}

			public void undo(Object summary) {
				if (node != null) {
					node.delete();
				}
			}
		};
	}

	protected Icon findIcon(Object ret) {
		Icon newUserIcon = null;
		// Checks IconNameProvider first, then IconProvider, then ClassDescriptor, whose class
		// gives a default icon name; any other object yields null.
		if (ret instanceof IconNameProvider) {
			newUserIcon = getBestIcon(((IconNameProvider)ret).getIconName());
		} else if (ret instanceof IconProvider) {
			newUserIcon = ((IconProvider)ret).getIcon();
		} else if (ret instanceof ClassDescriptor) {
			Class describedClass = ((ClassDescriptor)ret).getDescribedClass();
			newUserIcon = getBestIcon(IconUtil.getDefaultIconName(describedClass));
		}
		return newUserIcon;
	}

	protected Icon getBestIcon(String iconName) {
		// A null lookup falls back to the default tool icon.
		Icon ret = App.getAppIcon(iconName, false);
		if (ret == null) {
			ret = App.getAppIcon(NL_DEFAULTTOOL);
		}
		return ret;
	}

	protected void setDefaultIcon(IconNameProvider provider, JMenuItem item) {
		item.setIcon(getBestIcon(provider.getIconName()));
	}

	public OutputMutableTreeNode addNewOutput(OutputProvider outputProvider, RelocatableBranch output) {
		OutputMutableTreeNode node = addNamedOutput(outputProvider, output);
		// Configuration runs after addNamedOutput has set the parent branch and a unique name.
		configureNewOutput(output);
		treePanel.getTree().expandPath(treePanel.getTree().getSelectionPath());
		if (node != null) {
			node.updateSourceName(outputProvider);
			DefaultTreeModel model = treePanel.getTreeModel();
			model.nodeChanged(node);
		}
		return node;
	}

	protected void configureNewOutput(RelocatableBranch output) {
		if (output instanceof Tool) {
			Tool tool = (Tool)output;
			tool.configure(App.getApp());
		}
	}

	public void updateSourceName(OutputProvider outputProvider) {
		if (outputProvider instanceof NamedOutputProvider) {
			outputSourceName = ((NamedOutputProvider)outputProvider).getOutputProviderName();
		}
	}

	protected boolean isLegalReference(OutputProvider op, NamedObject nob) {
		// Rejects the object if a child with its name already exists from the same provider (or
		// any child with that name when the provider is unnamed), if NamedObjectUtil rejects it,
		// or if TreePathFinder.find reports it for this node.
		String providerName = null;
		if (op instanceof NamedOutputProvider) {
			providerName = ((NamedOutputProvider)op).getOutputProviderName();
		}
		if (hasChild(nob.getName(), providerName)) {
			return false;
		}
		if (!NamedObjectUtil.isLegalReference(op, nob)) {
			return false;
		}
		if (TreePathFinder.find(nob, this, treePanel)) {
			return false;
		}
		return true;
	}

	public OutputMutableTreeNode addNamedOutput(OutputProvider provider, RelocatableBranch output) {
		OutputMutableTreeNode ret = null;
		// A null output changes nothing and returns null; otherwise the parent branch is set and
		// the record added before naming.
		if (output != null) {
			output.setParentBranch(provider);
			targetedOutputs.add(new OwnedObject(provider, output));
			// References keep their name because they point at another object; other named outputs
			// are renamed through the panel's unique name provider.
			if (output instanceof NamedObject && !(output instanceof NamedObjectReference)) {
				NamedObject namedOutput = (NamedObject)output;
				UniqueNameProvider nameProvider = treePanel.getUniqueNameProvider();
				namedOutput.setName(nameProvider.getUniqueName(namedOutput.getName(), namedOutput));
			}
			OutputMutableTreeNode node = treePanel.createNode(output);
			add(node);
			treePanel.updateTree();
			ret = node;
		}
		return ret;
	}

	/**
	 * Installs all the outputs for the user object.
	 * This includes outputs set up by the {@link OutputProvider}
	 * interface and outputs set up via the {@link OutputProviderProvider}.
	 * This adds items to the {@link #targetedOutputs} collection.
	 * These nodes are only added to the tree and not set up in the tool.
	 * The setup will occur on {@link #apply}
	 */
	public void addOutputs() {
		// OutputProviderProvider is checked first, so an object implementing both interfaces lists
		// only its providers' outputs, although apply clears both.
		if (userObject instanceof OutputProviderProvider) {
			Iterator it = ((OutputProviderProvider)userObject).getOutputProviders();
			while (it.hasNext()) {
				OutputProvider provider = (OutputProvider)it.next();
				addOutputs(provider);
			}
		} else if (userObject instanceof OutputProvider) {
			addOutputs((OutputProvider)userObject);
		}
	}

	public void addOutputs(OutputProvider provider) {
		// Nodes are only created and recorded here; outputs are connected to the tool later by
		// apply.
		for (Iterator outputs = provider.getOutputs(); outputs.hasNext();) {
			RelocatableBranch branch = (RelocatableBranch)outputs.next();
			OutputMutableTreeNode node = treePanel.createNode(branch);
			node.updateSourceName(provider);
			targetedOutputs.add(new OwnedObject(provider, branch));
			add(node);
		}
	}

	public Vector getOutputs() {
		// Returns a new Vector of the children's user objects in child order.
		Vector outputs = new Vector();
		for (Enumeration kids = children(); kids.hasMoreElements();) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)kids.nextElement();
			outputs.addElement(node.getUserObject());
		}
		return outputs;
	}

	protected boolean hasChild(String name, String sourceName) {
		for (Enumeration kids = children(); kids.hasMoreElements();) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)kids.nextElement();
			Object kidUser = node.getUserObject();
			// A null sourceName matches children of any source; otherwise only children with the
			// same outputSourceName count. Example: sourceName "A" ignores a child named "x" whose
			// source is "B".
			if ((kidUser instanceof NamedObject) &&
				((sourceName != null && sourceName.equals(node.outputSourceName)) || (sourceName == null))) {
				NamedObject nob = (NamedObject)kidUser;
				if (name.equals(nob.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null if no modified tool or a configured/cloned version of the tool.
	 */
	public Tool getModifiedTool() {
		return modifiedTool;
	}

	/**
	 * Called after apply in order to get a new user object from us.
	 */
	public Object newUserObject() {
		// Returns the control's new tool for a ToolFactory control, a scratch copy of the tool
		// carrying the control's name for other tool controls, or the unchanged user object.
		try {
			if ((control instanceof ToolControl)
				&& !(userObject instanceof NamedObjectReference)) {
				ToolControl tc = (ToolControl)control;
				if (tc instanceof ToolFactory) {
					modifiedTool = ((ToolFactory)tc).getNewTool();
					return modifiedTool;
				} else if (userObject instanceof Tool) {
					if (modifiedTool == null) {
						Class theClass = userObject.getClass();
						// The scratch instance is created reflectively once with the no-arg
						// constructor and reused on later calls; a failure is logged and the user
						// object returned.
						modifiedTool = (Tool)theClass.newInstance();
					}
					tc.setTool(modifiedTool);
					// Apply the name with the unique name provider turned off.
					UniqueNameProvider provider = tc.getUniqueNameProvider();
					tc.setUniqueNameProvider(null);
					tc.applyName();
					// The control is pointed back at the original tool before its name provider is
					// restored, and the original tool receives the same name as the scratch copy.
					tc.setTool((Tool)userObject);
					tc.setUniqueNameProvider(provider);
					((Tool)userObject).setName(tc.getName());
					return modifiedTool;
				}
			}
		} catch (InstantiationException e) {
			AppLogger.logException(e);
		} catch (IllegalAccessException e) {
			AppLogger.logException(e);
		}
		return userObject;
	}

	public boolean isRemovable() {
		// Only a node without a parent, such as the root, is not removable.
		if (this.getParent() != null) {
			return true;
		}
		return false;
	}

	public void removeFromParent() {
		super.removeFromParent();
		treePanel.updateTree();
	}

	protected int getInsertionIndex(OutputMutableTreeNode newChild) {
		// super.add has already appended the child, so count minus one is its own index;
		// insertNodeInto reinserts it there and fires the insertion event for the JTree.
		return getChildCount() - 1;
	}

	protected void selectAddedNode(TreeNode node) {
		JTree tree = treePanel.getTree();
		int rows = tree.getRowCount();
		// Only rows currently shown are scanned, so a node inside a collapsed branch is not
		// selected.
		for (int i = 0; i < rows; i++) {
			TreePath path = tree.getPathForRow(i);
			Object obj = path.getLastPathComponent();
			if (obj == node) {
				tree.setSelectionRow(i);
				tree.scrollRowToVisible(i);
				return;
			}
		}
	}

	public OutputMutableTreeNode addNode(Object newUserObject) {
		OutputMutableTreeNode node = treePanel.createNode(newUserObject);
		add(node);
		// The parent path is expanded so the new child is visible.
		TreePath thisPath = new TreePath(getPath());
		treePanel.getTree().expandPath(thisPath);
		treePanel.updateTree();
		return node;
	}

	public void add(MutableTreeNode newChild) {
		super.add(newChild);
		DefaultTreeModel model = treePanel.getTreeModel();
		OutputMutableTreeNode kid = (OutputMutableTreeNode)newChild;
		model.insertNodeInto(kid, this, getInsertionIndex(kid));
		// Each added child is checked by the panel for a cycle.
		treePanel.checkForCycle(kid);
	}

	/**
	 * Refresh the tree and control, because someone has changed the underlying source object (e.g. test cases)
	 */
	public void refreshNamedObject() {
		// Only reference user objects are refreshed; other objects are left as they are.
		if (userObject instanceof NamedObjectReference) {
			NamedObjectReference ref = (NamedObjectReference)userObject;
			ref.refresh(treePanel);
		}
	}

	public String toString() {
		String result = null;
		// Name priority is the control's NameProvider name, then modifiedTool's name, then the
		// superclass string. Because the JTree renders through toString, a change found here fires
		// nodeChanged and a cycle check. Example: oldName "a", control now reports "b": oldName
		// becomes "b" and the model is notified.
		if (control instanceof NameProvider) {
			result = ((NameProvider)control).getName();
		} else if (modifiedTool != null) {
			result = modifiedTool.getName();
		} else {
			result = super.toString();
		}
		if (oldName == null) {
			oldName = result;
		} else if (result != null && !result.equals(oldName)) {
			oldName = result;
			treePanel.getTreeModel().nodeChanged(this);
			treePanel.checkForCycle(this);
		}
		if (outputSourceName != null) {
			// Example: source "src" and name "tool" display as "src->tool".
			result = outputSourceName + "->" + result;
		}
		return result;
	}

	boolean contains(OwnedObject object) {
		for (int i = 0; i < getChildCount(); i++) {
			OutputMutableTreeNode node = (OutputMutableTreeNode) getChildAt(i);
			// A child matches when its user object equals the branch and its source name equals
			// the owner's provider name, which is null for owners that are not
			// NamedOutputProviders.
			if (node.getUserObject().equals(object.branch)) {
				String ownerSourceName = null;
				if (object.owner instanceof NamedOutputProvider) {
					ownerSourceName = ((NamedOutputProvider) object.owner).getOutputProviderName();
				}
				if (Util.equals(node.outputSourceName, ownerSourceName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return Returns the outputSourceName.
	 */
	public String getOutputSourceName() {
		return outputSourceName;
	}

	/**
	 * Sort our children alphabetically
	 */
	public void sort() {
		// Children are sorted case-insensitively by their display string, including any source
		// prefix, then removed and re-added through add so each is reinserted into the model in
		// the new order.
		Vector v = new Vector();
		for (int i = 0; i < getChildCount(); i++) {
			v.add(getChildAt(i));
		}
		VectorUtil.sort(v, new Sorter() {
			public int compare(Object a, Object b) {
				return a.toString().compareToIgnoreCase(b.toString());
			}
		});
		removeAllChildren();
		for (int i = 0; i < v.size(); i++) {
			add((MutableTreeNode)v.elementAt(i));
		}
		treePanel.updateTree();
	}

	public boolean allowDelete() {
		// A tool decides for itself; a ToolDescriptor group is deletable only if each child is;
		// any other object is deletable.
		if (userObject instanceof Tool) {
			return ((Tool)userObject).allowDelete();
		} else if (userObject instanceof ToolDescriptor) {
			for (int i = 0; i < getChildCount(); i++) {
				OutputMutableTreeNode node = (OutputMutableTreeNode)getChildAt(i);
				if (!node.allowDelete()) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * AddNode is a helper class that should be used in all cases
	 * where nodes are added to trees.  You should simply call this
	 * with the parent node and the node that you want added.  It will
	 * execute immediately and will be undoable.
	 */
	protected static class AddNode implements AppCommand {
		private Object object;
		/**
		 * Captured at construction so execute can reattach the parent under it if the parent is no
		 * longer its child.
		 */
		private OutputMutableTreeNode grandparent;
		private OutputMutableTreeNode parent;
		private OutputMutableTreeNode node;

		public AddNode(OutputMutableTreeNode parent, Object object) {
			this.object = object;
			this.parent = parent;
			if (parent != null) {
				grandparent = (OutputMutableTreeNode)parent.getParent();
			}
			// The constructor hands itself to the app's doCommand.
			App.getApp().doCommand(this);
		}

		public void execute() {
			if (parent != null) {
				if (grandparent != null && !grandparent.isNodeChild(parent)) {
					grandparent.add(parent);
				}
				// The first execute creates the node via addNode; a redo re-adds the same node and
				// repeats the expand and refresh that addNode would do.
				if (node == null) {
					node = parent.addNode(object);
				} else {
					parent.add(node);
					TreePath thisPath = new TreePath(parent.getPath());
					node.getPanel().getTree().expandPath(thisPath);
					node.getPanel().updateTree();
				}
				// The added node is selected and scrolled into view, if its row is shown.
				parent.selectAddedNode(node);
			}
		}

		public void undo(Object summary) {
			if (node != null) {
				// Selection is cleared before the node is deleted.
				node.getPanel().getTree().clearSelection();
				node.delete();
			}
		}
	}
}
