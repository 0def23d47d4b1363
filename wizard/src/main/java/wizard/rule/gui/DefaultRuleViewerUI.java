package wizard.rule.gui;

import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import wizard.WizardConstants;
import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.CustomComponent;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

/**
 * The look of the rule viewer: one plain box per component, conditions to the right of their
 * parent, outputs and sets below it. The font size is its one preference.
 */
public class DefaultRuleViewerUI extends RuleViewerUI {

    private static final String NL_FONT_SIZE = "fontSize";

    protected int fontSize = (int) DEFAULT_FONT_SIZE;

    public DefaultRuleViewerUI() {
        super(null);
    }

    /**
     * A look for another viewer with the settings of model.
     */
    public DefaultRuleViewerUI(DefaultRuleViewerUI model) {
        super(null);
        fontSize = model.fontSize;
    }

    /**
     * Builds the UI of c and of its children, and places it in its parent's drawer.
     */
    public RuleComponentUI createUI(RuleComponent c) {
        Drawer d = new Drawer();
        RuleComponentUI ui;
        if (c instanceof NodeComponent) {
            ui = new DefaultNodeUI(viewer, (NodeComponent) c, d);
        } else if (c instanceof LogicComponent) {
            ui = new DefaultLogicUI(viewer, (LogicComponent) c, d);
        } else if (c instanceof OutputComponent) {
            ui = new DefaultOutputUI(viewer, (OutputComponent) c, d);
        } else if (c instanceof CodeComponent) {
            ui = new DefaultCodeUI(viewer, (CodeComponent) c, d);
        } else if (c instanceof CustomComponent) {
            ui = new DefaultCustomUI(viewer, (CustomComponent) c, d);
        } else if (c instanceof BooleanComponent) {
            ui = new DefaultBooleanUI(viewer, (BooleanComponent) c, d);
        } else if (c instanceof ChoiceComponent) {
            ui = new DefaultChoiceUI(viewer, (ChoiceComponent) c, d);
        } else if (c instanceof NumberComponent) {
            ui = new DefaultNumberUI(viewer, (NumberComponent) c, d);
        } else if (c instanceof StringComponent) {
            ui = new DefaultStringUI(viewer, (StringComponent) c, d);
        } else if (c instanceof CollectorComponent) {
            ui = new DefaultCollectorUI(viewer, (CollectorComponent) c, d);
        } else {
            ui = new DefaultSetOpUI(viewer, (SetOpComponent) c, d);
        }
        c.setUI(ui);
        Vector children = new Vector();
        c.collectChildren(children);
        for (int i = 0; i < children.size(); i++) {
            RuleComponent child = (RuleComponent) children.elementAt(i);
            if (child.getUI() == null) {
                createUI(child);
            }
        }
        layout(ui);
        if (c.getParent() != null && c.getParent().getUI() != null) {
            layout(c.getParent().getUI());
        }
        return ui;
    }

    /**
     * A right-click on a child of a logic box picks that child for the logic box's move items,
     * which that logic box shows when the rule can be edited; one on a logic box drops its pick.
     */
    public boolean popup(MouseEvent e, Graphics g) {
        RuleComponentUI ui = find(e.getX(), e.getY(), g);
        if (ui instanceof BasicLogicUI) {
            ((BasicLogicUI) ui).childToMove = 0;
        }
        if (ui != null && ui.getParentUI() instanceof BasicLogicUI) {
            BasicLogicUI logic = (BasicLogicUI) ui.getParentUI();
            logic.setChildToMove(ui);
            if (logic.isModifiable() && logic.getQueryCount() > 1) {
                return logic.popup(viewer, e);
            }
        }
        return super.popup(e, g);
    }

    /**
     * Fills the drawer of ui with its children's UIs in the component's order.
     */
    private void layout(RuleComponentUI ui) {
        Drawer d = ui.getDrawer();
        Vector old = new Vector();
        for (Enumeration e = d.getBottomChildren(); e.hasMoreElements();) {
            old.add(e.nextElement());
        }
        for (int i = 0; i < old.size(); i++) {
            d.removeChild((RuleComponentUI) old.elementAt(i));
        }
        d.removeRightChildren();
        Vector children = new Vector();
        ui.getComponent().collectChildren(children);
        for (int i = 0; i < children.size(); i++) {
            RuleComponent child = (RuleComponent) children.elementAt(i);
            if (child.getUI() == null) {
                continue;
            }
            if (child instanceof OutputComponent || child instanceof SetComponent) {
                d.addBottomChild(child.getUI());
            } else {
                d.addRightChild(child.getUI());
            }
        }
    }

    /**
     * Components the model added without a UI (an undone delete) get one before the layout.
     */
    protected void resetSize(Graphics graphics) {
        if (getHead() != null && getHead().getUI() != null) {
            addMissingUIs(getHead());
        }
        super.resetSize(graphics);
    }

    private void addMissingUIs(RuleComponent c) {
        Vector children = new Vector();
        c.collectChildren(children);
        for (int i = 0; i < children.size(); i++) {
            RuleComponent child = (RuleComponent) children.elementAt(i);
            if (child.getUI() == null) {
                createUI(child);
            } else {
                addMissingUIs(child);
            }
        }
    }

    protected void setDefaultFontSize(Graphics graphics) {
        graphics.setFont(new Font(graphics.getFont().getName(), graphics.getFont().getStyle(), fontSize));
    }

    public PreferencesPanel getPreferencesPanel() {
        final JSpinner size = new JSpinner(new SpinnerNumberModel(fontSize, 6, 48, 1));
        PreferencesPanel panel = new PreferencesPanel(new FlowLayout(FlowLayout.LEFT)) {
            public void apply() {
                fontSize = ((Integer) size.getValue()).intValue();
                if (viewer != null) {
                    viewer.dirty = true;
                    viewer.revalidate();
                    viewer.repaint();
                }
            }
        };
        panel.add(new JLabel(WizardConstants.get("font.size")));
        panel.add(size);
        return panel;
    }

    protected void readExternal(SerializationInput in) throws IOException {
        super.readExternal(in);
        fontSize = in.readInt(NL_FONT_SIZE);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(fontSize, NL_FONT_SIZE);
    }
}
