package wizard.rule.gui;

import wizard.node.Property;
import wizard.rule.ParentPropertyComponent;

/**
 * The UI of a property component with an output; fields and fieldTags are the properties its
 * conditions may check and their menu names (see wizard.rule.PropertySorter).
 */
public abstract class BasicParentPropertyUI extends BasicPropertyUI {

    protected ParentPropertyComponent ppc;
    protected Property[] fields = new Property[0];
    protected String[] fieldTags = new String[0];

    public BasicParentPropertyUI(FragmentViewer viewer, ParentPropertyComponent c, Drawer d) {
        super(viewer, c, d);
        ppc = c;
    }
}
