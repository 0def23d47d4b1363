package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.PopupUtil;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.Property;
import wizard.rule.CollectorComponent;
import wizard.rule.LogicComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentPropertyComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleClipboardItem;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * The UI of a property component with an output; fields and fieldTags are the properties its
 * conditions may check and their menu names (see wizard.rule.PropertySorter).
 */
public abstract class BasicParentPropertyUI extends BasicPropertyUI {

    protected ParentPropertyComponent ppc;
    protected Property[] fields = new Property[0];
    protected String[] fieldTags = new String[0];

    public BasicParentPropertyUI(FragmentViewer viewer, ParentPropertyComponent c, Drawer d) {
        super(viewer, c, d);
        ppc = c;
    }

    /**
     * Fills fields and fieldTags; a component without node types offers none.
     */
    protected void _createFields() {
    }

    /**
     * The menu of the conditions the fields offer, added to the popup menu.
     */
    protected void doFields() {
        _createFields();
        if (isModifiable() && fields.length > 0) {
            JMenu fieldMenu = new JMenu(WizardConstants.get("condition"));
            addFieldMenuItems(fieldMenu, null, true);
            menu.add(fieldMenu);
        }
    }

    protected boolean isModifiable() {
        return !WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly();
    }

    /**
     * One item per field: a new condition of that field (comp null), or comp as a condition of
     * that field where comp's property is compatible.
     */
    protected void addFieldMenuItems(JMenu fieldMenu, final PropertyComponent comp, boolean create) {
        for (int i = 0; i < fields.length; i++) {
            final Property p = fields[i];
            if (comp != null && !p.isCompatible(comp.getProperty())) {
                continue;
            }
            JMenuItem item = new JMenuItem(fieldTags[i]);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RuleComponent c;
                    if (comp == null) {
                        c = p.createComponent(ppc.getRuleFragment());
                    } else {
                        comp.setProperty(p);
                        c = comp;
                    }
                    viewer.addUndoAction(addChildComponent(c));
                }
            });
            fieldMenu.add(item);
        }
    }

    /**
     * The clipboard's component as a child of another kind; none by default.
     */
    protected void addPasteAsMenuItems(JMenu pasteAsMenu, RuleComponent comp) {
    }

    protected void addLogicComponentMenu(JPopupMenu popup) {
        if (isModifiable()) {
            JMenu logicMenu = new JMenu(WizardConstants.get("logic"));
            addLogicComponentMenuItems(logicMenu, null);
            popup.add(logicMenu);
        }
    }

    /**
     * One item per logic type: a new logic component of that type, or logic with that type.
     */
    protected void addLogicComponentMenuItems(JMenu logicMenu, final LogicComponent logic) {
        for (int i = 0; i < LogicComponent.types.length; i++) {
            final int type = i;
            JMenuItem item = new JMenuItem(LogicComponent.getTypeName(i));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    LogicComponent c = logic == null ? new LogicComponent(ppc.getRuleFragment()) : logic;
                    c.setType(type);
                    viewer.addUndoAction(addChildComponent(c));
                }
            });
            logicMenu.add(item);
        }
    }

    protected void addCollectorMenu(JPopupMenu popup) {
        if (isModifiable() && ppc.getSetComponent() == null) {
            JMenuItem item = new JMenuItem(STR_CREATE_COLLECTOR);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewer.addUndoAction(addChildComponent(new CollectorComponent(ppc.getRuleFragment())));
                }
            });
            popup.add(item);
        }
    }

    /**
     * Adds c to this component and returns the action that deletes it again.
     */
    protected UndoAction addChildComponent(final RuleComponent c) {
        ppc.addChildComponent(c);
        c.setDirty();
        viewer.ruleFragmentChanged();
        return new UndoAction() {
            public void fire() {
                if (c.getUI() != null) {
                    c.getUI().delete();
                } else {
                    c.getParent().removeChild(c);
                }
            }
        };
    }

    /**
     * Adds the field, paste, paste-as, output, collector and code component items, then shows the
     * menu.
     */
    protected void parentPopup(Component invoker, MouseEvent e, JPopupMenu popup, boolean allowOutput) {
        if (isModifiable()) {
            doFields();
            final RuleComponent pasted = getClipboardComponent();
            if (pasted != null) {
                ActionListener paste = getPasteActionListener();
                if (paste != null) {
                    JMenuItem item = new JMenuItem(STR_PASTE);
                    item.addActionListener(paste);
                    popup.add(item);
                }
                JMenu pasteAsMenu = new JMenu(STR_PASTE_AS);
                addPasteAsMenuItems(pasteAsMenu, pasted);
                if (pasteAsMenu.getItemCount() > 0) {
                    popup.add(pasteAsMenu);
                }
            }
            if (allowOutput && ppc.getOutput() == null) {
                JMenuItem item = new JMenuItem(WizardConstants.get("output"));
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        viewer.addUndoAction(addChildComponent(new OutputComponent(ppc.getRuleFragment())));
                    }
                });
                popup.add(item);
            }
            addCollectorMenu(popup);
            if (this instanceof BasicNodeUI) {
                ((BasicNodeUI) this).addCodeComponentMenuItem(popup);
            }
        }
        PopupUtil.show(popup, invoker, e.getX(), e.getY());
    }

    /**
     * The component on the clipboard, read for this component's fragment, or null.
     */
    protected RuleComponent getClipboardComponent() {
        Transferable t = App.getApp().getClipboard();
        DataFlavor flavor = new RuleClipboardItem().getTransferDataFlavors()[0];
        if (t == null || !t.isDataFlavorSupported(flavor)) {
            return null;
        }
        try {
            return ((RuleClipboardItem) t.getTransferData(flavor)).getComponent(ppc.getRuleFragment(), ppc);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }

    /**
     * Pastes the clipboard's component as a child, where this component accepts it.
     */
    public ActionListener getPasteActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RuleComponent c = getClipboardComponent();
                if (c != null && canAcceptPaste(c)) {
                    viewer.addUndoAction(addChildComponent(c));
                }
            }
        };
    }

    /**
     * Outputs, sets and conditions of a legal property are accepted as children.
     */
    protected boolean canAcceptPaste(RuleComponent c) {
        if (c instanceof OutputComponent || c instanceof SetComponent) {
            return ppc.isChildLegal(c);
        }
        if (c instanceof PropertyComponent && ppc.isChildPropertyLegal(((PropertyComponent) c).getProperty())) {
            return true;
        }
        return super.canAcceptPaste(c);
    }
}
