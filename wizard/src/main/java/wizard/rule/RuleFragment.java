package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import wizard.node.NodeDictionary;

/**
 * A tree of rule components under one head node component, built against a node dictionary.
 * A Rule holds one; a data-flow rule holds one a statement.
 */
public class RuleFragment {
  private static final int VERSION = 1;

  protected GenericRule rule;
  protected NodeDictionary dictionary;
  protected NodeComponent head;

  public RuleFragment(GenericRule rule, NodeDictionary dictionary) {
    this.rule = rule;
    this.dictionary = dictionary;
  }

  public static RuleFragment readFrom(GenericRule rule, NodeDictionary dictionary, SerializationInput in)
      throws IOException {
    RuleFragment f = new RuleFragment(rule, dictionary);
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    f.head = (NodeComponent) RuleUtil.readRuleComponent(in, f, null);
    return f;
  }

  /**
   * Writes the head and all below it; an empty fragment writes no head.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    RuleUtil.writeRuleComponent(out, head);
  }

  public NodeComponent getHead() {
    return head;
  }

  public void setHead(NodeComponent n) {
    head = n;
    if (n != null) {
      n.setRuleFragment(this);
    }
  }

  public NodeDictionary getDictionary() {
    return dictionary;
  }

  public GenericRule getRule() {
    return rule;
  }

  public void setDirty() {
    if (rule != null) {
      rule.setDirty();
    }
  }

  /**
   * Lets the visitor visit the head; nothing for an empty fragment.
   */
  public Object accept(RuleVisitor visitor) {
    if (head == null) {
      return null;
    }
    return head.accept(visitor);
  }

  public static boolean isModifiable(RuleFragment f) {
    return f != null && f.getRule() != null && f.getRule().isModifiable();
  }
}
