/*
 * Holds expansion settings: an expand-all flag and an int expansion depth.
 */
package com.ellelia.preferences;

public interface XMLPreferenceProvider {
  boolean		shouldExpandAll();
  void    		setExpandAll( boolean expand );
  int			getExpansionDepth();
  void    		setExpansionDepth( int depth );
}
