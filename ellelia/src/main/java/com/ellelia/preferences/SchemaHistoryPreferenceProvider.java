/*
 * Keeps a schema history. It has a flag for saving schemas used in projects, which defaults to
 * true. The history is a SortableVector, replaced from a plain Vector and extended one path at a
 * time.
 */
package com.ellelia.preferences;

import com.ellelia.util.SortableVector;

import java.util.Vector;

public interface SchemaHistoryPreferenceProvider {
  /**
  * SchemaHistory preference default values
  */

  public static final boolean DEFAULT_SAVE_SCHEMAS_USED_IN_PROJECTS = true;

  boolean			getSaveSchemasUsedInProjects ();
  void			setSaveSchemasUsedInProjects ( boolean value );

  /**
   * Reads back a SortableVector, but the setter below accepts any Vector.
   */
  SortableVector		getSchemaVector();
  void		setSchemaVector( Vector v );

  void		insertUniqueSchema( String newSchemaPath );
}
