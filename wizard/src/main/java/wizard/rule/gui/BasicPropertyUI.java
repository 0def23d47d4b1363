package wizard.rule.gui;

import wizard.rule.PropertyComponent;

/**
 * The UI of a property component.
 */
public abstract class BasicPropertyUI extends RuleComponentUI {

    public BasicPropertyUI(FragmentViewer viewer, PropertyComponent c, Drawer d) {
        super(viewer, c, d);
    }
}
