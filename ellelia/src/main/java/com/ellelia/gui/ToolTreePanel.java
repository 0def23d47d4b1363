package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
This class implements a left-side hierarchical display,
and right-side control panel. All control panels are treated
individually.
@see	TreePanel
*/

public class ToolTreePanel extends TreePanel implements Branch, HelpProvider {

	/**
	 * BorderLayout's center constraint string, used with add(String, Component) when the card
	 * layout is not in use.
	 */
	private static final String NL_CENTER = "Center";

	/**
	 * Card name for the blank panel. It is registered only when both the splitter and the card
	 * layout exist (see addToolPanel). CardLayout.show ignores a name it does not know.
	 */
	protected static final String EMPTY = "<empty panel>";

	/**
	Layout for the tool control panels.
	@see CardLayout */
	protected CardLayout cardLayout;
	/**
	Container for tool control panels.
	@see CardLayout */
	protected JPanel toolPanel;

	protected JSplitPane splitter;

	/**
	Currently displayed tool control. */
	private Component lastCard;

	/**
	Construct a new ToolTreePanel.
	*/
	public ToolTreePanel() { this(true, true); }

	/**
	Construct a new ToolTreePanel.
	*/
	public ToolTreePanel(boolean useSplitter) {
		this(useSplitter, true);
	}

	/**
	Construct a new ToolTreePanel.
	*/
	public ToolTreePanel(boolean useSplitter, boolean useCardLayout) {
		// BorderLayout lets the splitter, added without a constraint (so in the center), fill the
		// whole panel.
		super(new BorderLayout());

		if (useSplitter) {
			splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			add(splitter);
		}

		if (useCardLayout) {
			cardLayout = new CardLayout();
			toolPanel = new JPanel(cardLayout);
		}
		else {
			toolPanel = new JPanel(new BorderLayout());
		}
		toolPanel.setBorder(new EtchedBorder());
		// The border should be drawn on the toolPanel, not on the
		// middle component, as there may not be a middle component.
	}

	/**
	Clear the tool control panel.
	*/
	public void clear() {
		// Without a card layout the shown control is the only child, so removing it blanks the
		// panel. With a card layout every card stays registered and only the blank card is shown.
		if (null == cardLayout) {
			toolPanel.removeAll();
		}
		else {
			cardLayout.show(toolPanel, EMPTY);
		}
		// Cleared so that setEnabled stops reaching the control that was shown.
		lastCard = null;
		toolPanel.revalidate();
		toolPanel.repaint();
	}

	//
	// Initialization routines.
	//

	/**
	This method allows subclasses to override the type of JPanel that holds the
	JTree.
	@return JPanel - the panel to use for example ToolTreePanel uses a HelpfulPanel.
	*/
	protected JPanel createTreePanel() {
		return new HelpfulPanel(new BorderLayout(), this);
	}

	/**
	Initialize this tree panel.
	@return JPanel - the panel containing the tree
	*/
	protected JPanel addTree() {
		JPanel treePanel = super.addTree();
		if (null != splitter) {
			splitter.setLeftComponent(treePanel);
		}
		return treePanel;
	}

	/**
	Initialize this tree panel.
	@param node reference to the root node of the tree
	*/
	protected void init(OutputMutableTreeNode node) {
		// The tool panel and its blank card are put in place before the base class sets up the
		// tree.
		addToolPanel();
		super.init(node);
	}

	/**
	Add the tree selection listener to handle displaying the dialog.
	*/
	protected void addTreeSelectionListener() {
		TreeSelectionListener listener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				// With several nodes selected no single control applies, so the panel is blanked
				// and lastCard is cleared.
				if (toolTree != null && toolTree.getSelectionCount() > 1) {
					if (null == cardLayout) {
						toolPanel.removeAll();
					}
					else {
						cardLayout.show(toolPanel, EMPTY);
					}
					repaint();
					lastCard = null;
					return;
				}

				if (event != null) {
					TreePath path = event.getNewLeadSelectionPath();
					if (path != null) {
						OutputMutableTreeNode n = (OutputMutableTreeNode)path.getLastPathComponent();
						Component card = (n == null) ? null : n.getControl();
						if (n.getUserObject() != null){
							modifyToolControl(n.getUserObject(),card);
						}
						if (cardLayout != null) {
							if ( (n != null) && (card != null) ) {
								// A ToolControlPanel keeps its own preferred size. Other panels
								// take the size of the control being shown.
								if (!(ToolTreePanel.this instanceof ToolControlPanel)) {
									ToolTreePanel.this.setPreferredSize(card.getPreferredSize());
								}
								// showCard looks the card up by the node's identifier, so the
								// control must have been added under that name.
								showCard(n);
							}
							else {
								cardLayout.show(toolPanel, EMPTY);
							}
						}
						else {
							// Without a card layout the panel holds one control at a time, so the
							// previous one is removed before the new one is added.
							toolPanel.removeAll();
							if (card != null) {
								if (doEmbed(card)) {
									toolPanel.add(NL_CENTER, new JScrollPane(card));
								}
								else {
									toolPanel.add(NL_CENTER, card);
								}
								if (!(ToolTreePanel.this instanceof ToolControlPanel)) {
									ToolTreePanel.this.setPreferredSize(card.getPreferredSize());
								}
							}
						}
						// Tracks the shown control so setEnabled can pass the state on to it.
						lastCard = card;
					}
				}

				// Make sure that we've revalidated.
				Component c = getTopLevelAncestor();
				// A JComponent top-level is revalidated at once. Any other container, such as a
				// window, is validated later on the event thread.
				if (c instanceof JComponent) {
					((JComponent)c).revalidate();
					repaint();
				}
				else if (c != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							c.validate();
							repaint();
						}
					});
				}
			} // valueChanged
		};
		toolTree.addTreeSelectionListener(listener);
	} // addTreeSelectionListener

	/**
	<p> Add the tool panel to the component. </p>
	*/
	protected final void addToolPanel() {
		JPanel emptyPanel = new JPanel();
		// Without a splitter the tool panel is not attached here.
		if (null != splitter) {
			if (null != cardLayout) {
				toolPanel.add(EMPTY, emptyPanel);
			}
			splitter.setRightComponent(toolPanel);
		}
	}
	//
	// Card manipulation.
	//

	/**
	<p> Add a card to the card layout. </p>
	@param name card name
	@param card component to show
	*/
	public void addCard(String name, Component card) {
		// This does nothing without a card layout or with a null card. In that mode valueChanged
		// adds controls directly when they are selected.
		if (null == cardLayout) {
			return;
		}
		else if (null == card) {
			return;
		}
		// The same doEmbed decision must hold at removal time, because a wrapped card is found
		// through its JScrollPane.
		if (doEmbed(card)) {
			toolPanel.add(name, new JScrollPane(card));
		}
		else {
			toolPanel.add(name, card);
		}
	}

	/**
	Remove the given card from the card layout.
	@param card control to remove
	*/
	public void removeCard(Component card) {
		if (null == cardLayout) {
			return;
		}
		else if ((card.getParent() != toolPanel) && !doEmbed(card)) {
			return;
		}
		if (doEmbed(card)) {
			Component[] c = toolPanel.getComponents();
			for (int i = 0; i < c.length; i++) {
				if (    (c[i] instanceof JScrollPane)
						&& (    card.equals(((JScrollPane)c[i]).getViewport().getView()))
				   ){
					toolPanel.remove(c[i]);
					cardLayout.removeLayoutComponent(c[i]);
					break;
				}
			}
		}
		else {
			toolPanel.remove(card);
			cardLayout.removeLayoutComponent(card);
		}
		// Forget the removed control so setEnabled does not touch it.
		if (lastCard == card) {
			lastCard = null;
		}
	}

	/**
	Should this card be added to a scroll pane before
	being added to the card layout?
	@return true to add to a scroll pane
	@see ToolControl
	*/
	boolean doEmbed(Component card) {
		// A provider whose control is null is never embedded.
		if (card instanceof ToolControl) {
			return ((ToolControl)card).embedInScrollPane();
		}
		else if (card instanceof ToolControlProvider) {
			ToolControl tc = ((ToolControlProvider)card).getToolControl();
			if ( (null != tc) && (tc.embedInScrollPane()) ) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	<p> Activate the card associated with the given node. </p>
	@param node node with control to be shown
	*/
	public void showCard(OutputMutableTreeNode node) {
		if (null == cardLayout) {	// do nothing
			return;
		}
		// A null node shows the blank card. Otherwise the name must match the one the card was
		// added with.
		String name = (node == null) ? EMPTY : node.getIdentifier();
		cardLayout.show(toolPanel, name);
		resizeDialogIfNecessary();
		lastCard = (node == null) ? null : node.getControl();
	}

	/**
	Hook for resizing a containing dialog when a card is shown.
	Currently does nothing.

	@see	#showCard
	*/
	private void resizeDialogIfNecessary() {
	}


	//
	// Tool creation.
	//

	/**
	Create a new control by invoking the given factory.
	If the panel uses a card layout, the control is added as a card.
	@param factory factory to use
	@param name the name of the control
	@return Component - the new component
	*/
	public Component createControl(ControlFactory factory, String name) {
		Component control = factory.createControl();
		if (null != control) {
			if (control instanceof ToolControl) {
				ToolControl toolControl = (ToolControl)control;
				// The name provider is set before the control becomes a card.
				toolControl.setUniqueNameProvider(nameProvider);
			}
			addCard(name, control);
		}
		return control;
	}

	/**
	Add a new tool to this panel. Related non-singleton tools may be
	grouped under a node for their tool descriptor.
	@param tool the new tool for which the control is to appear
	@see com.ellelia.gui.TreePanel
	*/
	public void addTool(Tool tool) {
		if (null == tool) {
			return;
		}
		OutputMutableTreeNode node = createNode(tool);
		// Related tools share one group node per descriptor. The group is created the first time
		// it is needed and found again through getGroup.
		if ( (allowGrouping) && (App.groupRelatedTools())
				&& (!tool.isSingleton())
		   ){
			ToolDescriptor d = tool.getDescriptor();
			OutputMutableTreeNode group = getGroup(d);
			if (null == group) {
				group = createNode(d, d.toString());
				root.add(group);
			}
			group.add(node);
		}
		else {
			root.add(node);
		}
		updateTree();
		// The new tool is selected and its card shown at once.
		toolTree.setSelectionPath(new TreePath(node.getPath()));
		showCard(node);

		addedTool(tool);
	}

	/**
	Get the tool matching the given class.
	@param aClass is the class of the tool to return
	@return Tool is the tool found. Null is none found.
	*/
	public Tool getTool(Class aClass) {
		Enumeration tools = getTools();
		Tool ret = null;
		while (tools.hasMoreElements()) {
			Tool tool = (Tool)tools.nextElement();
			// Returns the first match in tree order. isInstance also matches subclasses.
			if (aClass.isInstance(tool)) {
				ret = tool;
				break;
			}
		}
		return ret;
	}

	/**
	Return an enumeration of tools contained in this tree.
	*/
	protected Enumeration getTools() {
		// Walks only two levels. A root child is either a tool or a descriptor group of tools; any
		// other node is logged and skipped.
		Vector results = new Vector();
		Enumeration enumr = root.children();
		while (enumr.hasMoreElements()) {
			OutputMutableTreeNode node = (OutputMutableTreeNode)enumr.nextElement();
			Object obj = node.getUserObject();
			if (obj instanceof Tool) {
				results.add(obj);
			}
			else if (obj instanceof ToolDescriptor) {
				Enumeration nested = node.children();
				while (nested.hasMoreElements()) {
					node = (OutputMutableTreeNode)nested.nextElement();
					obj = node.getUserObject();
					if (obj instanceof Tool) {
						results.add(obj);
					}
					else {
						AppLogger.firewall("Unexpected node in group: " + Util.debugString(obj));
					}
				}
			}
			else {
				AppLogger.firewall("Unexpected node: " + Util.debugString(obj));
			}
		}
		return results.elements();
	}

	/**
	Set whether the component should be enabled or not.
	@param enabled boolean
	*/
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (splitter != null) {
			splitter.setEnabled(enabled);
		}
		// Only the shown control gets the new state. Hidden cards keep theirs.
		if (lastCard != null) {
			lastCard.setEnabled(enabled);
		}
	}

	// Hook for subclasses to modify a tool control when its node is selected,
	// before the control is shown.
	public void modifyToolControl(Object tool, Component c){
	}
}
