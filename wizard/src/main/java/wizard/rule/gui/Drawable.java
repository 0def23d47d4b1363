package wizard.rule.gui;

import wizard.rule.RuleComponent;

/**
 * Something drawn for a rule component.
 */
public interface Drawable {
    RuleComponent getComponent();
}
