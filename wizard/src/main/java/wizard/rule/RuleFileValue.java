package wizard.rule;

/**
 * One named value of a rule file.
 */
public class RuleFileValue {
  private final String name;
  private final Object value;

  public RuleFileValue(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }
}
