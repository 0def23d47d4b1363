/*
 * Gives one RuleComponent of a rule tree its on-screen box in a FragmentViewer and delegates the
 * layout and drawing of its child boxes to a Drawer. Colours are chosen from whether the component
 * is enabled, valid and selected. setDimensions and find recurse through the drawer's children.
 * Edit operations (delete, deleteChildren, enable and disable) change the component tree and
 * return UndoAction closures that restore the earlier state. Their *UI variants also call
 * viewer.ruleFragmentChanged() once. Popup menus are built from the same checks, and the
 * nextUI/previousUI links let delete move the selection to a visible predecessor.
 */
package wizard.rule.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.rule.CustomComponent;
import wizard.rule.CustomComponentCode;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.ParentPropertyComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleClipboardItem;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * A base class for drawing rule
 * components and sub-trees. Sub-class instances
 * are created for supporting different components
 * and editor views.
 */
public abstract class RuleComponentUI
implements Drawable, Selectable {

    /**
     * Title and outline colours that signal state: red for invalid, near-white for a disabled
     * title, yellow for valid and unselected, green for selected.
     */
    public static final Color LIGHTER_RED = new Color(255, 100, 100);
    public static final Color SUBTLE_GRAY = new Color(250, 250, 250);
    public static final Color LIGHTER_YELLOW = new Color(255, 255, 100);
    public static final Color LIGHTER_GREEN = new Color(100, 255, 100);

    /**
     * Menu labels are looked up by key once, when the class loads, and are shared by every
     * instance.
     */
    protected static final String STR_MODIFY =
        WizardConstants.get("modify");
    protected static final String STR_CUT =
        WizardConstants.get("cut");
    protected static final String STR_COPY =
        WizardConstants.get("copy");
    protected static final String STR_COPY_CTRL_C =
        WizardConstants.get("copy.ctrlc");
    protected static final String STR_COPY_BRANCH =
        WizardConstants.get("copy.branch");
    protected static final String STR_PASTE =
        WizardConstants.get("paste");
    protected static final String STR_PASTE_AS =
        WizardConstants.get("paste.as");
    protected static final String STR_UNDO =
        WizardConstants.get("undo");
    protected static final String STR_DELETE=
        WizardConstants.get("delete");
    protected static final String STR_DELETE_CHILDREN =
        WizardConstants.get("delete.children");
    protected static final String STR_EDIT =
        WizardConstants.get("edit");
    protected static final String STR_CREATE_COLLECTOR =
        WizardConstants.get("create.collector");
    protected static final String STR_ENABLE_COMPONENTS =
        WizardConstants.get("enable.components");
    protected static final String STR_ENABLE_COMPONENT =
        WizardConstants.get("enable.component");
    protected static final String STR_ENABLE_BRANCH =
        WizardConstants.get("enable.branch");
    protected static final String STR_ENABLE_CHILDREN =
        WizardConstants.get("enable.children");
    protected static final String STR_DISABLE_COMPONENTS =
        WizardConstants.get("disable.components");
    protected static final String STR_DISABLE_COMPONENT =
        WizardConstants.get("disable.component");
    protected static final String STR_DISABLE_BRANCH =
        WizardConstants.get("disable.branch");
    protected static final String STR_DISABLE_CHILDREN =
        WizardConstants.get("disable.children");

    /**
     * A lower bound enforced by setWidth and setMinWidth; the constructor sets it to 0, so there
     * is no floor until setMinWidth raises it.
     */
    protected int minWidth;
    /**
     * Drawer origin
     */
    protected int ox, oy;
    protected int leftOffset;
    /**
     * Lays out and finds this box's bottom and right children; the constructor binds it to this UI
     * through setSubject.
     */
    protected Drawer drawer = null;
    protected FragmentViewer viewer;
    protected RuleComponent component;
    /**
     * Captured only in the constructor from c.getParent(); it is null for the fragment head, and
     * delete branches on that.
     */
    protected PropertyComponent parent;
    /**
     * Set true at construction and again by setDirty.
     */
    protected boolean dirty;
    protected boolean selected;
    /**
     * The width and height of the component
     */
    protected int width, height;
    /**
     * Held apart from width and height and replaced whole by setUIDimension rather than being
     * copied.
     */
    protected Dimension uiDimension;
    protected String defaultToolTip = null;
    /**
     * The popup most recently created by popup(); popup will not replace it while it is showing.
     */
    protected JPopupMenu menu;

    /**
     * Reused on every call, so getBoundingRectangle returns the same object each time and callers
     * that keep it see later updates.
     */
    protected Rectangle boundingRectangle;

    /**
     * Neighbour links; delete walks previousUI backwards to choose the next selection.
     */
    protected RuleComponentUI nextUI;
    protected RuleComponentUI previousUI;

    /**
     * Constructs a UI element for the parameter
     * RuleComponent.
     * @param viewer the fragment viewer this is associated with.
     * @param c rule component
     * @param d drawer
     */
    public RuleComponentUI(FragmentViewer viewer, RuleComponent c, Drawer d) {
        this.viewer = viewer;
        // c must be non-null here, because its parent is read before anything else is assigned.
        parent = c.getParent();
        drawer = d;
        component = c;
        // d must be non-null; the drawer is told which UI it serves before any layout happens.
        drawer.setSubject(this);
        dirty = true;
        selected = false;
        minWidth = 0;
        ox = 0; oy = 0;
        // A fresh Dimension and Rectangle are created so that getUIDimension and
        // getBoundingRectangle never return null before layout.
        uiDimension = new Dimension();
        boundingRectangle = new Rectangle();
    }
    public Color getTitleColor() {
        // Disabled wins over everything else. An enabled, invalid and selected component gets red,
        // because selection is shown in the title only when the component is valid.
        if (!component.isEnabled()) return SUBTLE_GRAY;
        if (isValid()) {
            if (isSelected()) return LIGHTER_GREEN;
            else return LIGHTER_YELLOW;
        }
        else
            return LIGHTER_RED;
    }
    public Color getBodyColor() {
        return Color.white;
    }
    public Color getOutlineColor() {
        // Selection is checked first, so a selected component that is disabled or invalid still
        // gets a green outline.
        if (selected) return LIGHTER_GREEN;
        if (!isEnabled()) return Color.gray;
        if (!isValid()) return LIGHTER_RED;
        return Color.black;
    }
    public Color getConnectorColor() {
        // Connectors ignore selection: gray if disabled, red if invalid, otherwise black.
        if (!isEnabled()) return Color.gray;
        if (!isValid()) return LIGHTER_RED;
        return Color.black;
    }
    public Color getTextColor() {
        if (isEnabled()) return Color.black;
        return Color.gray;
    }
    public final Drawer getDrawer() {
        return drawer;
    }
    public final void setDirty() {
        dirty = true;
    }
    public void doSelect() {}
    /**
     * The base version sizes no box of its own; it only recurses into the bottom children and then
     * the right children. The casts assume the drawer's enumerations hold only RuleComponentUI
     * objects.
     */
    public void setDimensions(Graphics graphics) {
        /* Do not modify dimensions of this drawer here. */
        Enumeration enumr = drawer.getBottomChildren();
        while (enumr.hasMoreElements())
            ((RuleComponentUI) enumr.nextElement()).setDimensions(graphics);
        enumr = drawer.getRightChildren();
        while (enumr.hasMoreElements())
            ((RuleComponentUI) enumr.nextElement()).setDimensions(graphics);
    }
    public final Dimension getSize() {
        // Returns a new Dimension, so callers cannot change width or height through it.
        return new Dimension(width, height);
    }
    public final Dimension unsafeGetSize() {
        // Returns the same values as getSize, also as a fresh copy.
        return new Dimension(width, height);
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public void setMinWidth(int w) {
        // Raises the width right away if it is below the new floor but never shrinks it. With
        // width 40, setMinWidth(60) gives 60; a later setMinWidth(20) leaves 60.
        minWidth = w;
        if (width < minWidth) width = minWidth;
    }
    public final int getMinWidth() {
        return minWidth;
    }
    protected final void setWidth(int width) {
        // Clamps the width to the floor: with minWidth 50, setWidth(30) stores 50 and setWidth(70)
        // stores 70.
        if (minWidth > width) this.width = minWidth;
        else this.width = width;
    }
    protected final void setHeight(int height) {
        this.height = height;
    }
    /**
     * For the head (parent null) it only clears the fragment head. Otherwise it removes the
     * component from the model and from the parent's drawer, moves the selection to the nearest
     * visible predecessor and detaches this UI. The returned undo puts the component back at the
     * same index.
     */
    public UndoAction delete() {

        RuleComponentUI previous = null;

        // previousUI is read only when this box is selected, and only after viewer.runSorter() has
        // run. If the box is not selected, previous stays null, the selection is cleared and
        // nothing is reselected.
        if (isSelected()) {
            viewer.runSorter();
            previous = getPreviousUI();
        }

        // Captured before removal for use by the head-case undo closure.
        final RuleFragment oldFragment =
            component.getRuleFragment();

        // The head case returns early: the selection is not changed, no drawer is touched and the
        // UI stays attached.
        if (parent == null) {
            viewer.getRuleFragment().setHead(null);
            viewer.ruleFragmentChanged();
            return new UndoAction(){
                public void fire() {
                    oldFragment.setHead((NodeComponent) component);
                }
            };

        }

        // The index that removeChild reports is kept so the undo can reinsert the component with
        // addChildComponent(component, index).
        final int index = parent.removeChild(component);
        RuleComponentUI parentUI = parent.getUI();
        // The parent may have no UI yet; in that case only the model removal happens.
        if (parentUI != null) {
            parentUI.getDrawer().removeChild(this);
        }

        // Skips hidden predecessors. For a chain A (visible) <- B (hidden) <- this, A gets the
        // selection; if no predecessor is visible, nothing is selected.
        while (previous != null && !previous.isVisible()) {
            previous = previous.getPreviousUI();
        }

        viewer.clearCurrentSelections();
        if (previous != null) {
            viewer.addCurrentSelection(previous, true);
        }

        // From here on the component has no UI. The undo closure calls viewer.refreshViewer()
        // before reading component.getUI() for scrolling.
        component.setUI(null);

        viewer.ruleFragmentChanged();
        return new UndoAction() {
            public void fire() {
                parent.addChildComponent(component, index);
                viewer.refreshViewer();
                viewer.scrollToComponent(component.getUI(), true);
            }
        };
    }
    /**
     * Each child's delete also calls ruleFragmentChanged, and one more call follows at the end.
     * Every collected child must have a non-null UI.
     */
    public UndoAction deleteChildren() {

        final Vector children = new Vector();
        component.collectChildren(children);
        Iterator iter = children.iterator();
        final Vector undoActions = new Vector();
        while (iter.hasNext()) {
            RuleComponent child = (RuleComponent) iter.next();
            UndoAction action = child.getUI().delete();
            undoActions.add(action);
        }
        viewer.ruleFragmentChanged();
        return new UndoAction() {
            public void fire() {
                // Undo runs in reverse. If the siblings a, b, c are each removed at index 0 in
                // turn, reinserting c, then b, then a at 0 gives a, b, c again.
                for (int i = undoActions.size()-1; i >= 0; i--) {
                    UndoAction action =
                        (UndoAction) undoActions.elementAt(i);
                    action.fire();
                }
            }
        };
    }
    /**
     * Determines whether the parameter component
     * has an outputComponent.
     * @param component the component to test
     * @return true if it contains an outputComponent
     */
    protected boolean hasOutput(RuleComponent component) {
        // Only a ParentPropertyComponent can carry an output component, so any other type answers
        // false.
        if (!(component instanceof ParentPropertyComponent))
            return false;
        OutputComponent oc = ((ParentPropertyComponent) component).getOutput();
        if (oc == null) return false;
        return true;
    }
    /**
     * Determines whether the parameter component
     * has a logicComponent.
     * @param component the component to test
     * @return true if it contains a logicComponent
     */
    protected boolean hasLogicComponent(RuleComponent component) {
        // Only a ParentComponent can carry a logic component.
        if (!(component instanceof ParentComponent))
            return false;
        LogicComponent lc = ((ParentComponent) component).getLogicComponent();
        if (lc == null) return false;
        return true;
    }

    /**
     * Determines whether the parameter component
     * has an enabled outputComponent.
     * @param component the component to test
     * @return true if it has an enabled output component
     */
    protected boolean hasEnabledOutput(RuleComponent component) {
        // Also false when there is no output at all, so false does not mean the output is
        // disabled.
        if (hasOutput(component))
            return ((ParentPropertyComponent) component).getOutput().isEnabled();
        else return false;
    }
    /**
     * Determines whether the parameter component
     * has an disabled outputComponent.
     * @param component the component to test
     * @return true if it has a disabled output component
     */
    protected boolean hasDisabledOutput(RuleComponent component) {
        if (hasOutput(component))
            return !((ParentPropertyComponent) component).getOutput().isEnabled();
        else return false;
    }
    /**
     * Does nothing when the component has no output.
     */
    protected void setOutputAbility(RuleComponent component, boolean b) {
        if (hasOutput(component))
            ((ParentPropertyComponent) component).getOutput().setEnabled(b);
    }

    // component enabling / disabling module
    protected UndoAction disableComponentUI() {
        // The *UI methods apply the change and then notify the viewer once. The plain methods do
        // not notify, so recursive and composed calls notify only through the outermost *UI call.
        UndoAction action = enableComponent(false);
        viewer.ruleFragmentChanged();
        return action;
    }
    protected UndoAction disableComponent() {
        return enableComponent(false);
    }
    protected UndoAction disableChildrenUI() {
        UndoAction action = enableChildren(false);
        viewer.ruleFragmentChanged();
        return action;
    }
    protected UndoAction disableChildren() {
        return enableChildren(false);
    }
    protected UndoAction disableBranchUI() {
        UndoAction action = disableBranch();
        viewer.ruleFragmentChanged();
        return action;
    }
    protected UndoAction disableBranch() {
        // Children are disabled before the component itself. The undo reverses that, restoring the
        // component first and then the children.
        final UndoAction action1 = disableChildren();
        final UndoAction action2 = disableComponent();
        return new UndoAction() {
            public void fire() {
                action2.fire();
                action1.fire();
            }
        };
    }
    // enable the selected portion of the tree
    protected UndoAction enableComponentUI() {
        UndoAction action = enableComponent();
        viewer.ruleFragmentChanged();
        return action;
    }
    protected UndoAction enableComponent() {
        return enableComponent(true);
    }
    protected UndoAction enableChildrenUI() {
        UndoAction action = enableChildren();
        viewer.ruleFragmentChanged();
        return action;
    }
    protected UndoAction enableChildren() {
        return enableChildren(true);
    }
    protected UndoAction enableBranchUI() {
        UndoAction action = enableBranch();
        viewer.ruleFragmentChanged();
        return action;
    }
    protected UndoAction enableBranch() {
        // The component is enabled before its children. The undo restores the children's earlier
        // states first and then the component's.
        final UndoAction action1 = enableComponent();
        final UndoAction action2 = enableChildren();
        return new UndoAction() {
            public void fire() {
                action2.fire();
                action1.fire();
            }
        };
    }
    /**
     * The argument isEnabled tells whether the children of
     * the component will be enabled, or disabled.
     * @param isEnabled true if the children are enabled; false
     * otherwise.
     */
    protected UndoAction enableChildren(boolean isEnabled) {
        // The old states are recorded before anything is changed. The output flag is set directly;
        // the logic component is set only when its UI exists and is visible; then every collected
        // child gets enableBranch or disableBranch, so the change reaches all descendants.
        final OutputComponent oc;
        final boolean oldOutputComponentIsEnabled;
        if (hasOutput(component)) {
            oc = ((ParentPropertyComponent) component).getOutput();
            oldOutputComponentIsEnabled = oc.isEnabled();
            oc.setEnabled(isEnabled);
        }
        else {
            oc = null;
            // The false is never read, because the undo checks oc for null; it only completes the
            // assignment of the final local.
            oldOutputComponentIsEnabled = false;
        }
        final LogicComponent lc;
        final boolean oldLogicComponentIsEnabled;
        if (hasLogicComponent(component)) {
            lc = ((ParentComponent) component).getLogicComponent();
            oldLogicComponentIsEnabled = lc.isEnabled();
            RuleComponentUI lcUI = lc.getUI();
            // A visible logic component is toggled here, while a hidden one is toggled by
            // enableComponent. Within a branch operation it is therefore set at most once, and it
            // is not set at all when it has no UI.
            if (lcUI != null && lcUI.isVisible()) {
                lc.setEnabled(isEnabled);
            }
        }
        else {
            lc = null;
            oldLogicComponentIsEnabled = false;
        }

        Vector children = new Vector();
        component.collectChildren(children);
        Iterator iter = children.iterator();
        Vector undoActions = new Vector();
        while (iter.hasNext()) {
            RuleComponent child = (RuleComponent) iter.next();
            if (isEnabled) {
                undoActions.add(child.getUI().enableBranch());
            } else {
                undoActions.add(child.getUI().disableBranch());
            }
        }
        // Reverses the child actions in opposite order, then restores the output flag and the
        // logic flag. Visibility is checked again at undo time.
        return new UndoAction() {
            public void fire() {
                for (int i = undoActions.size()-1; i >= 0; i--) {
                    UndoAction action =
                        (UndoAction) undoActions.elementAt(i);
                    action.fire();
                }
                if (oc != null)
                    oc.setEnabled(oldOutputComponentIsEnabled);
                if (lc != null) {
                    RuleComponentUI compUI = lc.getUI();
                    if (compUI != null && compUI.isVisible())
                        lc.setEnabled(oldLogicComponentIsEnabled);
                }
            }
        };
    }
    /**
     * The argument isEnabled tells whether the components will
     * be enabled, or disabled. It only works on components that
     * are either LogicComponent or actually part of the rule.
     * @param isEnabled true if the component is enabled
     */
    protected UndoAction enableComponent(boolean isEnabled) {
        // Records both old flags before anything changes so the undo can restore each one on its
        // own.
        final boolean oldCompIsEnabled = component.isEnabled();
        final boolean oldLogicComponentIsEnabled;
        LogicComponent lcCopy = null;
        if (hasLogicComponent(component)) {
            lcCopy = ((ParentComponent) component).getLogicComponent();
            oldLogicComponentIsEnabled = lcCopy.isEnabled();
            // Only a logic component whose UI exists but is hidden is toggled together with its
            // owner here; a visible one is handled by enableChildren.
            if (lcCopy.getUI() != null && !lcCopy.getUI().isVisible()) {
                lcCopy.setEnabled(isEnabled);
            }
        }
        else {
            // Read only when lc is non-null, so this value only completes the assignment of the
            // final local.
            oldLogicComponentIsEnabled = component.isEnabled();
        }
        final LogicComponent lc = lcCopy;
        component.setEnabled(isEnabled);
        return new UndoAction() {
            public void fire() {
                component.setEnabled(oldCompIsEnabled);
                // restore the hidden logic component that was toggled along with this one
                if (lc != null && lc.getUI() != null && !lc.getUI().isVisible())
                    lc.setEnabled(oldLogicComponentIsEnabled);
            }
        };
    }

    private boolean canAddEnableDisableComponentMenu() {
        // Enable and disable menus appear only when the dictionary allows component disabling and
        // the rule is modifiable.
        if (getDictionary().getEnableRuleComponentDisabling() &&
           component.getRuleFragment().getRule().isModifiable())
            return true;
        else
            return false;
    }

    protected void addEnableComponentMenu(JPopupMenu menu) {

        if (!canAddEnableDisableComponentMenu())
            return;

        // Items are gathered into a submenu first. If there is exactly one, that item goes
        // straight into the popup; if there are none, nothing is added.
        JMenu enableComponentMenu = new JMenu(STR_ENABLE_COMPONENTS);

        addEnableComponentMenuItems(enableComponentMenu);

        int itemCount = enableComponentMenu.getItemCount();

        if (itemCount > 0) {
            if (itemCount == 1) {
                menu.add(enableComponentMenu.getItem(0));
            } else {
                menu.add(enableComponentMenu);
            }
        }
    }

    protected void addEnableComponentMenuItems(JMenu enableComponentMenu) {

        JMenuItem item = null;

        // Applies to disabled components that can be deleted or are logic components and that have
        // an enabled parent. This block and the children block below exclude each other, because
        // one needs the component disabled and the other needs it enabled, so the early return
        // loses nothing.
        if ((component.isDeletable() || component instanceof LogicComponent) &&
        !component.isEnabled() && component.hasEnabledParent()) {

            item = new JMenuItem(STR_ENABLE_COMPONENT);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewer.addUndoAction(enableComponentUI());
                }
            });
            enableComponentMenu.add(item);

            // add enable branch only if the component has children
            // and at least one of the children is disabled
            if (!component.hasDisabledChildren())
                return;

            item = new JMenuItem(STR_ENABLE_BRANCH);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewer.addUndoAction(enableBranchUI());
                }
            });
            enableComponentMenu.add(item);
        }

        // An enabled component with at least one disabled child offers only "enable children".
        if (component.isEnabled() &&
            component.hasDisabledChildren()) {

            // add enable children
            item = new JMenuItem(STR_ENABLE_CHILDREN);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewer.addUndoAction(enableChildrenUI());

                }
            });
            enableComponentMenu.add(item);
        }
    }

    protected void addDisableComponentMenu(JPopupMenu menu) {

        if (!canAddEnableDisableComponentMenu())
            return;

        // The same collapse rule as the enable menu: a single item is added flat, several go into
        // a submenu, none adds nothing.
        JMenu disableComponentMenu = new JMenu(STR_DISABLE_COMPONENTS);

        addDisableComponentMenuItems(disableComponentMenu);

        int itemCount = disableComponentMenu.getItemCount();

        if (itemCount > 0) {
            if (itemCount == 1) {
                menu.add(disableComponentMenu.getItem(0));
            } else {
                menu.add(disableComponentMenu);
            }
        }
    }

    protected void addDisableComponentMenuItems(JMenu disableComponentMenu) {

        JMenuItem item = null;

        // An enabled, deletable or logic component with an enabled parent gets exactly one of
        // "disable component" (no enabled children) or "disable branch" (some enabled children).
        if ((component.isDeletable() || component instanceof LogicComponent) &&
            component.isEnabled() && component.hasEnabledParent()) {

            // if the component has some enabled children disable the branch
            if (!component.hasEnabledChildren()) {
                // disable the component
                item = new JMenuItem(STR_DISABLE_COMPONENT);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        viewer.addUndoAction(disableComponentUI());
                    }
                });
                disableComponentMenu.add(item);
            } else {
                // disable the branch
                item = new JMenuItem(STR_DISABLE_BRANCH);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        viewer.addUndoAction(disableBranchUI());
                    }
                });
                disableComponentMenu.add(item);
            }
        }

        // Checked independently of the block above. An enabled component with enabled children
        // therefore gets both "disable branch" and "disable children", which produces a submenu.
        if (component.isEnabled() &&
            component.hasEnabledChildren()) {

            // add disable children
            item = new JMenuItem(STR_DISABLE_CHILDREN);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewer.addUndoAction(disableChildrenUI());
                }
            });
            disableComponentMenu.add(item);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // add menu

    protected void addStandardMenu(JPopupMenu menu) {
        // The order here fixes the order in the popup: edit, then disable, then enable.
        addEditMenu(menu);
        addDisableComponentMenu(menu);
        addEnableComponentMenu(menu);
    }

    protected void addEditMenu(JPopupMenu menu) {
        JMenu editMenu = new JMenu(STR_EDIT);
        addEditMenuItems(editMenu);
        int itemCount = editMenu.getItemCount();
        if (itemCount > 0) {
            if (itemCount == 1) {
                menu.add(editMenu.getItem(0));
            } else {
                menu.add(editMenu);
            }
        }
    }

    protected void addEditMenuItems(JMenu editMenu) {
        JMenuItem item = null;
        // With children there are two copy entries: a copy without children, and a copy of the
        // live component with its branch. Without children there is one copy entry for the live
        // component.
        if (component.hasChildren()) {
            // The clone is made when the menu is built, not when the item is clicked, so changes
            // made in between are not in the copied component.
            final RuleComponent newComponent = (RuleComponent) component.clone();
            newComponent.removeChildren();
            item = new JMenuItem(STR_COPY);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RuleClipboardItem.setClipboard(newComponent);
                }
            });
            editMenu.add(item);
            item = new JMenuItem(STR_COPY_BRANCH);
        }
        else {
            item = new JMenuItem(STR_COPY_CTRL_C);
        }
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RuleClipboardItem.setClipboard(component);
            }
        });
        editMenu.add(item);

        // Cut and the delete items need a license that is not read-only and a rule that is neither
        // read-only nor unmodifiable. Cut places the live component on the clipboard before delete
        // detaches it.
        if (!WizardLicense.isReadOnly() &&
            !component.getRuleFragment().getRule().isReadOnly() &&
            component.getRuleFragment().getRule().isModifiable()) {

            if (component.isDeletable()) {
                item = new JMenuItem(STR_CUT);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        RuleClipboardItem.setClipboard(component);
                        viewer.addUndoAction(delete());
                    }
                });
                editMenu.add(item);

                item = new JMenuItem(STR_DELETE);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        viewer.addUndoAction(delete());
                    }
                });
                editMenu.add(item);
            }
            if (component.hasChildren()) {
                item = new JMenuItem(STR_DELETE_CHILDREN);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        viewer.addUndoAction(deleteChildren());
                    }
                });
                editMenu.add(item);
            }
        }
    }
    public RuleComponentUI find(int x, int y, Graphics g) {
        // isOutside prunes the whole subtree first. The own box spans y from oy -
        // getLeftVertOffset to oy + height - getLeftVertOffset, inclusive. With ox 10, oy 100,
        // width 80 and height 40 it covers x 10..90 and y 80..120; a point outside that box is
        // passed to drawer.find.
        if (this.isOutside(x, y, g))
            return null;
        else
            if (x>=ox && x<=(ox+width) && y>=(oy-getLeftVertOffset(g)) &&
                y<=(oy+height-getLeftVertOffset(g)))
                return this;
            else return drawer.find(x,y,g);
    }
    public final boolean isSelected() {
        return selected;
    }
    public boolean isValid() {
        return component.isValid();
    }
    public boolean isEnabled() {
        return component.isEnabled();
    }
    public void setSelected(boolean v) {
        selected = v;
    }
    abstract void process(MouseEvent me);
    public void defaultAction(MouseEvent me) {}
    public boolean popup(Component invoker, MouseEvent me) {
        // Returns false and keeps the current menu while it is showing. Otherwise it stores a new
        // empty JPopupMenu in menu and returns true.
        if (menu != null && menu.isVisible())
            return false;
        menu = new JPopupMenu();
        return true;
    }
    public String getToolTip() {
        return defaultToolTip;
    }
    /**
     * The title of the component's box, as sized and painted.
     */
    public String getTitle() {
        return component.getName();
    }
    public NodeDictionary getDictionary() {
        return viewer.getRuleFragment().getDictionary();
    }
    /**
     * Returns the component associated with this UI element.
     * @return the component associated with this UI element
     */
    public final RuleComponent getComponent() {
        return component;
    }
    /**
     * Returns the viewer associated with this UI element.
     * @return the viewer associated with this UI element
     */
    public FragmentViewer getViewer() {
        return viewer;
    }
    public RuleViewerUI getRuleViewerUI() {
        return viewer.getUI();
    }
    public void setOrigin(int x, int y) {
        this.ox = x;
        this.oy = y;
    }
    public final int getX() {
        return this.ox;
    }
    public final int getY() {
        return this.oy;
    }
    /**
     * Returns offset of this component from the top left corner of
     * the parent
     */
    public int getDistanceFromTop(Graphics g) {
        return 0;
    }
    public int getDistanceFromLeft(Graphics g) {
        return 0;
    }
    /**
     * The x coordinate of the bottom attachment point
     */
    public int getBottomX(Graphics g) {
        // The horizontal middle of the box: ox 10 and width 80 give 50.
        return ox + width/2;
    }
    public int getBottomY(Graphics g) {
        // The offset is capped by the top height. With height 40 and a top height of 15 this gives
        // oy + 25; with a top height of 30 the cap is 20, giving oy + 20.
        return oy + height - Math.min(height/2, PlainBox.getTopHeight(g));
    }
    public int getRightX(Graphics g) {
        // The last pixel column inside the box, hence the - 1: ox 10 and width 80 give 89.
        return ox + width - 1;
    }
    public int getRightY(Graphics g) {
        return oy;
    }
    public int getUpperHorzOffset(Graphics g) {
        return this.width/2;
    }
    public int getLowerHorzOffset(Graphics g) {
        return this.width/2;
    }
    public int getLeftVertOffset(Graphics g) {
        return this.height/2;
    }
    public int getRightVertOffset(Graphics g) {
        return this.height/2;
    }
    abstract boolean isOutside(int x, int y, Graphics g);
    public RuleComponentUI getParentUI() {
        // Read from the component each time, unlike the parent field, which is fixed at
        // construction.
        if (component != null && component.getParent() != null)
            return component.getParent().getUI();
        else
            return null;
    }
    public final void setUIDimension(Dimension d) {
        uiDimension = d;
    }
    public final Dimension getUIDimension() {
        return uiDimension;
    }
    public boolean isVisible() {
        return true;
    }
    protected boolean canAcceptPaste(RuleComponent newComp) {
        // Only a CustomComponent can be pasted here, and its code decides through appliesTo; every
        // other type is refused.
        if (newComp instanceof CustomComponent) {
            CustomComponentCode code =
            ((CustomComponent) newComp).getCode();
            return code.appliesTo(component);
        }
        else return false;
    }
    
    public ActionListener getPasteActionListener() {
        // The base class offers no paste listener.
        return null;
    }
    
    public Rectangle getBoundingRectangle(Graphics g) {
        boundingRectangle.width = width;
        boundingRectangle.height = height;
        boundingRectangle.x = getX();
        // Uses the same vertical placement as find, so the rectangle's top is oy -
        // getLeftVertOffset.
        boundingRectangle.y = getY() - getLeftVertOffset(g);
        return boundingRectangle;
    }
    
    public RuleComponentUI getNextUI() {
        return nextUI;
    }
    
    /**
     * The link is not made in both directions; the caller must set previousUI on the other node.
     */
    public void setNextUI(RuleComponentUI next) {
        nextUI = next;
    }
    
    public RuleComponentUI getPreviousUI() {
        return previousUI;
    }
    
    public void setPreviousUI(RuleComponentUI previous) {
        previousUI = previous;
    }
    
}
