package com.ellelia.gui;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF89a file through the JDK's GIF writer.
 */
public class GIFEncoder {

  private BufferedImage image;

  /**
   * An image that is not a <code>BufferedImage</code> is grabbed into an ARGB copy.
   * @throws AWTException if its pixels can't be grabbed.
   */
  public GIFEncoder(Image image) throws AWTException {
    if (image instanceof BufferedImage) {
      this.image = (BufferedImage)image;
      return;
    }
    PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
    try {
      if (!grabber.grabPixels()) {
        throw new AWTException("Grabber returned false: " + grabber.status());
      }
    } catch (InterruptedException e) {
      throw new AWTException(e.toString());
    }
    int width = grabber.getWidth();
    int height = grabber.getHeight();
    this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    this.image.setRGB(0, 0, width, height, (int[])grabber.getPixels(), 0, width);
  }

  /**
   * Writes the GIF to the stream; the caller closes it.
   */
  public void Write89(OutputStream out, int ignored) throws IOException {
    if (!ImageIO.write(image, "gif", out)) {
      throw new IOException("No GIF writer");
    }
  }
}
