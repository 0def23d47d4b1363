package wizard.node;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * A property whose number is checked by an expression over $$, such as "$$==0".
 */
public class NumberProperty extends Property {

  protected String defaultValue = "$$==0";

  public NumberProperty( String name, Selection lang ) {
    super( name, lang );
  }

  public String getMenuName() {
    return getName();
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue( String value ) {
    defaultValue = value;
  }

  public RuleComponent createComponent( RuleFragment head ) {
    NumberComponent c = new NumberComponent( head );
    c.setProperty( this );
    c.setExpression( defaultValue );
    return c;
  }
}
