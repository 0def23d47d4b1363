package wizard.rule;

/**
 * Gets the values of a rule file as RuleFileReader reads them.
 */
public interface RuleFileListener {
  void valueRead(RuleFileValue value);
}
