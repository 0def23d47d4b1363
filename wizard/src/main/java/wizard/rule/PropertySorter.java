package wizard.rule;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import wizard.node.AnyNode;
import wizard.node.Node;
import wizard.node.Property;
import wizard.node.Selection;

/**
 * Sorts the properties that the types of a node component offer for the given languages: by name,
 * each name once.
 */
public class PropertySorter {
  private final NodeComponent component;
  private final Selection selection;
  private Property[] fields = new Property[0];
  private String[] fieldTags = new String[0];

  public PropertySorter(NodeComponent component, Selection selection) {
    this.component = component;
    this.selection = selection;
  }

  public void sort() {
    Vector found = new Vector();
    Vector names = new Vector();
    Vector types = component.getTypes();
    for (int i = 0; i < types.size(); i++) {
      if (!(types.elementAt(i) instanceof Node)) {
        continue;
      }
      Vector props = ((Node) types.elementAt(i)).getProperties(selection);
      for (int j = 0; j < props.size(); j++) {
        Property p = (Property) props.elementAt(j);
        if (!names.contains(p.getName())) {
          names.add(p.getName());
          found.add(p);
        }
      }
    }
    Collections.sort(found, new Comparator() {
      public int compare(Object a, Object b) {
        return ((Property) a).getName().compareTo(((Property) b).getName());
      }
    });
    fields = (Property[]) found.toArray(new Property[found.size()]);
    fieldTags = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      fieldTags[i] = fields[i].getMenuName();
    }
  }

  public Property[] getFields() {
    return fields;
  }

  public String[] getFieldTags() {
    return fieldTags;
  }
}
