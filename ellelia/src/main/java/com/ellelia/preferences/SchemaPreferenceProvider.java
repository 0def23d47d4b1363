/*
 * Maps schema locations to namespaces, keeps catalog locations, and lists namespaces that skip
 * validation. It also exposes a complete schema map grouped through GroupMap.
 */
package com.ellelia.preferences;

import com.ellelia.util.GroupMap;

import java.util.Map;
import java.util.Vector;

public interface SchemaPreferenceProvider {	///{{

  Map<Object,Object> getImmediateSchemaMap();

  void putSchemaLocationPairs( Object schemaLocation, Object namespace );	//load catalog schemas

  /**
   * Setters take Object arrays while getters return Vectors, so callers convert between the two
   * forms.
   */
  void setCatalogLocations( Object[] catalogLocations );

  Vector<Object> getCatalogLocations();

  Vector<Object> getNamespacesToSkipValidation();

  /**
   * Adds one namespace, while setNamespacesToSkipValidation below replaces the whole list from an
   * array.
   */
  void addNamespaceToSkipValidation( String namespace );
  void setNamespacesToSkipValidation( Object[] namespacesToSkip );

  GroupMap<Object> getCompleteSchemaMap();

}	///}}
