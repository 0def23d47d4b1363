/*
 * Keeps a sorted history of schema URLs and a flag for saving schemas used in projects; new
 * entries are added through a comparator that ignores case.
 */
package com.ellelia.preferences;

import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Vector;

public class DefaultSchemaHistoryPreferenceProvider implements SchemaHistoryPreferenceProvider {

  private SortableVector schemaVector = new SortableVector();
  private boolean saveSchemasUsedInProjects = true;
 
  public boolean getSaveSchemasUsedInProjects() {
    return saveSchemasUsedInProjects;
  }
  
  /**
   * Returns the live vector, so changes the caller makes alter the stored history.
   */
  public SortableVector getSchemaVector() {
    return schemaVector;
  }
  
  public void insertUniqueSchema(String schemaUrl) {
    // Compares ignoring case, so "A.xsd" and "a.xsd" compare as 0. Both arguments must be Strings
    // or the casts throw ClassCastException.
    Sorter sorter = new Sorter() {
      public int compare(Object a, Object b) {
        String first = (String) a;
        String second = (String) b;
        return first.compareToIgnoreCase(second);
      }
    };
    schemaVector.insertUnique(sorter, schemaUrl);
  }
  
  public void setSaveSchemasUsedInProjects(boolean b) {
    saveSchemasUsedInProjects = b;
  }
  
  /**
   * A null argument keeps the current history. A non-null one must be a SortableVector at runtime
   * or the cast throws ClassCastException.
   */
  public void setSchemaVector(Vector schemaVector) {
    if (schemaVector != null) {
      this.schemaVector = (SortableVector) schemaVector;
    }
  }
}
