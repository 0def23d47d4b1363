package wizard.rule;

/**
 * An edit that can be taken back.
 */
public interface UndoAction {
  void fire();
}
