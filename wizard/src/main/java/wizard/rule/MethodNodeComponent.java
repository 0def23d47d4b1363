package wizard.rule;

import com.ellelia.scripting.UserMethod;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A node component whose nodes are given by a user method.
 */
public class MethodNodeComponent extends NodeComponent {
  private static final int VERSION = 1;

  protected UserMethod method = new UserMethod();
  protected String name = "";

  public MethodNodeComponent() {
  }

  public MethodNodeComponent(RuleFragment fragment) {
    super(fragment);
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

  public String toString() {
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
}
