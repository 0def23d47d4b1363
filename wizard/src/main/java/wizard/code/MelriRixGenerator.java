/*
 * Implements CodeGenerator with empty bodies for modifyDialog and compileCode, so neither has any
 * effect.
 */
package wizard.code;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import wizard.rule.CodeComponent;
import wizard.rule.gui.RuleViewer;

public class MelriRixGenerator implements CodeGenerator {
	/**
	 * Holds the most recently constructed instance; each new object overwrites it.
	 */
	static MelriRixGenerator theKing;
	
	public MelriRixGenerator() {
		theKing = this;
	}

	public void modifyDialog(MouseEvent e, RuleViewer ruleViewer, CodeComponent _cc) {
	}

	void compileCode(File f) throws IOException {
	}	
}
