package com.ellelia.resource;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/** 
 * This class provides access to the localized resources of this package.
 */
public final class ResourceConstants {
  private final static String NL_RESOURCE_CONSTANTS =
    "com.ellelia.resource.ResourceConstants"; //$NON-NLS-1$

  /**
   * Loaded once, at class initialization, for the default locale of that moment. A later change of
   * default locale takes effect only after localeChanged().
   */
  static private ResourceBundle bundle =
  ResourceBundle.getBundle( NL_RESOURCE_CONSTANTS, Locale.getDefault() );

  /**
   *  Get the value for the key that was configured in the app
   *  downcast it to a string. This method works for strings
   *  only.
   *  @param key  The name of the resource to return
   *  @return <code>String</code> that represents the resource
   */
  static public String get(String key)  {
    return LocalizationUtil.get( key, bundle, NL_RESOURCE_CONSTANTS );
  }

  /**
   *  Get a formatted value for the key that was passed in.
   *  All parameters are downcast to a string.
   *  This method works for string resources only.
   *  @param key   The name of the resource to return
   *  @param data  The parameters to plug into the resource 
   *  @return <code>String</code> that represents the resource
   */
  static public String get(String key, Object[] data) {
    return LocalizationUtil.get( key, data, bundle, NL_RESOURCE_CONSTANTS );
  }

  /**
   * Notify this resource bundle that the locale has changed.
   * Can be invoked by the class that holds this resource bundle 
   * when a global event occurs that indicates the default
   * locale has changed.
   */
  static public final void localeChanged() {
    // Reads Locale.getDefault() at call time, so the default locale must already be changed before
    // this is called.
    bundle = ResourceBundle.getBundle( NL_RESOURCE_CONSTANTS, 
                                      Locale.getDefault()  );
  }
}
