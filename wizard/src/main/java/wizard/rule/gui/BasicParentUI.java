package wizard.rule.gui;

import wizard.node.Property;
import wizard.rule.ParentComponent;

/**
 * The UI of a component with a logic component.
 */
public abstract class BasicParentUI extends BasicParentPropertyUI {

    public BasicParentUI(FragmentViewer viewer, ParentComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public Property[] getFields() {
        return fields;
    }

    public String[] getFieldTags() {
        return fieldTags;
    }
}
