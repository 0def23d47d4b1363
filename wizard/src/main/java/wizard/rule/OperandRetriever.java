package wizard.rule;

import java.util.Vector;

/**
 * Gathers the labels of the set components of a fragment, other than that of the set operator
 * asking.
 */
public class OperandRetriever extends RuleTraversal {
  private final SetOpComponent asking;
  private final Vector labels = new Vector();

  public OperandRetriever(SetOpComponent asking) {
    this.asking = asking;
  }

  protected boolean action(RuleComponent c) {
    if (c instanceof SetComponent && c != asking) {
      String label = ((SetComponent) c).getLabel();
      if (label != null && label.length() > 0) {
        labels.add(label);
      }
    }
    return true;
  }

  public Vector getLabels() {
    return labels;
  }
}
