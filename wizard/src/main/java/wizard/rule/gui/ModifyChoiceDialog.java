package wizard.rule.gui;

import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

import wizard.WizardConstants;
import wizard.rule.ChoiceComponent;
import wizard.rule.UndoAction;

/**
 * Picks the value of a choice component from its choices.
 */
public class ModifyChoiceDialog extends ModifyDialog {

    private final ChoiceComponent cc;
    private final JComboBox choices;

    public ModifyChoiceDialog(ChoiceComponent cc, FragmentViewer viewer) {
        this(null, cc, viewer);
    }

    public ModifyChoiceDialog(MouseEvent e, ChoiceComponent cc, FragmentViewer viewer) {
        super(viewer, WizardConstants.get("modify") + " " + cc.getName());
        this.cc = cc;
        choices = new JComboBox(cc.getChoices());
        choices.setSelectedItem(cc.getValue());
        init(choices, e);
    }

    protected UndoAction apply() {
        final String oldValue = cc.getValue();
        cc.setValue((String) choices.getSelectedItem());
        return new UndoAction() {
            public void fire() {
                cc.setValue(oldValue);
            }
        };
    }
}
