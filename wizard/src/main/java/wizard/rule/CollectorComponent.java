package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * CollectorComponent collects the matches of the component it hangs on. Its trigger point says
 * how many generations up the parent chain (attached logic components not counted) the
 * collection is checked.
 */
public class CollectorComponent extends SetComponent {
  private static final int VERSION = 1;

  protected int triggerPoint = 1;

  public CollectorComponent() {
  }

  public CollectorComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public int getTriggerPoint() {
    return triggerPoint;
  }

  public void setTriggerPoint(int p) {
    triggerPoint = p;
  }

  public String getName() {
    return label.length() > 0 ? "Collector " + label : "Collector";
  }

  /**
   * The ancestor the trigger point names; the farthest one when the chain is shorter.
   */
  public RuleComponent getTriggerRuleComponent() {
    RuleComponent comp = this;
    int generation = 0;
    while (generation < triggerPoint && comp.getParent() != null) {
      comp = comp.getParent();
      if (!(comp instanceof LogicComponent) || !((LogicComponent) comp).isAttached()) {
        generation++;
      }
    }
    return comp;
  }

  /**
   * The class of the component whose matches are collected.
   */
  public Class getTypeContained() {
    RuleComponent owner = getParentIgnoreLogicComponents();
    return owner == null ? null : owner.getClass();
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    triggerPoint = in.readInt("triggerPoint");
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(triggerPoint, "triggerPoint");
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof CollectorComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    if (triggerPoint != ((CollectorComponent) c).getTriggerPoint()) {
      RuleDiff.diff("triggerPoint", triggerPoint, ((CollectorComponent) c).getTriggerPoint());
      return false;
    }
    return super.isEqualTo(c);
  }
}
