package wizard.rule;

import wizard.node.Property;

/**
 * A condition of a logic component: a component that checks a property.
 */
public class Query {
  RuleComponent value;

  public Query(RuleComponent value) {
    this.value = value;
  }

  public RuleComponent getValue() {
    return value;
  }

  public RuleComponent getComponent() {
    return value;
  }

  /**
   * The property checked, or null for a component without one.
   */
  public Property getProperty() {
    if (value instanceof PropertyComponent) {
      return ((PropertyComponent) value).getProperty();
    }
    return null;
  }
}
