package wizard.rule.gui;

import wizard.rule.SetComponent;

/**
 * The UI of a set component.
 */
public abstract class BasicSetUI extends BasicParentUI {

    public BasicSetUI(FragmentViewer viewer, SetComponent c, Drawer d) {
        super(viewer, c, d);
    }
}
