package wizard.rule.gui;

import com.ellelia.util.AppLogger;

import java.awt.event.MouseEvent;
import java.io.StringReader;

import javax.swing.JDialog;
import javax.swing.JTextField;

import wizard.WizardConstants;
import wizard.expr.ExprParserII;
import wizard.expr.ParseException;
import wizard.rule.NumberComponent;
import wizard.rule.UndoAction;

/**
 * Edits the expression of a number component; an expression that does not parse is refused.
 */
public class ModifyNumberDialog extends ModifyDialog {

    private final NumberComponent nc;
    final JTextField expression;

    private ModifyNumberDialog(MouseEvent e, NumberComponent nc, FragmentViewer viewer) {
        super(viewer, WizardConstants.get("modify") + " " + nc.getName());
        this.nc = nc;
        expression = new JTextField(nc.getExpression(), 30);
        init(expression, e);
    }

    public static JDialog create(NumberComponent nc, FragmentViewer viewer) {
        return new ModifyNumberDialog(null, nc, viewer);
    }

    public static JDialog create(MouseEvent e, NumberComponent nc, FragmentViewer viewer) {
        return new ModifyNumberDialog(e, nc, viewer);
    }

    protected UndoAction apply() {
        String text = expression.getText();
        try {
            new ExprParserII(new StringReader(text)).Expression();
        } catch (ParseException ex) {
            AppLogger.showMessage(ex.getMessage(), 0);
            return null;
        }
        final String oldExpression = nc.getExpression();
        nc.setExpression(text);
        return new UndoAction() {
            public void fire() {
                nc.setExpression(oldExpression);
            }
        };
    }
}
