package wizard.rule.gui;

/**
 * Something the user can select.
 */
public interface Selectable {
    boolean isSelected();

    void setSelected(boolean selected);
}
