package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ApplyListener;
import com.ellelia.gui.ApplyListenerContainer;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.OkCancelDialog;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import wizard.rule.UndoAction;

/**
 * The modal OK/Cancel dialog of the modify dialogs: OK applies the edit with an undo action,
 * marks the rule changed and tells the apply listeners; Cancel changes nothing.
 */
abstract class ModifyDialog extends OkCancelDialog implements ApplyListenerContainer {

    protected final FragmentViewer viewer;
    private final Vector applyListeners = new Vector();

    ModifyDialog(FragmentViewer viewer, String title) {
        super(App.getAppConsole(), title, true);
        this.viewer = viewer;
    }

    /**
     * Lays out the content and places the dialog at the mouse, or centred without one.
     */
    protected void init(Component content, MouseEvent e) {
        addContent(content);
        addButtonsPanel();
        pack();
        if (e != null) {
            DialogUtil.positionDialog(e, this);
        } else {
            App.centerDialog(this);
        }
    }

    /**
     * Makes the edit and returns its undo action, or null when the input is refused.
     */
    protected abstract UndoAction apply();

    protected void onOk() {
        UndoAction undo = apply();
        if (undo == null) {
            return;
        }
        viewer.addUndoAction(undo);
        viewer.ruleFragmentChanged();
        callApplyListeners();
        close();
    }

    public void addApplyListener(ApplyListener listener) {
        applyListeners.add(listener);
    }

    public void removeApplyListener(ApplyListener listener) {
        applyListeners.remove(listener);
    }

    public void callApplyListeners() {
        for (int i = 0; i < applyListeners.size(); i++) {
            ((ApplyListener) applyListeners.elementAt(i)).applyPerformed();
        }
    }
}
