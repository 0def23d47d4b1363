package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import wizard.node.AnyNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.NodeProperty;
import wizard.node.Property;

/**
 * NodeComponent matches a node of one of its types. Its conditions check the properties of those
 * types. An indirect node component matches anywhere below its parent instead of directly.
 */
public class NodeComponent extends ParentComponent {
  private static final int VERSION = 1;
  private static final String NL_SEPARATOR = ", ";

  protected Vector types = new Vector();
  protected boolean indirect = false;

  public NodeComponent() {
  }

  public NodeComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object clone() {
    NodeComponent newObject = (NodeComponent) super.clone();
    newObject.types = (Vector) types.clone();
    return newObject;
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  /**
   * Sets the types to the nodes held by the last components of the paths.
   */
  public void setTypes(TreePath[] paths) {
    types.removeAllElements();
    for (int i = 0; i < paths.length; i++) {
      Object last = paths[i].getLastPathComponent();
      if (last instanceof DefaultMutableTreeNode) {
        last = ((DefaultMutableTreeNode) last).getUserObject();
      }
      if (last instanceof Node) {
        add((AnyNode) last);
      }
    }
  }

  /**
   * Adds every node of the dictionary that is allowed as a head node.
   */
  public void addTypes(NodeDictionary dictionary) {
    Vector nodes = dictionary.getNodes();
    for (int i = 0; i < nodes.size(); i++) {
      AnyNode n = (AnyNode) nodes.elementAt(i);
      if (n.allowAsHeadNode()) {
        add(n);
      }
    }
  }

  public void add(AnyNode type) {
    if (type != null && !types.contains(type)) {
      types.add(type);
    }
  }

  public Vector getTypes() {
    return types;
  }

  /**
   * Only a node component that is the value of a node property can be indirect.
   */
  public boolean canBeIndirect() {
    return getProperty() instanceof NodeProperty;
  }

  public boolean isIndirect() {
    return indirect;
  }

  public void setIndirect(boolean b) {
    indirect = b;
  }

  /**
   * Finds a property of the types by name.
   */
  public Property lookupProperty(String s) {
    for (int i = 0; i < types.size(); i++) {
      if (types.elementAt(i) instanceof Node) {
        Property p = ((Node) types.elementAt(i)).find(s);
        if (p != null) {
          return p;
        }
      }
    }
    return null;
  }

  public boolean isChildPropertyLegal(Property p) {
    return p != null && lookupProperty(p.getName()) != null;
  }

  public String getErrorMessage() {
    if (types.size() == 0) {
      return "No node type";
    }
    return null;
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < types.size(); i++) {
      if (i > 0) {
        b.append(NL_SEPARATOR);
      }
      b.append(((AnyNode) types.elementAt(i)).getName());
    }
    return b.toString();
  }

  public String getName() {
    String name = toString();
    if (propertyName != null) {
      return propertyName + ": " + name;
    }
    return name;
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    int n = in.readInt("typeCount");
    NodeDictionary d = f.getDictionary();
    for (int i = 0; i < n; i++) {
      String name = in.readUTF("type");
      AnyNode type = d.lookup(name);
      if (type == null) {
        throw new IOException(couldNotRead + name);
      }
      add(type);
    }
    indirect = in.readBoolean("indirect");
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(types.size(), "typeCount");
    for (int i = 0; i < types.size(); i++) {
      out.writeUTF(((AnyNode) types.elementAt(i)).getName(), "type");
    }
    out.writeBoolean(indirect, "indirect");
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof NodeComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    NodeComponent other = (NodeComponent) c;
    if (!toString().equals(other.toString())) {
      RuleDiff.diff("types", this, other);
      return false;
    }
    if (indirect != other.isIndirect()) {
      RuleDiff.diff("indirect", indirect, other.isIndirect());
      return false;
    }
    return super.isEqualTo(c);
  }
}
