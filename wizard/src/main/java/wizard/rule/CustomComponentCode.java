package wizard.rule;

import com.ellelia.gui.Console;

/**
 * The code behind a custom component.
 */
public interface CustomComponentCode {
  boolean appliesTo(RuleComponent c);

  void modify(Console console, CustomComponent c);
}
