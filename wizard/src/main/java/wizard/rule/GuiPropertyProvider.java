package wizard.rule;

/**
 * Marks what gives the GUI its settings for a rule (the node dictionary).
 */
public interface GuiPropertyProvider {
}
