package wizard.rule;

/**
 * Opens a rule for editing.
 */
public interface RuleOpener {
  void openRule(Rule rule);
}
