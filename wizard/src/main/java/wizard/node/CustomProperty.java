package wizard.node;

import wizard.rule.CustomComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * A property known by name only; it has no selection.
 */
public class CustomProperty extends Property {

  public CustomProperty( String name ) {
    super( name, null );
  }

  public String getMenuName() {
    return getName();
  }

  public RuleComponent createComponent( RuleFragment head ) {
    CustomComponent c = new CustomComponent( head );
    c.setProperty( this );
    return c;
  }
}
