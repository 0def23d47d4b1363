/*
 * Builds the right-click menu, double-click handling and editing dialogs for a node in the rule
 * view, on top of the parent UI's popup. popup first defers to the superclass. It then adds
 * entries chosen by whether the node is a MethodNodeComponent and whether the license or the rule
 * is read-only, then the standard entries and an indirect toggle, and finally hands the menu to
 * parentPopup. Model edits made from the menu return UndoAction objects, which the listeners pass
 * to the viewer's addUndoAction. Code component entries open a user method dialog and add the new
 * component as a child only once a valid method is applied.
 */
package wizard.rule.gui;

import com.ellelia.gui.ApplyListener;
import com.ellelia.gui.ApplyListenerContainer;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodControl;
import com.ellelia.scripting.UserMethodDialog;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.rule.CodeComponent;
import wizard.rule.LogicComponent;
import wizard.rule.MethodNodeComponent;
import wizard.rule.NodeComponent;
import wizard.rule.PropertySorter;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * The NodeUI class contains a mapping for each node in the
 * {@link wizard.rule.NodeComponent NodeComponent} model as well as
 * methods to handle user-interface issues/modifications.
 */
public abstract class BasicNodeUI extends BasicParentUI {
    /**
     * The NodeComponent associated with this NodeUI.
     */
    protected NodeComponent nc;

    /**
     * Menu labels are looked up once, when the class is initialised, through WizardConstants.
     */
    private static final String STR_VIEW = WizardConstants.get("view");
    private static final String STR_INDIRECT_CHECK = WizardConstants
            .get("indirect.check");
    private static final String STR_DIRECT_CHECK = WizardConstants
            .get("direct.check");
    private static final String STR_CREATE_METHOD = WizardConstants
            .get("create.code.component");
    private static final String STR_METHOD = WizardConstants.get("method");
    private static final String STR_CAPITAL_NODE = WizardConstants
            .get("capital.node");
    private static final String STR_TYPES = WizardConstants.get("types");
    private static final String STR_BOOLEAN = WizardConstants.get("boolean");


    /**
     * Intended to be used by subclasses only.
     * 
     * @param c         the NodeComponent
     */
    public BasicNodeUI(FragmentViewer viewer, NodeComponent c, Drawer d) {
        super(viewer, c, d);
        // nc refers to the same object given to the superclass and keeps its NodeComponent type,
        // so node-specific calls need no cast; by Java rules it is still null while the superclass
        // constructor runs.
        nc = c;
    }
    
    /**
     * Returns a menu item that opens the method's dialog on each click. When that dialog is
     * applied with a valid method, component is added as a child of this node and the resulting
     * undo action is recorded. The component and method are captured once, so every click of the
     * same item reuses the same objects.
     */
    protected JMenuItem getCreateMethodMenuItem(
            final RuleComponent component, 
            final UserMethod method,
            String label)
    {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e)
            {
                final JDialog dialog = method.createDialog(null);
                // The method's parent branch is set to this node's rule only when the node belongs
                // to a fragment, and only after the dialog has been created.
                if ( nc.getRuleFragment() != null ) {
                    method.setParentBranch(nc.getRuleFragment().getRule());
                }
                // If the dialog is not an ApplyListenerContainer, the cast throws and the
                // exception is logged. The dialog is still shown, but without apply handling, so
                // nothing is added.
                try {
                    final ApplyListenerContainer container =
                        (ApplyListenerContainer) dialog;
                    container.addApplyListener(new ApplyListener(){
                        public void applyPerformed()
                        {
                            // The name is refreshed on every apply, even when the control is null
                            // or the method is invalid; only a valid method adds the child.
                            component.updateName();
                            UserMethodControl mc = 
                                ((UserMethodDialog) dialog).getUserMethodControl();
                            if (mc != null) {
                                if (mc.isMethodValid()) {
                                    viewer.addUndoAction(
                                            addChildComponent(component));
                                }
                            }
                        }
                    });
                } catch (ClassCastException badCast) {
                    AppLogger.logException(badCast);
                }
                // OkCancelDialog instances are opened through display(); any other dialog is
                // simply made visible.
                if ( dialog instanceof OkCancelDialog ) {
                    ((OkCancelDialog) dialog).display();
                } else {
                    dialog.setVisible(true);
                }
            }
        });
        return item;
    }

    /*
     * Adds the menu entries for creating code components to the given menu.
     */
    protected void addCodeComponentMenuItem(JPopupMenu menu) {
        // When the dictionary enables method node components, the boolean and node entries go into
        // a submenu labelled STR_CREATE_METHOD. Otherwise only the boolean entry is added,
        // relabelled with that same string.
        JMenu methodMenu = null;
        // New components are built on every call, so each menu build gets its own CodeComponent
        // and MethodNodeComponent.
        CodeComponent codeComp = new CodeComponent(ppc.getRuleFragment());
        JMenuItem boolItem =  getCreateMethodMenuItem(
                codeComp, 
                codeComp.getMethod(), 
                STR_BOOLEAN);
        if (getDictionary().getEnableMethodNodeComponents()) {
            methodMenu = new JMenu(STR_CREATE_METHOD);
            MethodNodeComponent comp = new MethodNodeComponent(
                    ppc.getRuleFragment());
            JMenuItem nodeItem =  getCreateMethodMenuItem(
                    comp, 
                    comp.getMethod(), 
                    STR_CAPITAL_NODE);
            methodMenu.add(boolItem);
            methodMenu.add(nodeItem);
            menu.add(methodMenu);
        } else {
            boolItem.setText(STR_CREATE_METHOD);
            menu.add(boolItem);
        }
    }

    /**
     * allows for modification of the method within a MethodNodeComponent
     */
    public void modifyMethod(final MethodNodeComponent comp)
    {
        // The flag is true when either the license or this viewer's rule is read-only, and it is
        // passed on to createDialog.
        boolean readOnly = 
            WizardLicense.isReadOnly() || 
            viewer.getRuleFragment().getRule().isReadOnly();
        final JDialog dialog = comp.getMethod().createDialog(null, readOnly);
        if ( dialog instanceof OkCancelDialog) {
            ((OkCancelDialog) dialog).display();
        } else {
            dialog.setVisible(true);
        }
        // On close, the component name is refreshed and the viewer is told the fragment changed;
        // no undo action is recorded for edits made here.
        dialog.addWindowListener(new WindowAdapter(){
                @Override
                public void windowClosed(WindowEvent e)
                {
                    comp.updateName();
                    viewer.ruleFragmentChanged();
                }
            }
        );
    }

    /**
     * Fill in the fields and fieldTags arrays.
     * 
     * <p>
     * This is an adaption of the superclass method. It uses a
     * PropertySorter for the node and the viewer's target language.
     */
    protected void _createFields() {
        // The inherited fields and fieldTags arrays are replaced by the sorter's results for the
        // viewer's target language; sort() runs before either getter is read.
        PropertySorter sorter = new PropertySorter(nc, viewer
                .getTargetLanguage());
        sorter.sort();
        fields = sorter.getFields();
        fieldTags = sorter.getFieldTags();
    }

    /**
     * Sets up a popup menu for this NodeComponentUI.
     * 
     * @param invoker   the component that invoked this popup
     * @param e         event data from the invoking mouse event
     */
    public boolean popup(Component invoker, MouseEvent e) {
        // When the superclass declines the popup, nothing is added and false is returned.
        if (!super.popup(invoker, e)) {
            return false;
        }

        // In read-only mode, method nodes get a single view entry; otherwise they get a modify
        // submenu with types and method entries. Other nodes get one modify entry when editable
        // and nothing from this block when read-only.
        if (nc instanceof MethodNodeComponent) {
            if (WizardLicense.isReadOnly() || 
                viewer.getRuleFragment().getRule().isReadOnly()) {
                JMenuItem item = new JMenuItem(STR_VIEW);
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        // Viewing also goes through modifyMethod, which passes the read-only flag
                        // on to the method dialog.
                        MethodNodeComponent mnc =
                            (MethodNodeComponent) nc;
                        modifyMethod(mnc);
                    }                    
                });
                menu.add(item);
            } else {
                JMenu modifyMenu = new JMenu(STR_MODIFY);
                JMenuItem item;
                item=new JMenuItem(STR_TYPES);
                item.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                // A node with no parent is treated as the head node, and the
                                // dialog is told so.
                                boolean modifyingHeadNode = false;
                                if (nc != null) {
                                    if (nc.getParent() == null)
                                        modifyingHeadNode = true;
                                }
                                // Unlike defaultAction, the menu path builds the dialog without a
                                // mouse event.
                                JDialog dlg = new ModifyNodeDialog(nc, viewer,
                                        modifyingHeadNode);
                                dlg.setVisible(true);
                            }
                        });
                modifyMenu.add(item);
                item = new JMenuItem(STR_METHOD);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MethodNodeComponent mnc = (MethodNodeComponent) nc;
                        modifyMethod(mnc);
                    }
                });
                modifyMenu.add(item);
                menu.add(modifyMenu);
            }
        } else {
            if (WizardLicense.isReadOnly() || 
                viewer.getRuleFragment().getRule().isReadOnly()) {
            } else {
                JMenuItem item = new JMenuItem(STR_MODIFY);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        boolean modifyingHeadComp = false;
                        if (nc != null) {
                            if (nc.getParent() == null)
                                modifyingHeadComp = true;
                        }
                        JDialog dlg = new ModifyNodeDialog(nc, viewer,
                                modifyingHeadComp);
                        dlg.setVisible(true);
                    }
                });
                menu.add(item);
            }
        }

        // The non-editing commands for this node type
        addStandardMenu(menu);

        // If this node can be indirect, then add a menu
        // item to allow indirection to be specified
        if (!WizardLicense.isReadOnly() && 
            !viewer.getRuleFragment().getRule().isReadOnly() &&
            nc.canBeIndirect()) {
            // The entry offers the opposite of the current state. An indirect node shows the
            // direct entry, which calls setIndirect(false); a direct node shows the indirect
            // entry, which calls setIndirect(true).
            JMenuItem item;
            if (nc.isIndirect()) {
                item = new JMenuItem(STR_DIRECT_CHECK);
                item.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                viewer.addUndoAction(setIndirect(false));
                            }
                        });
            } else {
                item = new JMenuItem(STR_INDIRECT_CHECK);
                item.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                viewer.addUndoAction(setIndirect(true));
                            }
                        });
            }
            menu.add(item);
        }

        // The assembled menu is handed to parentPopup only after every entry is added, and true
        // reports that the popup was handled.
        parentPopup(invoker, e, menu, true);
        return true;
    }

    /**
     * Only a double click while neither the license nor the rule is read-only opens the modify
     * dialog; every other case does nothing.
     */
    public void process(MouseEvent e) {
        if ((!WizardLicense.isReadOnly()) && 
            (!viewer.getRuleFragment().getRule().isReadOnly())) {
            if (e.getClickCount() == 2) {
                defaultAction(e);
            }
            return;
        }
    }

    /**
     * Activates a dialog for modifying the node.
     * 
     * @param e		the invoking mouse event
     */
    public void defaultAction(MouseEvent e) {
        boolean modifyingHeadNode = false;
        if (nc != null) {
            if (nc.getParent() == null)
                modifyingHeadNode = true;
        }
        // This path passes the invoking mouse event to the dialog, unlike the menu entries.
        JDialog dlg = new ModifyNodeDialog(e, nc, viewer, modifyingHeadNode);
        dlg.setVisible(true);
    }

    /**
     * Accepts pasted logic and method node components; otherwise defers to
     * the superclass.
     */
    protected boolean canAcceptPaste(RuleComponent comp) {
        // Logic and method node components are accepted directly; any other type is decided by the
        // superclass.
        if (comp instanceof LogicComponent || 
            comp instanceof MethodNodeComponent) {
            return true;
        }
        return super.canAcceptPaste(comp);
    }

    /**
     * <p>
     * Sets whether this node performs indirect analysis
     * 
     * @param value
     *            true to set to indirect checking
     */
    protected UndoAction setIndirect(final boolean value) {
        // The change and the viewer notification happen immediately. The returned undo sets the
        // opposite value, so setIndirect(true) yields an undo that calls setIndirect(false). That
        // restores the old state exactly when, as in popup, value differs from the current one.
        nc.setIndirect(value);
        viewer.ruleFragmentChanged();
        return new UndoAction() {
            public void fire() {
                nc.setIndirect(!value);
            }
        };
    }
}
