package wizard.rule;

import com.ellelia.scripting.UserMethod;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * CodeComponent is a condition written as a user method.
 */
public class CodeComponent extends PropertyComponent {
  private static final int VERSION = 1;

  protected UserMethod method = new UserMethod();
  protected String name = "";

  public CodeComponent() {
  }

  public CodeComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public UserMethod getMethod() {
    return method;
  }

  public void setMethod(UserMethod m) {
    method = m;
    updateName();
  }

  public void updateName() {
    name = method == null || method.getName() == null ? "" : method.getName();
  }

  public String getName() {
    return name;
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    method = RuleUtil.readMethod(in, f);
    updateName();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    RuleUtil.writeMethod(out, method);
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof CodeComponent) || !name.equals(c.getName())) {
      RuleDiff.diff("method", name, c.getName());
      return false;
    }
    return super.isEqualTo(c);
  }
}
