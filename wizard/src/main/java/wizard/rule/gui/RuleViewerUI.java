package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.ResultWindow;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.plaf.ComponentUI;

import wizard.WizardConstants;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;

/** This class contains all the information needed for the viewer component of a rule. It is a
 * ComponentUI, so that FragmentViewer, a JComponent, can return it from getUI(). */
abstract public class RuleViewerUI extends ComponentUI {
	/** String for dialog when running out of memory during the creation of an image. */
	private static final String STR_OUT_OF_MEMORY = WizardConstants.get("out.of.memory");

  /** The serialization version. */
  private static final int VERSION = 1;

  /** Viewer of the component. */
  protected FragmentViewer viewer;

  /** The result window. */
  protected ResultWindow resultWindow;

  /** The x location to start drawing the component. */
  protected int originX;

  /** The y location to start drawing the component. */
  protected int originY;

  /** The objects dimensions. */
  protected Dimension size;

  /** The default font size.
   * @see #setDefaultFontSize(Graphics)
   */
  protected static final double DEFAULT_FONT_SIZE = 12;

  /** Contians the vector of current list of rule elements which are selected. */
  private final Vector currentSelections = new Vector();

  /** The constructor for this class.
   * @param viewer The fragment viewer associated with this viewerUI.
   */
  public RuleViewerUI(FragmentViewer viewer) {
    super();
    this.viewer = viewer;
    this.resultWindow = null;
    this.size = new Dimension();
  }

  /** Set the result window. */
  public void setResultWindow(ResultWindow rw) {
    this.resultWindow = rw;
  }

  /** Update the viewer associated with this viewerUI. */
  public void setViewer(FragmentViewer viewer) {
    this.viewer = viewer;
  }

  /** Get the viewer. */
  public FragmentViewer getViewer() {
    return viewer;
  }

  /** Given a component, this till create the UI. */
  public abstract RuleComponentUI createUI(RuleComponent c);

  /** Get the associated rule fragment. */
  protected RuleFragment getRuleFragment() {
    return viewer.getRuleFragment();
  }

  /** Get the head component. */
  protected RuleComponent getHead() {
    RuleFragment fragment = viewer.getRuleFragment();
    if (fragment != null) {
      return fragment.getHead();
    } else {
      return null;
    }
  }

  /** Get the ui associated with the given component.
   * @param c The component to get the UI of.
   * @return The UI of the component.
   */
  protected RuleComponentUI getUI(RuleComponent c) {
    // The UI is created on first request and stored on the component, so later calls reuse the
    // same instance.
    RuleComponentUI ui = c.getUI();
    if (ui == null) {
      ui = createUI(c);
      c.setUI(ui);
    }
    return ui;
  }

  /** Reset the width and height of the component.
   * @param graphics The graphics to use when drawing the aspects of the component to be sized.
   */
  protected void resetSize(Graphics graphics) {
    RuleComponent c = getHead();
    if (c != null) {
      RuleComponentUI ui = getUI(c);
      setDefaultFontSize(graphics);
      ui.setDimensions(graphics);
      // The drawer's layout size plus a 10 pixel margin, 5 on each side. For example, 200x80 gives
      // 210x90. This matches the 5 pixel offsets used when painting.
      size = ui.getDrawer().setOrigin(graphics, 0, ui.getLeftVertOffset(graphics) + ui.getDistanceFromTop(graphics));
      size.width += 10;
      size.height += 10;
    }
  }

  /** Paint the object.
   * @param graphics The graphics to draw the component with.
   */
  public void paint(Graphics graphics) {
    // Set font size to default.
    RuleComponent c = getHead();
    if (c != null) {
      RuleComponentUI ui = getUI(c);
      setDefaultFontSize(graphics);

      Dimension viewSize = viewer.getViewportSize();
      // Content is centred when the viewport is larger, and otherwise pinned 5 pixels from the
      // edge. For example, viewport 400 and size 210 give originX = 95 + 5 = 100, so the 200-wide
      // content spans 100..300.
      if (viewSize.width > size.width) {
        originX = (viewSize.width - size.width) / 2 + 5;
      } else {
        originX = 5;
      }
      if (viewSize.height > size.height) {
        originY = (viewSize.height - size.height) / 2 + 5;
      } else {
        originY = 5;
      }
      // originX/originY are kept so find() can map mouse points into drawing coordinates.
      ui.getDrawer().paint(graphics, originX, originY);
    }
  }

  /** Create an image of the display. */
  public BufferedImage createImage() {
    // Component.getGraphics() returns null when the viewer is not displayable. No image is made
    // then.
    Graphics graphics = viewer.getGraphics();
    if (graphics == null) return null;

    setDefaultFontSize(graphics);
    RuleComponent c = getHead();
    BufferedImage image = null;
    if (c != null) {
      RuleComponentUI ui = getUI(c);
      ui.setDimensions(graphics);
      Font currentFont = graphics.getFont();
      size = ui.getDrawer().setOrigin(graphics, 0, ui.getLeftVertOffset(graphics) + ui.getDistanceFromTop(graphics));
      size.width += 10;
      size.height += 10;
      // One pixel larger than size in each direction, and never below 1x1 even for an empty
      // layout. For example, 210x90 gives 211x91.
      image = (BufferedImage) viewer.createImage(Math.max(1, size.width + 1), Math.max(1, size.height + 1));
      if (image == null) {
        graphics.dispose();
        return null;
      }
      Graphics g2 = image.createGraphics();
      Color old = g2.getColor();
      g2.setColor(viewer.getBackgroundColor());
      g2.fillRect(0, 0, size.width, size.height);
      g2.setColor(old);
      // currentFont was captured after the default size was applied, so g2 ends up with the
      // viewer's font name and style at the default size.
      setDefaultFontSize(g2);
      g2.setFont(currentFont);
      // Drawn at the fixed 5,5 margin rather than centred as in paint().
      ui.getDrawer().paint(g2, 5, 5);
      g2.dispose();
    }
    graphics.dispose();
    return image;
  }

  /** Names used to call ImageIO.write reflectively. */
  private static final String NL_JAVAX_DOT_IMAGEIO_DOT_IMAGEIO = "javax.imageio.ImageIO";
  private static final String NL_WRITE = "write";

  /** The following should use the BufferedImage class and ImageIO to write out to the file system
   * in various different formats.
   * @param imageFormat The format to save as.
   * @param imageFile the file to which to save the image.
   * @return boolean Returns true if successful.
   */
  public boolean writeIOImage(File imageFile, String imageFormat) {
  	BufferedImage image = null;
  	String imageFileName = imageFile.getAbsolutePath();
  	try {
    	// Running out of memory while building the image is reported to the user and the method
    	// returns false, instead of propagating the error.
    	image = createImage();
    } catch (OutOfMemoryError e) {
      JOptionPane.showMessageDialog(App.getAppConsole(), STR_OUT_OF_MEMORY);
    }
    if (image == null) return false;

    try {
      // Try to create the file.
    	boolean created = false;
    	if (!imageFile.exists()) created = imageFile.createNewFile();
      // Write out the new image to the specified file.
    	Class imageIOClass = Class.forName(NL_JAVAX_DOT_IMAGEIO_DOT_IMAGEIO);
    	Method writeMethod = imageIOClass.getDeclaredMethod(NL_WRITE, new Class[]{RenderedImage.class, String.class, File.class});
    	Object written = writeMethod.invoke(imageIOClass, new Object[]{image, imageFormat, imageFile});
    	if (Boolean.TRUE.equals(written)) return true;
    	if (created) imageFile.delete();
    	return false;
    } catch (FileNotFoundException e) {
      writeIOImageException(e, imageFileName);
      return false;
    } catch (IllegalArgumentException e) {
      writeIOImageException(e, imageFileName);
      return false;
    } catch (IOException e) {
      writeIOImageException(e, imageFileName);
      return false;
    } catch (java.lang.ClassNotFoundException e) {
    	writeIOImageException(e, imageFileName);
    	return false;
    } catch (java.lang.NoSuchMethodException e) {
    	writeIOImageException(e, imageFileName);
    	return false;
    } catch (java.lang.reflect.InvocationTargetException e) {
    	writeIOImageException(e, imageFileName);
    	return false;
    } catch (java.lang.IllegalAccessException e) {
    	writeIOImageException(e, imageFileName);
    	return false;
    }
  }
  
  /** Reports a problem that occurred while writing out the image.
   * @param exception The exception that was thrown.
   * @param imageFileName The name of the file attempted.
   */
  private void writeIOImageException(Throwable exception, String imageFileName) {
    // File and argument problems show a message naming the file. Every other exception is logged
    // and its text shown.
    if ((exception instanceof FileNotFoundException) || (exception instanceof IllegalArgumentException) ||
        (exception instanceof IOException)) {
      String message = new String(WizardConstants.get("bad.filename.compound", new Object[] { imageFileName }));
      AppLogger.showMessage(message, 0);
    } else {
      AppLogger.logException(exception);
      AppLogger.showMessage(exception.toString(), 0);
    }
  }

  /** Returns the size of the viewUI. */
  public Dimension getSize() {
    return size;
  }

  /** Give the rule element UI based on its x,y position.
   * @param x The x position.
   * @param y The y position.
   * @param graphics -The graphics to use when sizes are needed or location sensitive.
   * @return RuleComponentUI Returns the rule element UI at the given location.
   */
  public RuleComponentUI find(int x, int y, Graphics graphics) {
    RuleComponent c = getHead();
    if (c != null) {
      // Uses the origin from the last paint(), so the result is only meaningful after the fragment
      // has been painted.
      return getUI(c).find(x - originX, y - originY, graphics);
    } else {
      return null;
    }
  }

  //// ////////
  //// performs a given rule element's function for a mouse event at the location specified
  //// ////////
  public boolean process(MouseEvent e, Graphics g) {
    RuleComponentUI ui = find(e.getX(), e.getY(), g);
    if (ui == null) {
      clearCurrentSelections();
      return false;
    } else {
      // A click always leaves at most one selection: the hit component, or nothing on a miss.
      clearCurrentSelections();
      addCurrentSelection(ui, true);
      ui.process(e);
      return true;
    }
  }

  //// ////////
  //// give a popup menu window for a mouse event at the location specified
  //// ////////
  public boolean popup(MouseEvent e, Graphics g) {
    // Popups do not change the selection.
    RuleComponentUI ui = find(e.getX(), e.getY(), g);
    if (ui != null) {
      ui.popup(viewer, e);
      return true;
    }
    return (false);
  }

  /** Returns the internal variable currentSelections, this property is to be observed. */
  public Vector getCurrentSelections() {
    // Returns the live vector, not a copy, so callers see later changes and any change they make
    // affects the viewer.
    return currentSelections;
  }

  /**
   * Adds without clearing or checking for duplicates. Callers clear first when a single selection
   * is wanted.
   */
  public void addCurrentSelection(RuleComponentUI ui, boolean scrollToComponent) {
    ui.setSelected(true);
    currentSelections.add(ui);
    if (scrollToComponent) {
      viewer.scrollToComponent(ui, false);
    }
    viewer.refreshViewer();
  }

  /** Clears the vector of selected rule elements. */
  public void clearCurrentSelections() {
    Iterator iter = currentSelections.iterator();
    while (iter.hasNext()) {
      RuleComponentUI r = (RuleComponentUI) iter.next();
      r.setSelected(false);
    }
    currentSelections.clear();
    viewer.refreshViewer();
  }

  /** Returns the preferences panel used to change the viewer's display preferences.
    * @return A panel configured for manipulating viewer preferences.
    */
  abstract public PreferencesPanel getPreferencesPanel();

  //// ////////
  //// class read/write methods
  //// ////////

  /** Read in any fields specific to the viewer UI. */
  protected void readExternal(SerializationInput in) throws IOException {
    // Only version 1 is accepted. Any other byte fails the read.
    int version = in.readByteVersion();
    if (version == VERSION) {
    } else {
      throw new IOException();
    }
  }

  /** Write any fields specific to the viewer UI. */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
  }

  /**
   * The writeOn method should write the object to file. The purpose is to store
   * the state of an object between uses of the Wizard application.
   * @param out
   *        A SerializationOutput used for saving object state between sessions.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * The readFrom method should read in the appropriate number of bytes from disk
   * and create/configure the corresponding object. The purpose is to restore
   * the state of an object between uses of the Wizard application.
   * @param in
   *        a SerializationInput used for restoring object state between sessions.
   * @return
   *        The object read in from file.
   */
  public static RuleViewerUI readFrom(SerializationInput in) throws IOException {
    try {
      in.startClass();
      // The class named in the stream is built with Class.newInstance(), so each concrete subclass
      // needs an accessible no-argument constructor. The viewer stays unset until setViewer() is
      // called.
      Class viewerClass = Class.forName(in.readClassName());
      RuleViewerUI ui = (RuleViewerUI) viewerClass.newInstance();
      ui.readExternal(in);
      in.endClass();
      return ui;
    } catch (ClassNotFoundException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    }
  }

  /** Change the default font size.
   * @param graphics The graphics to get the font name and style from.
   */
  protected void setDefaultFontSize(Graphics graphics) {
    // Keeps the current font's name and style. Only the size changes, to 12 after the cast to int.
    Font font = new Font(graphics.getFont().getName(), graphics.getFont().getStyle(), (int) DEFAULT_FONT_SIZE);
    graphics.setFont(font);
  }
}
