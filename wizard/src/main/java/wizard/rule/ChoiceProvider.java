package wizard.rule;

/**
 * A rule that offers the choices of its choice components.
 */
public interface ChoiceProvider {
  String[] getChoices();
}
