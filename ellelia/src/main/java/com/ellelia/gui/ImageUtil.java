package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.resource.ImageResource;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Image operations.

 */
public class ImageUtil {

	/** String for .gif extension */
	static final String NL_GIF = "gif";
	
	/** Save GIF image.

	 * @param component the object whose image is saved
	 */
	public static void saveGIF( Component component) throws AWTException, IOException {
		JFileChooser		chooser;
		FileFilter	filter;

		chooser = new JFileChooser();
		chooser.setDialogTitle( GuiConstants.get("save.image") );
		filter = new ExtensionFileFilter( NL_GIF, GuiConstants.get("gif.files") );
		chooser.addChoosableFileFilter( filter );
		chooser.setFileFilter( filter );
		// Nothing is written unless the user approves. The chosen file goes through saveAs, which
		// may append an extension.
		if( chooser.showSaveDialog( component ) == JFileChooser.APPROVE_OPTION ) {
			saveAs( chooser.getSelectedFile(), component );
		}
		
	}

   /**
    * save the image as the file.
    *
    * @param file Save to this file.
    * @param component Source of the image to save.
     */
   public static void saveAs( File file, Component component )
	   throws AWTException, IOException {
		// The component is painted at its current size into an opaque RGB image. A zero width or
		// height makes the BufferedImage constructor throw IllegalArgumentException.
		BufferedImage image = new BufferedImage( component.getWidth(),
	                                         component.getHeight(), BufferedImage.TYPE_INT_RGB );
	   Graphics g = image.createGraphics();
	   component.paint( g );
		saveAs( file, image );
   }

	/** Save the image as the file.
	 *
	 * @param file Save to this file.
	 * @param image Image to save.
	 */
	public static void saveAs( File file, Image image )
		throws AWTException, IOException {
		// The encoder is built before the file is opened, so a failure in its constructor leaves
		// no file behind.
		GIFEncoder	gif = new GIFEncoder( image );
		FileOutputStream outStream;

		// The extension is appended only when the name holds no occurrence of the "dot" constant
		// at all; any name already containing one is used as given.
		if( file.getName().indexOf( GuiConstants.get("dot") ) < 0 ) {
			file = new File( file.getAbsolutePath() + GuiConstants.get("dot") + NL_GIF);
		}
		outStream =	new FileOutputStream( file );
		try {
			gif.Write89( outStream, 0 );
		} finally {
			outStream.close();
		}
   }


   /** Create an empty image.
    *
    * @param file Saved to this file as GIF.
    * @param width The width of the image.
    * @param height The height of the image.
    */
   public static void createEmptyImage( File file, int width, int height )
	throws AWTException, IOException {
		BufferedImage bufferedImage =
		   new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
		saveAs( file, bufferedImage );
   }
   
   /** Parse input and generate image file.<br>
	*
	* file=file-name<br>
	* width=image-width<br>
	* height=image-height<br>
	* 
	* @param args
	*/
   public static void main( String[] args ) throws Exception {
	   /** The file to save the image to. */
	   File file = new File("image.gif");

		/** The width of the image. */
		int width = 16;

	   /** The height of the image. */
	   int height = 16;
	   
	   // Arguments take the form key=value. Unknown keys are ignored, a later value wins over an
	   // earlier one, and a non-numeric width or height throws NumberFormatException.
	   for ( int i = 0; i < args.length; i++) {
		   if ( args[i].startsWith("file=") ) {
			  file = new File( args[i].substring(5) );
		   }
		   else if ( args[i].startsWith("width=") ) {
			  width = Integer.parseInt( args[i].substring(6) );
		   }
		   else if ( args[i].startsWith("height=") ) {
			  height = Integer.parseInt( args[i].substring(7) );
		   }
	   }
	   
	   BufferedImage bufferedImage =
		new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
	   saveAs( file, bufferedImage );
   }

   /** Return a resource to get an object.

	 * <p>If there is no App object, this method returns a default resource.
	 *
	 * @return a resource instance
	 */
	public static ImageResource getImageResource() {
		App			app = App.getApp();
		ImageResource	images;

		// Without an App, the bundle is loaded by base name, which throws MissingResourceException
		// if it is absent. setDefault(false) is applied to either source.
		if( app == null ) {
			images = (ImageResource)ResourceBundle.getBundle ("com.ellelia.resource.ImageResource");
		} else {
			images = app.getImageResource();
		}
		images.setDefault (false);
		return (images);
	}

	/** Return a icon based on its name.

	 * @param images resource source for lookup.
	 * @param iconName name of the icon.
	 * @return icon image; null if not found.
	 */
	public static Icon getIcon( ImageResource images, String iconName) {
		Icon icon;

		// Without an app console no lookup is done and null is returned. A missing icon is logged
		// only when an App exists.
		if( App.getAppConsole() != null ) {
			try {
				icon = (Icon) images.getObject( iconName );
			} catch( MissingResourceException e ) {
				if( App.getApp() != null ) {
					AppLogger.logException( e );
				}
				icon = null;
			}
			return icon;
		}
		else {
			return null;
		}
	}

}
