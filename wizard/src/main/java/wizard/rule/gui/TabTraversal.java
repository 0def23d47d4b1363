package wizard.rule.gui;

import java.util.Vector;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

/**
 * The tab order of a rule: the head, then depth first each component's children.
 */
public class TabTraversal {

    /**
     * The component before the head in tab order, which is the last one; null without a head.
     */
    public static RuleComponent getPreviousComponent(NodeComponent head) {
        RuleComponent last = head;
        while (last != null) {
            Vector children = new Vector();
            last.collectChildren(children);
            if (children.isEmpty()) {
                break;
            }
            last = (RuleComponent) children.lastElement();
        }
        return last;
    }
}
