package wizard.rule.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import wizard.WizardConstants;
import wizard.rule.OutputComponent;
import wizard.rule.UndoAction;

/**
 * Edits the text of an output; for the target Method a button opens the output's method.
 * Read-only rules show the values without applying them.
 */
public class ModifyOutputDialog extends ModifyDialog {

    private final OutputComponent oc;
    private final JTextField text;

    private ModifyOutputDialog(final OutputComponent oc, FragmentViewer viewer, String target) {
        super(viewer, WizardConstants.get("output") + " " + target);
        this.oc = oc;
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(target), BorderLayout.WEST);
        text = new JTextField(oc.getText(), 40);
        panel.add(text, BorderLayout.CENTER);
        if (OutputComponent.NL_METHOD.equalsIgnoreCase(target) && oc.getMethod() != null) {
            JButton method = new JButton(WizardConstants.get("method"));
            method.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JDialog dialog = oc.getMethod().createDialog(null, !isModifiable());
                    if (dialog instanceof OkCancelDialog) {
                        ((OkCancelDialog) dialog).display();
                    } else {
                        dialog.setVisible(true);
                    }
                }
            });
            panel.add(method, BorderLayout.EAST);
        }
        text.setEditable(isModifiable());
        init(panel, null);
    }

    private boolean isModifiable() {
        return !wizard.rule.WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly();
    }

    public static JDialog create(OutputComponent oc, FragmentViewer viewer) {
        return new ModifyOutputDialog(oc, viewer, oc.getTarget());
    }

    public static JDialog create(OutputComponent oc, FragmentViewer viewer, String target) {
        return new ModifyOutputDialog(oc, viewer, target);
    }

    protected UndoAction apply() {
        if (!isModifiable()) {
            close();
            return null;
        }
        final String oldText = oc.getText();
        oc.setText(text.getText());
        return new UndoAction() {
            public void fire() {
                oc.setText(oldText);
            }
        };
    }
}
