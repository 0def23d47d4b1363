package com.ellelia.resource;

import com.ellelia.app.App;
import com.ellelia.util.EmptyEnumeration;

import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Looks up files that are installed off the application home or off the class
 * path.
 */
public class FileResource extends ResourceBundle {

  /** True if this resource bundle is enabled. */
  private final boolean enabled = true;
  
  /** The app that the file resource looks up off of. */
  App app = null;
  
  /** @param app The app that the files are looked up off of. */
  public void setApp( App app ) {
    this.app = app; 
  }
  
  /**
   * Uses the key as a relative path, and returns the first file
   * that exists.
   */
  public Object handleGetObject(final String key) {
    // When no app was set, fall back to the global App and keep it for later calls. Return null
    // when neither exists.
    if( app == null ) {
      app = App.getApp();
      if( app == null ) return null;
    }
    
    
    // look at the app home
    File f = new File( app.getHome() + key );
    // The home and the key are joined with no separator added, so any separator has to come from
    // one of them.
    if( f.exists() ) return f;
    
    // then try to load it off of the class path
    if( app.getAppPackage() == null ) return null;
    else return getClass().getResource( "/" + 
              app.getAppPackage() + "/" + key );
  }

  /**
   * This bundle lists no keys; lookups go through handleGetObject only.
   */
  public Enumeration getKeys() {
    return new EmptyEnumeration<Object>();
  }
}
