/*
 * Supplies the popup menu, double-click action and edit dialogs for an OutputComponent. The popup
 * always offers a modify or view entry. When editing is allowed and the dictionary lists more than
 * one output, a submenu lets the user pick a new target; that opens the dialog for it and, on
 * apply, sets the target with an undo action. In read-only mode, a disabled entry shows the
 * current target. Every dialog path ends in showDialog(JDialog), which snapshots the user method
 * for undo and notifies the viewer on close.
 */
package wizard.rule.gui;

import com.ellelia.gui.ApplyListener;
import com.ellelia.gui.ApplyListenerContainer;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.PopupUtil;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import wizard.WizardConstants;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * The OutputUI class contains a mapping for the
 * {@link wizard.rule.OutputComponent OutputComponent} in the
 * Wizard model as well as methods to handle user-interface issues/modifications.
 */
public abstract class BasicOutputUI extends RuleComponentUI {
    
    /**
     * Compared case-insensitively in setTarget, so choosing a target such as "method" or "METHOD"
     * creates an empty UserMethod when the output has none.
     */
    private static final String NL_METHOD = "Method";
    private static final String STR_VIEW = WizardConstants.get("view");
    protected static final String output = WizardConstants.get("output");

    protected OutputComponent oc;

    /**
     * Intended to be used by subclasses only.
     * 
     * @param c         the OutputComponent
     */
    public BasicOutputUI(FragmentViewer viewer, OutputComponent c, Drawer d) {
        super(viewer, c, d);
        this.oc = c;
    }
    
    public boolean popup(Component invoker, MouseEvent mouse) {
        if (!super.popup(invoker, mouse)) {
            return false;
        }
        String label = null;
        if ((!WizardLicense.isReadOnly())
                && (!viewer.getRuleFragment().getRule().isReadOnly())) {
            // The same dialog opens either way; only the label reflects whether editing is
            // allowed.
            label = STR_MODIFY;
        } else {
            label = STR_VIEW;
        }
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent action)
            {
                showDialog();
            }
        });
        menu.add(item);

        if ((!WizardLicense.isReadOnly())
                && (!viewer.getRuleFragment().getRule().isReadOnly())) {
            Enumeration<String> outputs = getDictionary().getOutputs();

            if (outputs.hasMoreElements()) {
                String t = oc.getTarget();
                // No target submenu is built when the dictionary has no outputs or exactly one.
                if (getDictionary().getOutputCount() > 1) {
                    JMenu outputItem = new JMenu(output);
                    while (outputs.hasMoreElements()) {
                        // Each listener captures its own target string, so every item opens the
                        // dialog for its own output.
                        String target = outputs.nextElement();
                        item = new JMenuItem(target);
                        item.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e)
                            {
                                ApplyListener onApply =
                                    new ApplyListener() {
                                        public void applyPerformed()
                                        {
                                            viewer.addUndoAction(
                                                setTarget(target));
                                        }
                                    };
                                showDialog(onApply, target);
                            }
                        });
                        // The entry matching the current target is disabled, so only a different
                        // output can be chosen.
                        if ( StringUtil.equals(t, target) ) {
                            item.setEnabled(false);
                        }
                        outputItem.add(item);
                    }
                    menu.add(outputItem);
                }
            }
        } else {
            // The read-only submenu appears only for a non-null, non-empty target, and its single
            // entry is disabled.
            if (oc.getTarget() != null && !oc.getTarget().equals("")) {
                item = new JMenuItem(oc.getTarget());
                item.setEnabled(false);
                JMenu outputItem = new JMenu(output);
                outputItem.add(item);
                menu.add(outputItem);
            }
        }

        addStandardMenu(menu);
        // Unlike the other UIs, this menu is shown directly through PopupUtil at the mouse
        // position relative to invoker.
        PopupUtil.show(menu, invoker, mouse.getX(), mouse.getY());
        return true;
    }

    /**
     * The old target and method are captured before any change. If target already equals the
     * current one, nothing changes, but an undo is still returned that does nothing unless the
     * target has since changed. Example: old target "A" with no method, then setTarget("Method")
     * creates a UserMethod and sets the target. Undo sets the target back to "A" and the method
     * back to null.
     */
    protected UndoAction setTarget(final String target) {
        final String oldTarget = oc.getTarget();
        final UserMethod oldMethod = oc.getMethod();
        if (!StringUtil.equals(oc.getTarget(), target)) {
            if (target.equalsIgnoreCase(NL_METHOD) && oc.getMethod() == null) {
                oc.setMethod(new UserMethod());
            }
            oc.setTarget(target);
            viewer.ruleFragmentChanged();
        }
        return new UndoAction() {
            public void fire() {
                if (!StringUtil.equals(oc.getTarget(), oldTarget) ) {
                    oc.setTarget(oldTarget);
                    oc.setMethod(oldMethod);
                }
            }
        };
    }

    /**
     * No read-only check here, so a double click opens the dialog in any mode.
     */
    public void process(MouseEvent e) {
        if (e.getClickCount() == 2) {
            defaultAction(e);
        }
    }

    public void defaultAction(MouseEvent e) {
        showDialog();
    }

    public int getType() {
        return oc.getType();
    }
    
    public void showDialog()
    {
        // The parent branch is set only when both a method and a fragment exist, after the dialog
        // is created and before it is shown.
        JDialog dialog = ModifyOutputDialog.create(oc, viewer);
        if ( oc.getMethod() != null ) {
            if ( oc.getRuleFragment() != null ) {
                oc.getMethod().setParentBranch(oc.getRuleFragment().getRule());
            }
        }
        showDialog(dialog);
    }

    public void showDialog(JDialog dialog)
    {
        // The method is copied before the dialog opens. An undo restoring that copy is pushed
        // right away, whether or not anything is applied later. If the copy fails, the failure is
        // logged, the snapshot is null and no undo is pushed.
        if ( oc.getMethod() != null ) {
            UserMethod tempMethod = null;
            try
            {
                tempMethod = CopyUtil.copy(oc.getMethod());
            } catch (CopyFailedException e)
            {
                AppLogger.logException(e);
            }
            // A separate final variable is needed because tempMethod is reassigned, and the inner
            // classes can only capture an effectively final local.
            final UserMethod oldMethod = tempMethod;
            if ( oldMethod != null ) {
                viewer.addUndoAction(new UndoAction(){
                    public void fire()
                    {
                        oc.setMethod(oldMethod);
                    }
                });
            }
            dialog.addWindowListener(new WindowAdapter(){
                @Override
                public void windowClosed(WindowEvent e)
                {
                    // The viewer is notified when there is no snapshot or the method no longer
                    // equals it.
                    if ( oldMethod == null || !oldMethod.equals(oc.getMethod()) ) {
                        viewer.ruleFragmentChanged();
                    }
                }
            });
        }
        if (dialog instanceof OkCancelDialog) {
            ((OkCancelDialog) dialog).display();
        } else {
            dialog.setVisible(true);
        }
    }

    public void showDialog(ApplyListener onApply,
            final String target)
    {
        JDialog dialog =
            ModifyOutputDialog.create(oc, viewer, target);
        // Both the fragment and the method must be present before the parent branch is set.
        if ( (oc.getRuleFragment() != null) && (oc.getMethod() != null) ) {
            oc.getMethod().setParentBranch(oc.getRuleFragment().getRule());
        }
        // The apply listener is attached only when the dialog supports one; otherwise onApply
        // never runs and the target stays unchanged.
        if ( dialog instanceof ApplyListenerContainer ) {
            ApplyListenerContainer container = (ApplyListenerContainer) dialog;
            container.addApplyListener(onApply);
        }
        showDialog(dialog);
    }

    /**
     * Outputs accept no pasted components.
     */
    protected boolean canAcceptPaste(RuleComponent newComp) {
        return false;
    }
}
