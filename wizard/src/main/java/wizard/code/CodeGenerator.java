package wizard.code;

import java.awt.event.MouseEvent;

import wizard.rule.CodeComponent;
import wizard.rule.gui.RuleViewer;

/**
 * Edits the code of a code component for one code target.
 */
public interface CodeGenerator {
	void modifyDialog(MouseEvent e, RuleViewer ruleViewer, CodeComponent cc);
}
