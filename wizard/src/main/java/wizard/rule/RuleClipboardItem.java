package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 *
 * RuleClipboardItem is a Transferable class for copying and pasting
 * parts of a rule tree.
 */

public class RuleClipboardItem implements Transferable, Serializable {
  private static final String NL_CODEWIZARD_RULE = "CodeWizard Rule";

  byte data[];
  protected static DataFlavor flavors[];

  /**
   * The default constructor for RuleClipboardItem exists only
   * to initialize the static flavors array.
   */
  public RuleClipboardItem() {
    initFlavors();
  }

  /**
   * Construct a RuleClipboardItem from a component in a rule tree.
   */
  public RuleClipboardItem(RuleComponent component) {
    try {
      ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
      SerializationOutput oo = new ObjectSerializationOutputStream(outputBuffer);
      component.writeOn(oo);
      // Flushing before toByteArray makes sure buffered serialized output reaches the byte array.
      oo.flush();
      data = outputBuffer.toByteArray();
    } catch (IOException e) {
      AppLogger.logException(e);
      // A failed write leaves data null, and getComponent then returns null instead of a
      // component.
      data = null;
    }
  }

  /**
   * Replace the clipboard contents with a RuleClipboardItem representing
   * component.
   */
  public static void setClipboard(RuleComponent component) {
    App.getApp().setClipboard(new RuleClipboardItem(component));
  }

  /**
   * Get the array of supported flavors.
   */
  public DataFlavor[] getTransferDataFlavors() {
    initFlavors();
    return flavors;
  }

  /**
   * Is a flavor supported?
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    initFlavors();
    // flavors[0] is the only supported flavor.
    return flavor.equals(flavors[0]);
  }

  /**
   * Get data in a proper format.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    initFlavors();
    if (flavor.equals(flavors[0])) {
      // The item itself is the transfer data; callers rebuild the component through getComponent.
      return this;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  /**
   * Retrieve a RuleComponent for inclusion in a Rule.
   */
  public RuleComponent getComponent(RuleFragment fragment, PropertyComponent parent) {
    try {
      // RuleUtil.isPaste is true only while the component is being deserialized. The finally block
      // resets it even when reading fails.
      RuleUtil.isPaste = true;
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      SerializationInput in = new ObjectSerializationInputStream(bis);
      return RuleComponent.readFrom(fragment, parent, in);
    } catch (NullPointerException e) {

      // Catch and throw away.
      return null;
    } catch (IOException e) {
      return null;
    } finally {
      RuleUtil.isPaste = false;
    }
  }

  /**
   * Initialize the flavors array.
   */
  public void initFlavors() {
    // The flavor array is static, so the first instance to get here fixes its representation class
    // for every instance.
    if (flavors == null) {
      flavors = new DataFlavor[1];
      flavors[0] = new DataFlavor(getClass(), NL_CODEWIZARD_RULE);
    }
  }
}
