package com.ellelia.data;

import java.util.Vector;

/**
 * A small wrapper to encapsulate the some info (row/col) relative 
 * to a virtual data source.
 */
public class VirtualDataSourceIndex {

  // Variables used to track what type section this index points to.
  public static final int NONE = -1;
  /**
   * comesAfter relies on this numeric order: set-up < test < tear-down.
   */
  public static final int SET_UP_TEST = 0;
  public static final int TEST = 1;
  public static final int TEAR_DOWN_TEST = 2;

  // String localization variables.
  public static final String NL_NO_TYPE = "No Type ";
  public static final String NL_SET_UP_TEST = "Set-Up Test ";
  public static final String NL_TEST = "Test ";
  public static final String NL_TEAR_DOWN_TEST = "Tear-Down Test ";

  /**
    * This index is treated as if it were larger then any other index.
    * It is used in virtual data source creation.
    */
  public final static VirtualDataSourceIndex lastIndex = 
      new VirtualDataSourceIndex(3, 0) {
          // Type 3 is above every named type, so toString prints it as no type, and it always
          // reports coming after.
          public boolean comesAfter(VirtualDataSourceIndex index) {
            return true;
          }
      };

  /** A List of Integers indicating the current index path. */
  private final Vector<Integer> indices = new Vector<Integer>();

  /** Indicates the type of index (see class constants). */
  private int type;

  /**
    * Creates a VirtualDataSourceIndex.
    *
    * @param type the int type of this index (see class constants).
    * @param rootIndex the index referencing the component that is under
    * the virtual data source, for example, if this index represented the first
    * test case, it's root index would be 0.
    */
  public VirtualDataSourceIndex(int type, int rootIndex) {
    // The root goes in first. Later addIndex calls push it toward the end, so getLastIndex is the
    // root.
    addIndex(rootIndex);
    this.type = type;
  }

  /**
    * Adds an subcomponent index for this index.
    *
    * @param index the subcomponent index to add.
    */
  public void addIndex(int index) {
    // Prepends the new index. For example, new (TEST, 2) followed by addIndex(5) gives [5, 2], so
    // getIndex() is 5 and getLastIndex() is 2.
    indices.add(0, new Integer(index));
  }

  /**
    * Gets the first index in the list, in other words the one most
    * recently added.
    *
    * @return the first index in the list.
    */
  public int getIndex() {
    return indices.elementAt(0).intValue();
  }

  /**
   * Gets the integer value of the index type.
   *
   * @return the integer value of the index type (see class constants)
   */
  public int getType() {
    return type;
  }

  /**
   * Compares an index with this index, ignoring the type. 
   * Two indices are equal as long as they share the same integer list.
   */
  public boolean compareIndexIgnoreType(VirtualDataSourceIndex index) {
    return indices.equals(index.indices);
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof VirtualDataSourceIndex)) {
      return false;
    }

    VirtualDataSourceIndex other = (VirtualDataSourceIndex)obj;
    if (indices.equals(other.indices) &&
        type == other.type) {
      return true;
    }

    return false;
  }

  public int hashCode() {
    // Built from both type and indices, so it agrees with equals.
    return (type + " " + indices.toString()).hashCode();
  }

  public String toString() {
    String out = "";
    if (type == TEST) {
      out += NL_TEST;
    }
    else if (type == SET_UP_TEST) {
      out += NL_SET_UP_TEST;
    }
    else if (type == TEAR_DOWN_TEST) {
      out += NL_TEAR_DOWN_TEST;
    }
    else {
      out += NL_NO_TYPE;
    }

    out += indices.toString() + ".";

    return out;
  }

  /**
    * Returns whether or not this index comes after another
    * index relative to virtual data source usage (i.e. 1 before 2).
    *
    * @param index the VirtualDataSourceIndex to compare to this index.
    * @return true if this index comes after the passed index.
    */
  public boolean comesAfter(VirtualDataSourceIndex index) {
    boolean ret = false;

    // Check to see if indices are nested and, if so, if this
    // index comes after the passed (key) index.
    int nestedCompare = compareNestedIndices(index);

    // Return true if this index comes after other index;
    // return false if it comes before.
    if (nestedCompare > 0) {
      ret = true;
    }
    else if (nestedCompare < 0) {
      ret = false;
    }
    // Else, the shared nested indices are equal.
    else {
      // If indices are same depth check to see if type determines ordering.
      if (indices.size() == index.indices.size()) {
        if (type == index.type) {
          // At the same depth and type, the root index decides the order.
          ret = (getLastIndex() > index.getLastIndex());
        }
        else {
          ret = (type > index.type);
        }
      }
      // This index is deeper than the passed index.
      else if (indices.size() > index.indices.size()) {
        if (index.type == TEST) {
          // When this index is deeper and the other is a test, this index's entry at the other's
          // last position is weighed against the other's root.
          ret = (getIndex(index.indices.size() - 1) >= index.getLastIndex());
        }
        else {
          // A deeper index comes after a shorter set-up index and before a shorter tear-down
          // index.
          ret = (index.type < TEST);
        }
      }
      // Else indices.size() < index.indices.size().
      else {
        if (type == TEST) {
          ret = (getLastIndex() > index.getIndex(indices.size() - 1));
        }
        else {
          // A shorter non-test index comes after only when it is a tear-down.
          ret = (type > TEST);
        }
      }
    }

    return ret;
  }

  /**
    * Returns the last index in the list.
    *
    * @return the last index in the list.
    */
  private int getLastIndex() {
    return getIndex(indices.size() - 1);
  }

  /**
    * Gets the index at a specific place in the list.
    *
    * @param loc the int index of which to return an int index.
    * @return the index at a specific place in the list.
    */
  private int getIndex(int loc) {
    return indices.elementAt(loc).intValue();
  } 

  /**
    * Compares this index to another, comparing all indices except
    * the last of each list.
    *
    * @param other the index to which to compare this index.
    * @return 0 if the indices are equal in order (if last index not included); 
    *         a value < 0 if this index comes before other;
    *         a value > 0 if this index comes after other.
    */
  private int compareNestedIndices(VirtualDataSourceIndex other) {
    int ret = 0;

    // Get smallest size to compare.
    for (int i = 0; i < indices.size() - 1 && i < other.indices.size() - 1; i++) {
      Integer a = indices.elementAt(i);
      Integer b = other.indices.elementAt(i);

      // Break when indices are not equal and return diff.
      if (a.intValue() != b.intValue()) {
        ret = a.intValue() - b.intValue();
        break; 
      }
    }

    return ret;
  }
}
