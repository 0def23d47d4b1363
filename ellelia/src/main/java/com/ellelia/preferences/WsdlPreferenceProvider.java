/*
 * Keeps a WSDL history. Two flags are included: saving WSDLs used in projects, which defaults to
 * true, and honouring all schema locations, which defaults to false. The history is a typed
 * SortableVector of strings, replaced from a Vector and extended one entry at a time.
 */
package com.ellelia.preferences;

import com.ellelia.util.SortableVector;

import java.util.Vector;

public interface WsdlPreferenceProvider {
  /**
  * Wsdl preference default values
  */

  public static final boolean DEFAULT_SAVE_WSDLS_USED_IN_PROJECTS = true;
  public static final boolean DEFAULT_HONOUR_ALL_SCHEMA_LOCATIONS = false;

  boolean			getSaveWsdlsUsedInProjects ();
  void			setSaveWsdlsUsedInProjects ( boolean value );

  /**
   * Unlike the schema history, this vector is typed to String on both read and write.
   */
  SortableVector<String>	getWsdlVector();
  void		setWsdlVector( Vector<String> v );

  void		insertUniqueWsdl( String newWsdl );

  boolean getHonourAllSchemaLocations();
  void setHonourAllSchemaLocations( boolean honourAllSchemaLocations );
}
