/*
 * Draws one or more series of points as a small line chart into an RGB image, which is built once
 * in the constructor and can then be fetched or saved. The constructor widens the x range and
 * finds the y range from the points before calling createImage. createImage clears the image to
 * white, draws axis labels, axes, ticks and the title, then scales each series into the plot area.
 * Segments go to drawLine, and each series gets its own colour from getColor.
 */
package com.ellelia.gui;

import com.ellelia.util.AppLogger;
import com.ellelia.util.GraphPoint;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class GraphThumbnail {
  private static final int black = 0;
  private static final int white = 0xffffff;

  private Image image;
  private int width;
  private int height;
  private String title;

  public GraphThumbnail(Vector[] data, int maxX, String title) {
    this(data, maxX, title, 200, 150);
  }
  
  public GraphThumbnail(Vector[] data, int maxX, String title, int width, int height) {
    this.width = width;
    this.height = height;
    this.title = title;
    // maxY starts at 0, and the given maxX is only ever raised, so the axes always begin at 0. For
    // example, points with x up to 712.3 and maxX 600 give an x range of 713.
    int maxY = 0;
    for (int i=0; i<data.length; i++)
      for (Iterator it = data[i].iterator(); it.hasNext();) {
        GraphPoint gp = (GraphPoint) it.next();
        maxY = Math.max(maxY, (int) Math.ceil(gp.y));
        maxX = Math.max(maxX, (int) Math.ceil(gp.x));
      }
    image = createImage(data, maxX, maxY);
  }
  
  public Image getImage() { return image; }
  
  /**
   * Returns the written file, or null after logging when ImageUtil raises an I/O or AWT error.
   */
  public File save(File dir, String name) {
    try {
      File file = new File(dir, name);
      ImageUtil.saveAs(file, image);
      return file;
    } catch (IOException e) {
      AppLogger.logException(e);
      return null;
    } catch (AWTException e) {
      AppLogger.logException(e);
      return null;
    }
  }

  private Image createImage(Vector[] data, int maxX, int maxY) {
    if (title != null)
      width = Math.max(width, 2 + title.length() * FontUtil.width());
    BufferedImage bi =
      new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int i=0; i<width; i++)
      for (int j=0; j<height; j++)
        bi.setRGB(i,j,white);
    String s = String.valueOf(maxY);
    // The plot margin is 20 px, or more when the maxY label is long. For example, "12345" with 6
    // px glyphs gives 33.
    int inset = Math.max(20, 3 + s.length() * FontUtil.width());
    // Right-aligns the maxY label so it ends 3 px left of the y axis at column inset.
    FontUtil.drawString(bi, s, inset - FontUtil.width() * s.length() - 3,
        inset+FontUtil.height()/2);
    FontUtil.drawString(bi,"0",inset-FontUtil.width()-3,
        height-inset+FontUtil.height()/2);
    s = String.valueOf(maxX);
    FontUtil.drawString(bi, s, width-inset-FontUtil.width()*s.length()/2,
        height-inset+FontUtil.height()+2);
    FontUtil.drawString(bi, "0", inset-FontUtil.width()/2,
        height-inset+FontUtil.height()+2);
    // The x axis runs 2 px left of the y axis, which leaves a tick at the origin.
    for (int i=inset-2; i<=width-inset; i++)
      bi.setRGB(i,height-inset,black);
    for (int j=inset; j<=height-inset+2; j++)
      bi.setRGB(inset,j,black);
    // These pixels add short ticks at the top of the y axis and the right end of the x axis.
    bi.setRGB(inset-2,inset,black);
    bi.setRGB(inset-1,inset,black);
    bi.setRGB(width-inset,height-inset+2,black);
    bi.setRGB(width-inset,height-inset+1,black);
    if (title != null)
      FontUtil.drawString(bi, title, width /2 - title.length()*FontUtil.width()/2,
          FontUtil.height());
    // Maps data units to pixels. For example, width 200, inset 20 and maxX 600 give 160/600, about
    // 0.27 px per unit.
    double scaleX = (width-2*inset)/(double)maxX;
    double scaleY = (height-2*inset)/(double)maxY;
    for (int n=0; n<data.length; n++) {
      int color = getColor(n,data.length);
      for (int i=0;i<data[n].size();i++) {
        // Negative coordinates are clamped to 0.
        double x0 = Math.max(0,((GraphPoint) data[n].elementAt(i)).x);
        double y0 = Math.max(0,((GraphPoint) data[n].elementAt(i)).y);
        // The last point of a series is carried flat to maxX.
        double x1 = (i==data[n].size()-1) ?
          maxX : Math.max(0,((GraphPoint) data[n].elementAt(i+1)).x);
        double y1 = (i==data[n].size()-1) ?
          y0 : Math.max(0,((GraphPoint) data[n].elementAt(i+1)).y);
        // The y values are subtracted from the bottom margin because image rows grow downward.
        drawLine(bi, color, inset+(int)(x0*scaleX), inset+(int)(x1*scaleX),
            height-inset-(int)(y0*scaleY), height-inset-(int)(y1*scaleY));
      }
    }
    return bi;
  }
  
  /**
   * Plots one pixel per column across the span, then one pixel per row when both ends differ, so
   * steep segments have no gaps. Positions come from integer interpolation.
   */
  private void drawLine(BufferedImage bi, int color, int x0, int x1,
      int y0, int y1) {
    if (x0 != x1) {
      for (int i=Math.min(x0,x1);i<=Math.max(x0,x1);i++) {
        int j = y0 + (y1-y0)*(i-x0)/(x1-x0);
        bi.setRGB(i, j, color);
      }
      if (y0 != y1)
        for (int j=Math.min(y0,y1);j<=Math.max(y0,y1);j++) {
          int i = x0 + (x1-x0)*(j-y0)/(y1-y0);
          bi.setRGB(i, j, color);
        }
    } else {
      if (y0 != y1) {
        for (int j=Math.min(y0,y1);j<=Math.max(y0,y1);j++)
          bi.setRGB(x0, j, color);
      } else
        bi.setRGB(x0, y0, color);
    }
  }
  
  private int getColor(int i, int n) {
    if (n <= 0 || i > n || i < 0)
      return black;
    // Series are spread evenly around the hue wheel. Brightness is 0.8 at h = 0.5 and 0.7 at h =
    // 0. For example, i = 1 and n = 4 give h = 0.25 and b = 0.775.
    float h = (float) i / n;      // hue
    float s = 1;                  // saturation
    float b = 0.8F - 0.4F*(h-0.5F)*(h-0.5F);   // brightness
    // The mask drops the alpha byte that HSBtoRGB sets.
    return 0xffffff & Color.HSBtoRGB(h,s,b);
  }
  
  /**
   * Demo: charts every Shapes series against x 600, using optional width and height arguments.
   */
  public static void main(String[] args) throws Exception {
    Shapes s = new Shapes(600,100);
    Vector[] v = new Vector[s.getSize()];
    Enumeration en = s.getNames();
    for (int i=0;en.hasMoreElements();i++)
      v[i] = s.getPoints((String) en.nextElement());
    GraphThumbnail t =
      (args.length < 2) ?
          new GraphThumbnail(v, 600, "Shapes") :
            new GraphThumbnail(v, 600, "Shapes", Integer.parseInt(args[0]),
                Integer.parseInt(args[1]));
    JFrame f = new JFrame();
    f.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Saves the image to the temp directory before the process exits.
        t.save(new File(System.getProperty("java.io.tmpdir")), "thumbnail.gif");
        System.exit(0);
      }
    });
    f.getContentPane().add(new JLabel(new ImageIcon(t.getImage())));
    f.pack();
    f.show();
  }
}
