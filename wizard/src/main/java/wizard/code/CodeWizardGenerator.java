/*
 * Implements CodeGenerator with a modifyDialog that opens no dialog and always throws
 * NotYetImplementedException, whatever arguments it receives.
 */
package wizard.code;

import com.ellelia.util.NotYetImplementedException;

import java.awt.event.MouseEvent;

import wizard.rule.CodeComponent;
import wizard.rule.gui.RuleViewer;

/**
 * Not implemented.
 */
public class CodeWizardGenerator implements CodeGenerator {
	public void modifyDialog(MouseEvent e, RuleViewer ruleViewer, CodeComponent _cc) {
		throw new NotYetImplementedException();
	}
}
