package wizard.node;

import wizard.rule.ChoiceComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/**
 * A property whose value is one of the choices of a choice type of the dictionary.
 */
public class ChoiceProperty extends Property {

  protected String choiceType;

  public ChoiceProperty( String name, Selection lang, String choiceType ) {
    super( name, lang );
    this.choiceType = choiceType;
  }

  public String getChoiceType() {
    return choiceType;
  }

  public String getMenuName() {
    return getName();
  }

  public RuleComponent createComponent( RuleFragment head ) {
    ChoiceComponent c = new ChoiceComponent( head );
    c.setProperty( this );
    return c;
  }
}
