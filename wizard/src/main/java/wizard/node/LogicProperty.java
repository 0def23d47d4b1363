package wizard.node;

import wizard.rule.LogicComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * The property of a logic component that joins conditions.
 */
public class LogicProperty extends Property {

  private static final String NL_LOGIC = "Logic";

  public LogicProperty() {
    super( NL_LOGIC, new Selection( Selection.ALL ) );
  }

  public String getMenuName() {
    return getName();
  }

  public RuleComponent createComponent( RuleFragment head ) {
    LogicComponent c = new LogicComponent( head );
    c.setProperty( this );
    return c;
  }
}
