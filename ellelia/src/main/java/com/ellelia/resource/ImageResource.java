package com.ellelia.resource;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Loads GIF files and PNG files off a resource bundle, first looking for
 * GIF files and then looking for PNG files.
 *
 */
public class ImageResource extends ResourceBundle {

  /** Name of the unknown image. */
  private static final String NL_UNKNOWN_GIF = "unknown.gif";
  
  /** Images are loaded off of images subdirectories. */
  private static final String NL_SLASH_IMAGES = "/images/";

  /** Slash. */
  private static final String NL_SLASH = "/";

  /** GIF image suffix. */
  private static final String NL_DOT_GIF = ".gif";

  /** PNG image suffix. */
  private static final String NL_DOT_PNG = ".png";

  /** Unlocalized name of "images". */
  private static final String NL_IMAGES = "images";
  
  /** Set to true if this resource should look for image resources. */
  public static boolean enabled = true;
  
  /** The app that the image resource looks up off of. */
  private App app;

  /** Set to true to provide a default unknown image. */
  protected boolean provideDefault = true;
  
  /** The shared path to the image. */
  protected String sharedPath = null;
  
  public void setApp( App app ) {
    this.app = app; 
  }
  
  /**
   * @implements ResourceBundle#handleGetObject(String) 
   */
  public Object handleGetObject( String key ) {
    // enabled is static, so setting it to false turns off every ImageResource at once.
    if( !enabled ) return null;
    // When no app was set, fall back to the global App and keep it for later calls. Return null
    // when neither exists.
    if( app == null ) {
      AppLogger.firewall( "" );
      app = App.getApp();
      if( app == null ) return null;
    }
    
    // Search order: files under the home win over class-path images, and at each stage a GIF wins
    // over a PNG with the same key. The unknown image fallback is looked up only under the home,
    // as images/unknown.gif.
    ImageIcon icon = null;
    
    // look at the app home, first for the GIF then for the PNG
    if( ( icon = getResourceFile( key, NL_DOT_GIF ) ) != null ) return icon;
    if( ( icon = getResourceFile( key, NL_DOT_PNG ) ) != null ) return icon;

    // look for a URL on the application package's images directory
    if( ( icon = getResourceURL( key, NL_DOT_GIF ) ) != null ) return icon;
    if( ( icon = getResourceURL( key, NL_DOT_PNG) ) != null ) return icon;

    // return the default unknown image if requested.
    if( provideDefault &&
    ((icon = getResourceFile( "", NL_UNKNOWN_GIF )) != null )) return icon;
    
    // We weren't able to find anything... nothing found, return null.
    return null;
  }

  //
  // PRIVATE METHODS
  //
  

  /**
   * Looks for an image with a given key, returns it if found otherwise returns
   * null.
   */
  private ImageIcon getResourceURL( String key, String imageType ) {
    ImageIcon icon = null;
    // Calls the public getResourceURL(String) overload with key plus suffix, e.g. "open" and
    // ".gif" give "open.gif".
    URL url = getResourceURL( key + imageType );
    if( url != null ) icon = new ImageIcon( url );
    return icon;
  }
  
  /**
   * Looks for an image with a given key, returns it as a file.
   */
  private ImageIcon getResourceFile( String key, String imageType ) {
    ImageIcon icon = null;
    // Path is home + "images" + separator + key + suffix, e.g. home "/opt/app/" and key "open"
    // give "/opt/app/images/open.gif".
    File f = new File( app.getHome() + NL_IMAGES 
      + File.separator + key + imageType );
    if( f.exists() ) icon = new ImageIcon( f.getPath() );
    return icon;
  }
  
  /**
   * No keys are listed; nextElement always throws because hasMoreElements is always false.
   */
  public Enumeration getKeys() {
    return new Enumeration() {
      public boolean hasMoreElements() { return false; }
      
      public Object nextElement() {
        throw new NoSuchElementException( ResourceConstants.get("enumeration") );
      }
    };
  }



/**
 * With false, a failed lookup returns null instead of the unknown image.
 */
public void setDefault( boolean b ) {
  provideDefault = b;
}

public void setSharedPath( String path ) {
  sharedPath = path;
}

/**
 * Returns a URL for a given fileName within the applications'
 * image subdirectory.
 * @param fileName The name of the file to retrieve
 * @return The URL for the file, or null if it could not be found.
 */
public URL getResourceURL( String fileName ) {
  // check in the application package
  if( app.getAppPackage() != null ) {
    // With no app package, neither the package images nor the shared path is searched. Package
    // "foo" and "open.gif" give "/foo/images/open.gif".
    URL url = getClass().getResource( NL_SLASH + app.getAppPackage()
      + NL_SLASH_IMAGES + fileName );
    if( url != null ) return url;

    // check in the shared images directory as a last result, if defined
    if( sharedPath != null ) {
      // The shared path has no images subdirectory added, e.g. "shared" gives "/shared/open.gif".
      url = getClass().getResource( NL_SLASH + sharedPath
        + NL_SLASH + fileName );
      if( url != null ) return url;
    }
  }
  
  return null;
}

} // end class ImageResource
