package wizard.rule;

/**
 * Tells whether a rule fragment is valid, for status colouring.
 */
public interface RuleStatusChecker {
  boolean isValid(RuleFragment fragment);
}
