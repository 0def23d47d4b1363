package wizard.rule.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import wizard.rule.SetOpComponent;

/**
 * Draws a set operator as a plain box titled with its type and operand; an operand that names no
 * set of the rule turns the title red.
 */
public class DefaultSetOpUI extends BasicSetUI {

    protected boolean operandValid = true;

    public DefaultSetOpUI(FragmentViewer viewer, SetOpComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public void setOperandValid(boolean valid) {
        operandValid = valid;
        setDirty();
    }

    public Color getTitleColor() {
        if (!operandValid && isEnabled()) {
            return LIGHTER_RED;
        }
        return super.getTitleColor();
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, getTitle());
        super.setDimensions(g);
    }

    public String getTitle() {
        SetOpComponent op = (SetOpComponent) component;
        return op.getTypeName() + " " + op.getOperand();
    }

    void process(MouseEvent me) {
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }
}
