package wizard.node;

import wizard.rule.StringComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * A property whose text is matched by a regular expression.
 */
public class StringProperty extends Property {

  public StringProperty( String name, Selection lang ) {
    super( name, lang );
  }

  public String getMenuName() {
    return getName();
  }

  public RuleComponent createComponent( RuleFragment head ) {
    StringComponent c = new StringComponent( head );
    c.setProperty( this );
    return c;
  }
}
