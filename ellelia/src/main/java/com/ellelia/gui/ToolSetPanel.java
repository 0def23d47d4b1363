/*
 * Builds a Swing tree panel over the tools in a GroupMap. The panel can be limited to tools whose
 * descriptor equals a given one, and lets the user reorder, create and delete tools before they
 * are written back. The full constructor filters and sorts the map's tools, then init builds the
 * tree. When related-tool grouping is on, init nests consecutive tools of a multi-toolbar
 * descriptor under one descriptor node. The up/down and new/delete buttons edit the tree in place.
 * apply then runs doWhileApply, which records the grouped order in the shared multisort and
 * replaces the map's entries with the editable tools from the tree.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.swing.TreeUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.util.AppLogger;
import com.ellelia.util.GroupMap;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.VectorUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Displays a hierarchy of tools - one tool set and multiple tools of the same
 * kind.
 *
 */
public class ToolSetPanel extends ToolTreePanel {

    private static final String NL_DOWN = "down";
    private static final String NL_SOUTH = "South";
    private static final String NL_UP = "up";
    private static final String STR_TOOL = GuiConstants.get("tool");
    private static final String STR_TOOL_GROUP = GuiConstants.get("tool.group");
    private static final String STR_DO_YOU_REALLY = GuiConstants.get("do.you.really.want");
    private static final String STR_REMOVE_TOOL = GuiConstants.get("remove.tool");
    
    protected App app;

    protected JButton up;
    protected JButton down;
    protected JButton newButton;
    protected JButton deleteButton;

    /**
     * Source of the tools shown, read by the constructor and rewritten by doWhileApply.
     */
    protected GroupMap map;
    /**
     * When non-null, only tools with an equal descriptor are shown and the new/delete buttons are
     * not created.
     */
    protected ToolDescriptor descriptor;
	
	/**
	 * Shared sort order from the preferences; when null, both the grouped sort and the order
	 * recording in doWhileApply are skipped.
	 */
	protected ToolSetMultiSort multisort =
		App.getApp().getPreferences().getToolSetMultiSort();

    /**
     * Create a new tool panel
     */
    public ToolSetPanel() {
        this(App.getApp().getPreferences());
    }

    /**
     * Create a new tool panel
     */
    public ToolSetPanel(Preferences prefs) {
        // Unfiltered panel over the preferences' complete tool map, with tabs.
        this(prefs.getApp(), prefs.getCompleteTools(), null, true);
    }

    /**
     * Create a new tool panel
     */
    public ToolSetPanel(boolean useTabs) {
        this(App.getApp(), App.getApp().getPreferences().getCompleteTools(),
            null, useTabs);
    }

    /**
     * Create a new tool panel
     */
    public ToolSetPanel(GroupMap map, ToolDescriptor descriptor) {
        this(map, descriptor, true);
    }

    /**
     * Create a new tool panel
     */
    public ToolSetPanel(GroupMap map, ToolDescriptor descriptor, boolean useTabs) {
        this(App.getApp(), map, descriptor, useTabs);
    }

    /**
     * Create a new tool panel of the specified tool type; or if null, for
     * all types.
     */
    public ToolSetPanel(App app, GroupMap map, ToolDescriptor descriptor,
						boolean useTabs) {
        super(true, useTabs);

        this.app = app;
        this.map = map;
        this.descriptor = descriptor;

        Iterator it = map.values().iterator();

        // Tools whose descriptor is null never match a filter, so they are dropped from a filtered
        // panel.
        if(descriptor != null) {
            Vector v = new Vector();
            while(it.hasNext()) {
                Tool tool = (Tool) it.next();

                ToolDescriptor d = tool.getDescriptor();

                if((d != null) && d.equals(descriptor)) {
                    v.add(tool);
                }
            }

            it = v.iterator();
        }

		// Copies whichever iterator is in effect (filtered or the map's own) into a Vector so it
		// can be sorted.
		Vector v = new Vector();

		while(it.hasNext()) {
			Object o = it.next();

			v.add(o);
		}

		// Grouping in init only joins adjacent tools, so the multisort comparator must place tools
		// of one descriptor next to each other; without grouping, a plain string sort is enough.
		if (!allowGrouping || App.groupRelatedTools() == false ||
			multisort == null) {
			VectorUtil.sort(v, VectorUtil.STRING_SORTER);
		}
		else {
			VectorUtil.sort(v, new Sorter() {
				public int compare(Object a, Object b) {
					return multisort.compareTools((Tool)a, (Tool)b);
				}			
			});
		}

        init(v.iterator());
	}

    protected final void init(Iterator it) {
        // The counter is raised while nodes are added and lowered before checkForCycles and the
        // initial selection.
        updating++;

        super.init(createNode(GuiConstants.get("tools")));

        toolTree.setRootVisible(false);

        if(descriptor == null) {
            addButtons();
        }

		if (App.groupRelatedTools()) {
			ToolDescriptor lastDescriptor = null;
			OutputMutableTreeNode last = null;

			while(it.hasNext()) {
				Tool tool = (Tool) it.next();
		
				ToolDescriptor descriptor = tool.getDescriptor();
	
				// Descriptors are compared by identity and only against the open group, so tools
				// join a group only while they are consecutive. Example: sorted A1, A2 (multiple),
				// B (single), A3 (multiple) gives a group A holding A1 and A2, B at the root, then
				// a second group A holding A3.
				if ((last != null) && (descriptor == lastDescriptor)) {
	
					last.add(createNode(tool));
				}
				else if ((descriptor != null) &&
						 (descriptor.getToolBarConstraints() == ToolDescriptor.TOOLBAR_MULTIPLE)) {
	
					// Tools that may exist many times are grouped under a
					// node for their descriptor.
					OutputMutableTreeNode node =
						createNode(descriptor, descriptor.toString());
	
					lastDescriptor = descriptor;
	
					node.add(createNode(tool));
					root.add(node);
					last = node;
				}
				else {
					root.add(createNode(tool));
					// Closing the group here makes the next multiple tool start a fresh group
					// node, even if it shares the earlier descriptor.
					last = null;
				}
			}
		}
		else {
			while(it.hasNext()) {
				Tool tool = (Tool) it.next();
				root.add(createNode(tool));
			}
		}

        TreeUtil.expand(toolTree);

        updating--;

        checkForCycles();

		OutputMutableTreeNode selectMe = null;

		// Selects the first top-level node, tool or group, so the panel opens with content; an
		// empty tree leaves nothing selected.
		if (root.getChildCount() > 0) {
			selectMe = (OutputMutableTreeNode) root.getChildAt(0);
		}

		if (selectMe != null) {
			toolTree.setSelectionPath(new TreePath(selectMe.getPath()));
		}
	}

    protected JPanel addTree() {
        return addTree(true);
    }

    protected JPanel addTree(boolean showUpDownButtons) {
        JPanel p2 = super.addTree();

        if(showUpDownButtons) {
            JPanel p = new JPanel();

            // Uses a text label when no icon is available.
            Icon icon = app.getIcon(NL_UP);

            if(icon == null) {
                up = new JButton(GuiConstants.get("move.up"));
            } else {
                up = new JButton(icon);
            }

            up.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TreePath path = toolTree.getSelectionPath();

                    if(path != null) {
                        // The hidden root counts in the path, so 2 means a top-level node and 3
                        // means a tool inside a group; deeper selections are ignored.
                        if((path.getPathCount() != 2) &&
							(path.getPathCount() != 3)) {
                            return;
                        }

                        OutputMutableTreeNode node = 
							(OutputMutableTreeNode)
							path.getLastPathComponent();

                        OutputMutableTreeNode parent = 
							(OutputMutableTreeNode)
							node.getParent();

                        int index = parent.getIndex(node);

                        // Index 0 cannot move up; otherwise the node is re-inserted one slot
                        // earlier, e.g. index 2 becomes 1.
                        if(index > 0) {
                            parent.insert(node, index - 1);

                            // After the tree refresh, the moved node is reselected and scrolled
                            // into view so repeated clicks keep moving the same node.
                            updateTree();

                            path = new TreePath(node.getPath());
                            toolTree.setSelectionPath(path);
                            toolTree.scrollPathToVisible(path);
                        }
                    }
                }
            });

            up.setEnabled(false);

            icon = app.getIcon(NL_DOWN);

            if(icon == null) {
                down = new JButton(GuiConstants.get("move.down"));
            } else {
                down = new JButton(icon);
            }

            down.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TreePath path = toolTree.getSelectionPath();

                    if(path != null) {
                        if((path.getPathCount() != 2) &&
								(path.getPathCount() != 3)) {
                            return;
                        }

                        OutputMutableTreeNode node = 
							(OutputMutableTreeNode)
							path.getLastPathComponent();

                        OutputMutableTreeNode parent = 
							(OutputMutableTreeNode)
							node.getParent();

                        int index = parent.getIndex(node);

                        // The last child cannot move down. With 3 children, index 2 equals
                        // childCount - 1 and is skipped.
                        if((index >= 0) && (index < parent.getChildCount() - 1)) {
                            parent.insert(node, index + 1);

                            updateTree();

                            path = new TreePath(node.getPath());
                            toolTree.setSelectionPath(path);
                            toolTree.scrollPathToVisible(path);
                        }
                    }
                }
            });

            down.setEnabled(false);

            // Up/down are enabled only for a tool inside a descriptor group, and only in the
            // directions that have a neighbour. The delete button follows the selected node's
            // allowDelete and is disabled when the selection is cleared.
            TreeSelectionListener l = new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent event) {
                    TreePath path = event.getNewLeadSelectionPath();

                    boolean enableUp = false;
                    boolean enableDown = false;

                    if(path != null) {
                        OutputMutableTreeNode n = 
							(OutputMutableTreeNode)
							path.getLastPathComponent();

                        if(deleteButton != null) {
                            deleteButton.setEnabled(n.allowDelete());
                        }

                        int pathCount = path.getPathCount();

                        if(path.getPathCount() == 3) {
                            OutputMutableTreeNode node = 
								(OutputMutableTreeNode)
								path.getLastPathComponent();

                            OutputMutableTreeNode parent = 
								(OutputMutableTreeNode)
								node.getParent();

                            if(parent.getUserObject() instanceof
                                    ToolDescriptor) {
                                int index = parent.getIndex(node);

                                if(index > 0) {
                                    enableUp = true;
                                }

                                if((index >= 0) &&
									(index < parent.getChildCount() - 1)) {
                                    enableDown = true;
                                }
                            }
                        }
                    } else {
                        if(deleteButton != null) {
                            deleteButton.setEnabled(false);
                        }
                    }

                    // Runs on every selection change, so leaving a grouped tool disables both
                    // buttons again.
                    up.setEnabled(enableUp);
                    down.setEnabled(enableDown);
                }
            };

            toolTree.addTreeSelectionListener(l);

            p.add(up);
            p.add(down);
            p2.add(NL_SOUTH, p);
        }

        return p2;
    }

    protected final void addButtons() {
        newButton = new JButton(GuiConstants.get("new"));
        deleteButton = new JButton(GuiConstants.get("delete"));

        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no descriptor, the user picks a tool type from a dialog; with one, a tool
                // of that type is created directly.
                if(descriptor == null) {
                    add();
                } else {
                    add(descriptor);
                }
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OutputMutableTreeNode node = null;

                TreePath path = toolTree.getSelectionPath();

                if(path != null) {
                    node = (OutputMutableTreeNode) path.getLastPathComponent();
                }

				// With nothing selected, node is null and the prompt carries no name; delete then
				// does nothing because the selection path is null.
				if (getDeletionConfirmed(node)) {
					delete();
				}
            }
        });

        JPanel p = new JPanel();

        p.add(newButton);
        p.add(deleteButton);

        add(NL_SOUTH, p);
    }

	/**
	 * Takes the name from a tool node or from a descriptor group's text, and phrases descriptor
	 * nodes as a tool group.
	 */
	public static boolean getDeletionConfirmed(OutputMutableTreeNode node) {
		Object o = null;
		
		if (node != null) {
			o = node.getUserObject();
		}
		
		String name = null;
		
		if (o instanceof Tool) {
			Tool t = (Tool) o;

			name = t.getName();
		}
		else if (o instanceof ToolDescriptor) {
			name = o.toString();
		}
		
		return getDeletionConfirmed(name, (o instanceof ToolDescriptor));
	}
	
	public static boolean getDeletionConfirmed(String name) {
		return getDeletionConfirmed(name, false);
	}

	private static boolean getDeletionConfirmed(String name,
												boolean isGroup) {
		// Example: name "Grep" and isGroup false give STR_DO_YOU_REALLY + " \"Grep\" " + STR_TOOL.
		String msg = STR_DO_YOU_REALLY + " ";

		if (name != null) {
			msg += ("\"" + name + "\" " );
		}
		
		if (isGroup) {
			msg += STR_TOOL_GROUP;
		}
		else {
			msg += STR_TOOL;
		}
			
        // Only an explicit Yes confirms; No or closing the dialog returns false.
        if(JOptionPane.showConfirmDialog(App.getAppConsole(), msg,
                STR_REMOVE_TOOL,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            return true;				
        }

		return false;
	}

    protected void add() {
        Vector v = new Vector();

        // Without a ToolManager feature, the dialog is shown with an empty list.
        ToolManager manager = 
			app.getFeature(ToolManager.class);

        if(manager != null) {
            Iterator it = manager.getToolDescriptors();

            while(it.hasNext()) {
                ToolDescriptor td = (ToolDescriptor) it.next();

                int constraints = td.getToolBarConstraints();

                boolean add = true;

                // TOOLBAR_NONE is never offered; TOOLBAR_SINGLE is offered only while no tool of
                // that class exists; any other value is always offered.
                switch(constraints) {
                    case ToolDescriptor.TOOLBAR_NONE:
                        add = false;
                        break;

                    case ToolDescriptor.TOOLBAR_SINGLE: {
                            Tool t = getTool(td.getDescribedClass());

                            if(t != null) {
                                add = false;
                            }

                            break;
                        }
                }

                if(add) {
                    v.addElement(td);
                }
            }
        }

        Dialog dialog = null;

		// Walks up the container chain so the new-tool dialog is owned by the nearest enclosing
		// Dialog; failing that, by the application console.
		for(Container parent = getParent(); parent != null;
				parent = parent.getParent()) {
			if(parent instanceof Dialog) {
				dialog = (Dialog) parent;

				break;
			}
		}

		NewToolsDialog d = null;

		if(dialog != null) {
            d = NewToolsDialog.showDialog(dialog, GuiConstants.get("new.tool"),
                    v);
        } else {
            d = NewToolsDialog.showDialog(App.getAppConsole(),
                    GuiConstants.get("new.tool"), v);
        }

		// A null result means no type was chosen, and nothing is created.
		ToolDescriptor td = d.getSelectedTool();

		if(td != null) {
			add(td);
		}
	}

    /**
     * The parent branch is set before the unique name is derived from the descriptor's text; the
     * tool is then configured and handed to addTool.
     */
    protected void add(ToolDescriptor td) {
        Tool tool = td.createTool();

        tool.setParentBranch(App.getApp().getPreferences());

        String name = getUniqueNameProvider().getUniqueName(td.toString(), tool);

        tool.setName(name);
        tool.configure(app);

        addTool(tool);
    }

    protected void delete() {
        TreePath path = toolTree.getSelectionPath();

        if(path != null) {
            OutputMutableTreeNode node = (OutputMutableTreeNode)path
					.getLastPathComponent();

            OutputMutableTreeNode parent = 
				(OutputMutableTreeNode) node.getParent();
            
            Object o = node.getUserObject();
            
            // Tools that refuse deletion stay in the tree without any message.
            if (o instanceof Tool) {
            	Tool t = (Tool) o;
            	
            	if (t.allowDelete() == false) {
					return;
            	}
            }

            // Deleting the only tool in a group removes the whole group node instead, so no empty
            // group remains; removedToolDescriptor is then reported for it.
            if((parent != null) && parent.getUserObject() instanceof ToolDescriptor) {
                if(parent.getChildCount() == 1) {
                    node = parent;
                    parent = (OutputMutableTreeNode) node.getParent();
                }
            }

            o = node.getUserObject();

            if(o instanceof Tool) {
                removedTool((Tool) o);
            } else if(o instanceof ToolDescriptor) {
                removedToolDescriptor((ToolDescriptor) o);
            }

            // The tree changes only when the node has a parent; the editor is then cleared, the
            // selection reset and the tree refreshed.
            if(parent != null) {
                parent.remove(node);

                clear();
                toolTree.setSelectionPath(null);
                updateTree();
            }
        }
    }

    public void apply() {
        super.apply();

		doWhileApply();
    }

	protected void doWhileApply() {

		// A filtered panel resets only its own descriptor's entry to an empty list; an unfiltered
		// panel clears all entries before the runs are re-recorded below.
		if (allowGrouping && App.groupRelatedTools() && multisort != null) {
			if (descriptor != null) {
				multisort.addMultiSort(descriptor.toString(), new Vector());
			}
			else {
				multisort.clearMultiSort();
			}
		}

        Vector newTools = new Vector();

        Enumeration en = getTools();

		String lastKey = null;
		Vector lastV = null;

        while(en.hasMoreElements()) {
            Tool tool = (Tool) en.nextElement();

			if (allowGrouping && App.groupRelatedTools() &&
				multisort != null) {

				String key = null;

				// Singleton tools and tools without a descriptor get a null key, which ends any
				// current run.
				if (tool.isSingleton() == false) {
					ToolDescriptor d = tool.getDescriptor();
		
					if (d == null) {
						key = null;
					}
					else {
						key = d.toString();
					}
				}

				// A key change starts a new Vector, registered with multisort on its first name;
				// later names go into the same Vector. Example: X1, X2, S (singleton), X3 record
				// [X1, X2] under "X", then register [X3] under "X" again.
				if (StringUtil.equals(lastKey, key) == false) {
					lastKey = key;

					if (lastKey == null) {
						lastV = null;
					}
					else {
						lastV = new Vector();
					}
				}

				if (lastV != null) {
					lastV.add(tool.getName());

					if (lastV.size() == 1) {
						multisort.addMultiSort(lastKey, lastV);
					}
				}
			}

			// only editable tools are re-added, so inherited tools are
			// preserved
			if (map.isValueEditable(tool)) {
				newTools.add(tool);
			}
        }

        // A filtered panel removes only the map's own entries with its descriptor; an unfiltered
        // one calls clearOne. Both then put the editable tools back by name.
        if(descriptor != null) {
            Iterator it = map.immediateValues().iterator();

            while(it.hasNext()) {
                Tool tool = (Tool) it.next();

                ToolDescriptor d = tool.getDescriptor();

                if((d != null) && d.equals(descriptor)) {
                    it.remove();
                }				
            }
        } else {
            map.clearOne();
        }

        Iterator it = newTools.iterator();

        while(it.hasNext()) {
            Tool tool = (Tool) it.next();
            
            map.put(tool.getName(), tool);
        }

        // Runs after the map holds the edited tools.
        App.refreshAppNamedObjects();
	}

    public boolean isOkToClose() {
        // Closing also requires hasUnresolvedReferences to report false.
        if(super.isOkToClose() && !hasUnresolvedReferences()) {
            return true;
        }

        return false;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if(up != null) {
            up.setEnabled(enabled);
        }

        if(down != null) {
            down.setEnabled(enabled);
        }

        if(newButton != null) {
            newButton.setEnabled(enabled);
        }

        if(deleteButton != null) {
            // Re-enabling the delete button also requires a selection whose node allows deletion;
            // up and down are switched without looking at the selection.
            if(enabled) {
                TreePath path = toolTree.getSelectionPath();

                if(path == null) {
                    enabled = false;
                } else {
                    OutputMutableTreeNode n = 
							(OutputMutableTreeNode)
							path.getLastPathComponent();

                    enabled = n.allowDelete();
                }
            }

            deleteButton.setEnabled(enabled);
		}
    }

    public void adjustSize() {
        // Gives the tree a third of the split width.
        splitter.setDividerLocation(0.333);
    }
	
    /**
     * Get the SortableVector of this panel, of the NamedObjects, used for
     * ScopeEntity population
     */
    @SuppressWarnings("unchecked")
	protected SortableVector getNamedObjectsVector() {
        // With a descriptor, tools of other descriptors, or with none, are added to the
        // superclass's list, so named objects are not limited to the shown kind.
        SortableVector v = super.getNamedObjectsVector();

        if(descriptor != null) {
            Iterator it = map.values().iterator();

            while(it.hasNext()) {
                Tool tool = (Tool) it.next();

                ToolDescriptor d = tool.getDescriptor();

                if((d != null) && d.equals(descriptor)) {
                } else {
                    v.add(tool);
                }
            }
        }

        return v;
    }
    
    public ActiveTree createActiveTree(OutputMutableTreeNode root) {
    	// Read once when the tree is created; later changes to the map's setting don't relabel
    	// this tree.
    	final boolean showGroupware = map.showGroupware();
    	return new ActiveTree(root) {
            public String convertValueToText(Object value, boolean selected,
                    boolean expanded, boolean leaf, int row,
                    boolean hasFocus) {

				if (showGroupware) {
	                OutputMutableTreeNode node = (OutputMutableTreeNode) value;
	
	                Object o = node.getUserObject();
	
	                if(o instanceof Tool) {
	                    // Only while groupware is shown, a non-editable tool's label is wrapped in
	                    // the "toolname.inherited" message.
	                    if(!map.isValueEditable(o)) {
	                        Object[] obj = new String[] { value.toString() };
	
	                        return GuiConstants.get("toolname.inherited", obj);
	                    }
	                }
				}
				
                return value.toString();
            }
        };
    }

    public void modifyToolControl(Object o, Component c) {
        if(o instanceof Tool) {
            Tool t = (Tool)o;

            // The editor of a non-editable tool is locked through Lockable; other component types
            // are logged and disabled, and a null component is skipped.
            if(!map.isValueEditable(t)) {
				if (c instanceof Lockable) {
					((Lockable) c).lock();
				}
                else {
					if (c != null) {
						AppLogger.firewall(c.getClass().getName() +
										   " should implement Lockable");
						c.setEnabled(false);
					}
				}
            }
        }
    }

    protected OutputMutableTreeNode createNode(Object object, String s) {
        // Nodes made here return true from confirmDeletion.
        OutputMutableTreeNode node = new OutputMutableTreeNode(object, this, s) {
            public boolean confirmDeletion() {
                return true;
            }
        };

        node.addOutputs();

        return node;
    }
}
