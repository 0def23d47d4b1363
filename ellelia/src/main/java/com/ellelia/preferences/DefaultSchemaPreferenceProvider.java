/*
 * Holds schema lookup settings: a namespace-to-location map in a TreeMap, plus lists of catalog
 * locations and of namespaces to skip during validation. The getters return the live collections,
 * so callers share this object's state and can change it.
 */
package com.ellelia.preferences;

import com.ellelia.util.GroupMap;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class DefaultSchemaPreferenceProvider implements SchemaPreferenceProvider {

  /**
   * A TreeMap keeps its keys sorted, so the namespaces passed to putSchemaLocationPairs must be
   * comparable with one another; a later put with the same key replaces that key's location.
   */
  private Map<Object, Object> schemaMap = new TreeMap<Object, Object>();
  private Vector<Object> catalogLocations = new Vector<Object>();
  private Vector<Object> namespacesToSkipValidation = new Vector<Object>();
  
  public Vector<Object> getCatalogLocations(){
    return this.catalogLocations;
  }

  public Map<Object, Object> getImmediateSchemaMap() {
    return this.schemaMap;
  }

  public Vector<Object> getNamespacesToSkipValidation() {
    return this.namespacesToSkipValidation;
  }

  public void putSchemaLocationPairs(Object namespace, Object schemaLocation) {
    schemaMap.put(namespace, schemaLocation);
  }

  /**
   * Replaces the list with the array's elements in order and keeps any duplicates. The list is
   * cleared before the array is read, so a null array throws NullPointerException after the old
   * entries are already gone.
   */
  public void setCatalogLocations(Object[] v) {
    Object obj;
    catalogLocations.clear();
    for (int i = 0; i < v.length; i++) {
      obj = v[i];
      catalogLocations.addElement(obj);
    }
  }

  public void setNamespacesToSkipValidation(Object[] v) {
    Object obj;
    namespacesToSkipValidation.clear();
    for (int i = 0; i < v.length; i++) {
      obj = v[i];
      namespacesToSkipValidation.addElement(obj);
    }
  }
  
  /**
   * Wraps the live immediate map in a new GroupMap on each call.
   */
  public GroupMap<Object> getCompleteSchemaMap() {
    return new GroupMap<Object>("", this.getImmediateSchemaMap(), false);
  }
  
  /* (non-Javadoc)
   * @see com.ellelia.preferences.SchemaPreferenceProvider#addNamespaceToSkipValidation(java.lang.String)
   */
  public void addNamespaceToSkipValidation(String namespace) {
    // Checks with equals, so adding the same namespace twice keeps a single entry;
    // setNamespacesToSkipValidation makes no such check.
    if (!namespacesToSkipValidation.contains(namespace)) {
      namespacesToSkipValidation.addElement(namespace);
    }
  }

}
