package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import wizard.node.Property;

/**
 * LogicComponent joins the conditions (queries) of its parent: all must hold (and), one must hold
 * (or), or none may hold (not).
 */
public class LogicComponent extends ParentPropertyComponent {
  private static final int VERSION = 1;

  public static final int AND = 0;
  public static final int OR = 1;
  public static final int NOT = 2;

  public static final String[] types = {"And", "Or", "Not"};

  Vector conditions = new Vector();
  protected int type = AND;

  public LogicComponent() {
  }

  public LogicComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object clone() {
    LogicComponent newObject = (LogicComponent) super.clone();
    newObject.conditions = new Vector();
    for (int i = 0; i < conditions.size(); i++) {
      RuleComponent c = (RuleComponent) ((Query) conditions.elementAt(i)).value.clone();
      c.setParent(newObject);
      newObject.conditions.add(new Query(c));
    }
    return newObject;
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public static String getTypeName(int t) {
    if (t < 0 || t >= types.length) {
      return null;
    }
    return types[t];
  }

  public String getName() {
    return getTypeName(type);
  }

  public int getType() {
    return type;
  }

  public void setType(int t) {
    type = t;
  }

  public Vector getConditions() {
    return conditions;
  }

  public void setConditions(Vector v) {
    conditions = v;
    for (int i = 0; i < v.size(); i++) {
      ((Query) v.elementAt(i)).value.setParent(this);
    }
  }

  public Vector getQueries() {
    return conditions;
  }

  public int getQueryCount() {
    return conditions.size();
  }

  /**
   * Creates the component of the property and adds it as the last condition.
   */
  public RuleComponent addQuery(Property p) {
    RuleComponent c = p.createComponent(fragment);
    addChildComponent(c);
    setDirty();
    return c;
  }

  /**
   * Swaps two children, numbered from 1.
   */
  public void swapChildren(int first, int second) {
    Object a = conditions.elementAt(first - 1);
    conditions.setElementAt(conditions.elementAt(second - 1), first - 1);
    conditions.setElementAt(a, second - 1);
    setDirty();
  }

  /**
   * Moves the child at from (from 0) up to to.
   */
  public void moveUp(int from, int to) {
    Object q = conditions.remove(from);
    conditions.insertElementAt(q, to);
    setDirty();
  }

  /**
   * Moves the child at from (from 0) down to to.
   */
  public void moveDown(int from, int to) {
    Object q = conditions.remove(from);
    conditions.insertElementAt(q, to);
    setDirty();
  }

  /**
   * The number of the child, from 1; 0 if it is not a child.
   */
  public int getChildNumber(RuleComponent c) {
    return indexOf(c) + 1;
  }

  public int indexOf(RuleComponent c) {
    for (int i = 0; i < conditions.size(); i++) {
      if (((Query) conditions.elementAt(i)).value == c) {
        return i;
      }
    }
    return -1;
  }

  /**
   * A logic component is attached when it is the logic component of its parent.
   */
  public boolean isAttached() {
    return parent instanceof ParentComponent && ((ParentComponent) parent).getLogicComponent() == this;
  }

  public boolean isChildPropertyLegal(Property p) {
    PropertyComponent owner = getParentIgnoreLogicComponents();
    return owner != null && owner.isChildPropertyLegal(p);
  }

  public Property lookupProperty(String s) {
    PropertyComponent owner = getParentIgnoreLogicComponents();
    return owner == null ? null : owner.lookupProperty(s);
  }

  public boolean isChildLegal(RuleComponent child) {
    return child instanceof PropertyComponent || super.isChildLegal(child);
  }

  public void addChildComponent(RuleComponent c) {
    addChildComponent(c, -1);
  }

  /**
   * Adds a condition at index (at the end for -1 or past the end); outputs and sets go to the
   * slots of the superclass.
   */
  public void addChildComponent(RuleComponent c, int index) {
    if (c instanceof PropertyComponent && !(c instanceof SetComponent)) {
      Query q = new Query(c);
      if (index < 0 || index > conditions.size()) {
        conditions.add(q);
      } else {
        conditions.insertElementAt(q, index);
      }
      c.setParent(this);
      return;
    }
    super.addChildComponent(c, index < 0 ? 0 : index);
  }

  /**
   * Removing a condition returns its index.
   */
  public int removeChild(RuleComponent c) {
    int index = indexOf(c);
    if (index >= 0) {
      conditions.removeElementAt(index);
      setDirty();
      return index;
    }
    return super.removeChild(c);
  }

  public void removeChildren() {
    conditions.removeAllElements();
    super.removeChildren();
  }

  public boolean hasChildren() {
    return conditions.size() > 0 || super.hasChildren();
  }

  public void collectChildren(Vector x) {
    for (int i = 0; i < conditions.size(); i++) {
      x.add(((Query) conditions.elementAt(i)).value);
    }
    super.collectChildren(x);
  }

  public void collectEnabledChildren(Vector x) {
    for (int i = 0; i < conditions.size(); i++) {
      RuleComponent c = ((Query) conditions.elementAt(i)).value;
      if (c.isEnabled()) {
        x.add(c);
      }
    }
    super.collectEnabledChildren(x);
  }

  public boolean hasEnabledChildren() {
    for (int i = 0; i < conditions.size(); i++) {
      if (((Query) conditions.elementAt(i)).value.isEnabled()) {
        return true;
      }
    }
    return super.hasEnabledChildren();
  }

  public boolean hasDisabledChildren() {
    for (int i = 0; i < conditions.size(); i++) {
      if (!((Query) conditions.elementAt(i)).value.isEnabled()) {
        return true;
      }
    }
    return super.hasDisabledChildren();
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    type = in.readInt("type");
    conditions = RuleUtil.readQueryVector(in, this);
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    RuleUtil.writeQueryVector(out, conditions);
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof LogicComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    LogicComponent other = (LogicComponent) c;
    if (type != other.getType()) {
      RuleDiff.diff("type", type, other.getType());
      return false;
    }
    if (conditions.size() != other.getQueryCount()) {
      RuleDiff.diff("query count", conditions.size(), other.getQueryCount());
      return false;
    }
    for (int i = 0; i < conditions.size(); i++) {
      RuleComponent a = ((Query) conditions.elementAt(i)).value;
      RuleComponent b = ((Query) other.getConditions().elementAt(i)).value;
      if (!a.isEqualTo(b)) {
        return false;
      }
    }
    return super.isEqualTo(c);
  }
}
