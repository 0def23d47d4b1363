package wizard.rule;

import com.ellelia.scripting.UserMethod;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reading and writing of rules and their components.
 */
public class RuleUtil {

  /**
   * True while a component is read from the clipboard.
   */
  public static boolean isPaste = false;

  /**
   * Reads a component written by writeRuleComponent; null when none was written.
   */
  public static RuleComponent readRuleComponent(SerializationInput in, RuleFragment f, PropertyComponent parent)
      throws IOException {
    if (!in.readBoolean("hasComponent")) {
      return null;
    }
    return RuleComponent.readFrom(f, parent, in);
  }

  /**
   * Writes a component, or a marker for null.
   */
  public static void writeRuleComponent(SerializationOutput out, RuleComponent c) throws IOException {
    out.writeBoolean(c != null, "hasComponent");
    if (c != null) {
      c.writeOn(out);
    }
  }

  /**
   * Reads the conditions of a logic component.
   */
  public static Vector readQueryVector(SerializationInput in, LogicComponent lc) throws IOException {
    Vector v = new Vector();
    int n = in.readInt("queryCount");
    for (int i = 0; i < n; i++) {
      RuleComponent c = readRuleComponent(in, lc.getRuleFragment(), lc);
      if (c != null) {
        v.add(new Query(c));
      }
    }
    return v;
  }

  public static void writeQueryVector(SerializationOutput out, Vector conditions) throws IOException {
    out.writeInt(conditions.size(), "queryCount");
    for (int i = 0; i < conditions.size(); i++) {
      writeRuleComponent(out, ((Query) conditions.elementAt(i)).value);
    }
  }

  static UserMethod readMethod(SerializationInput in, RuleFragment f) throws IOException {
    try {
      return UserMethod.readFrom(in, f == null ? null : f.getRule());
    } catch (ClassNotFoundException e) {
      throw new IOException(e.getMessage());
    }
  }

  static void writeMethod(SerializationOutput out, UserMethod m) throws IOException {
    m.writeOn(out);
  }

  /**
   * Compares two components that may be null.
   */
  static boolean isEqual(RuleComponent a, RuleComponent b) {
    if (a == null || b == null) {
      return a == b;
    }
    return a.isEqualTo(b);
  }

  /**
   * Writes a rule file; the rule is clean afterwards.
   */
  public static boolean writeRule(File file, Rule rule) throws IOException {
    SerializationOutput out = new DataSerializationOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    try {
      rule.writeOn(out);
      out.flush();
    } finally {
      out.close();
    }
    rule.setFile(file);
    rule.setClean();
    return true;
  }
}
