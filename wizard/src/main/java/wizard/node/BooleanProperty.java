package wizard.node;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * A property that is true or false.
 */
public class BooleanProperty extends Property {

  public BooleanProperty( String name, Selection lang ) {
    super( name, lang );
  }

  public String getMenuName() {
    return getName();
  }

  public RuleComponent createComponent( RuleFragment head ) {
    BooleanComponent c = new BooleanComponent( head );
    c.setProperty( this );
    return c;
  }
}
