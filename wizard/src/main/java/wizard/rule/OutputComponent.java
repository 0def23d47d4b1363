package wizard.rule;

import com.ellelia.scripting.UserMethod;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import wizard.node.NodeDictionary;

/**
 * OutputComponent writes a message to an output of the dictionary (or runs a user method, target
 * "Method") when its parent matches. Type 1 is the output of its parent, type 2 the trigger
 * output of a set.
 */
public class OutputComponent extends RuleComponent {
  private static final int VERSION = 1;
  public static final String NL_METHOD = "Method";

  protected int type = 1;
  protected String target = "";
  protected String text = "";
  protected UserMethod method;

  public OutputComponent() {
  }

  public OutputComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public int getType() {
    return type;
  }

  public void setType(int t) {
    type = t;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String t) {
    target = t == null ? "" : t;
  }

  public UserMethod getMethod() {
    return method;
  }

  public void setMethod(UserMethod m) {
    method = m;
  }

  public String getText() {
    return text;
  }

  public void setText(String t) {
    text = t == null ? "" : t;
  }

  public String getName() {
    return target;
  }

  /**
   * A target must be an output of the dictionary or "Method".
   */
  public String getErrorMessage() {
    NodeDictionary d = getDictionary();
    if (d == null || target.length() == 0 || target.equals(NL_METHOD)) {
      return null;
    }
    for (Enumeration e = d.getOutputs(); e.hasMoreElements(); ) {
      if (target.equals(e.nextElement())) {
        return null;
      }
    }
    return "Unknown output: " + target;
  }

  public void removeChildren() {
  }

  public boolean hasChildren() {
    return false;
  }

  public void collectChildren(Vector x) {
  }

  public void collectEnabledChildren(Vector x) {
  }

  public boolean hasEnabledChildren() {
    return false;
  }

  public boolean hasDisabledChildren() {
    return false;
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    type = in.readInt("type");
    target = in.readUTF("target");
    text = in.readUTF("text");
    method = in.readBoolean("hasMethod") ? RuleUtil.readMethod(in, f) : null;
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    out.writeUTF(target, "target");
    out.writeUTF(text, "text");
    out.writeBoolean(method != null, "hasMethod");
    if (method != null) {
      RuleUtil.writeMethod(out, method);
    }
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof OutputComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    OutputComponent other = (OutputComponent) c;
    if (type != other.getType() || !target.equals(other.getTarget()) || !text.equals(other.getText())) {
      RuleDiff.diff("output", target + " " + text, other.getTarget() + " " + other.getText());
      return false;
    }
    if (!Util.equals(method == null ? null : method.getName(), other.getMethod() == null ? null : other.getMethod().getName())) {
      RuleDiff.diff("method", method, other.getMethod());
      return false;
    }
    return super.isEqualTo(c);
  }
}
