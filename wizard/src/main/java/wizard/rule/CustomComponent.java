package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * CustomComponent is a condition whose work is done by a CustomComponentCode class, stored by name.
 */
public class CustomComponent extends PropertyComponent {
  private static final int VERSION = 1;

  protected CustomComponentCode code;

  public CustomComponent() {
  }

  public CustomComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public CustomComponentCode getCode() {
    return code;
  }

  public void setCode(CustomComponentCode c) {
    code = c;
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    String className = in.readUTF("code");
    code = null;
    if (className.length() > 0) {
      try {
        code = (CustomComponentCode) Class.forName(className).newInstance();
      } catch (Exception e) {
        throw new IOException(couldNotRead + className);
      }
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeUTF(code == null ? "" : code.getClass().getName(), "code");
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof CustomComponent)
        || (code == null ? ((CustomComponent) c).getCode() != null
            : ((CustomComponent) c).getCode() == null || code.getClass() != ((CustomComponent) c).getCode().getClass())) {
      RuleDiff.diff("code", code, c instanceof CustomComponent ? (Object) ((CustomComponent) c).getCode() : c);
      return false;
    }
    return super.isEqualTo(c);
  }
}
