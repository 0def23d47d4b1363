package com.ellelia.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;

/**
 * Static pixel-level antialiasing helpers. It implements SwingConstants so the compass constants
 * can be used unqualified.
 */
public class GraphicsUtil implements SwingConstants {
  /**
   * Draws a quarter of circle in one of four possible places
   * using antialiasing techniques.
   * @param g the graphics object to draw on
   * @param fg forgound colour
   * @param bg background colour
   * @param x0 the x coordinate of the center of circle
   * @param y0 the y coordinate of the center of circle
   * @param r radius of the circle
   * @param corner position of the corner (one of NORTH_WEST, NORTH_EAST, SOUTH_WEST, SOUTH_EAST)
   */
  public static void drawRoundCorner(Graphics g, Color fg, Color bg,
      int x0, int y0, double r, int corner) {
    int bgRed   = bg.getRed();
    int bgGreen = bg.getGreen();
    int bgBlue  = bg.getBlue();
    int fgRed   = fg.getRed();
    int fgGreen = fg.getGreen();
    int fgBlue  = fg.getBlue();
    int r0 = (int) Math.ceil(r);
    // East corners scan x >= 0 and south corners scan y >= 0. Any corner value other than the four
    // named ones behaves as NORTH_WEST.
    int x1 = ((corner == SOUTH_EAST) || (corner == NORTH_EAST)) ? 0 : -r0;
    int x2 = ((corner == SOUTH_EAST) || (corner == NORTH_EAST)) ? r0 : 0;
    int y1 = ((corner == SOUTH_EAST) || (corner == SOUTH_WEST)) ? 0 : -r0;
    int y2 = ((corner == SOUTH_EAST) || (corner == SOUTH_WEST)) ? r0 : 0;
    for (int x=x1; x<=x2; x++)
      for (int y=y1; y<=y2; y++) {
        // z is the signed distance from the circumference, negative inside.
        double z = Math.sqrt(x*x + y*y) - r;
        // Only pixels within one pixel of the circumference are painted, weighted 1-|z| toward fg.
        // For example, z = 0.25 gives 75% fg.
        if (z > -1 && z < 1) {
          g.setColor(new Color(bgRed   - (int) ((bgRed   - fgRed) *
                                                (1 - Math.abs(z))),
                               bgGreen - (int) ((bgGreen - fgGreen)*
                                                (1 - Math.abs(z))),
                               bgBlue  - (int) ((bgBlue  - fgBlue) *
                                                (1 - Math.abs(z)))));
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        }
      }
    g.setColor(fg);
  }

  /**
   * Fills a quarter of circle in one of four possible places
   * using antialiasing techniques.
   * @param g the graphics object to draw on
   * @param fg forgound colour
   * @param bg background colour
   * @param x0 the x coordinate of the center of circle
   * @param y0 the y coordinate of the center of circle
   * @param r radius of the circle
   * @param corner position of the corner (one of NORTH_WEST, NORTH_EAST, SOUTH_WEST, SOUTH_EAST)
   */
  public static void fillRoundCorner(Graphics g, Color fg, Color bg,
      int x0, int y0, double r, int corner) {
    int bgRed   = bg.getRed();
    int bgGreen = bg.getGreen();
    int bgBlue  = bg.getBlue();
    int fgRed   = fg.getRed();
    int fgGreen = fg.getGreen();
    int fgBlue  = fg.getBlue();
    int r0 = (int) Math.ceil(r);
    int x1 = ((corner == SOUTH_EAST) || (corner == NORTH_EAST)) ? 0 : -r0;
    int x2 = ((corner == SOUTH_EAST) || (corner == NORTH_EAST)) ? r0 : 0;
    int y1 = ((corner == SOUTH_EAST) || (corner == SOUTH_WEST)) ? 0 : -r0;
    int y2 = ((corner == SOUTH_EAST) || (corner == SOUTH_WEST)) ? r0 : 0;
    for (int x=x1; x<=x2; x++)
      for (int y=y1; y<=y2; y++) {
        double z = Math.sqrt(x*x + y*y) - r;
        // Interior pixels get full fg. The one-pixel band outside fades to bg.
        if (z <= 0) {
          g.setColor(fg);
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        } else if (z < 1) {
          g.setColor(new Color(bgRed   - (int) ((bgRed   - fgRed)*   (1 - z)),
                               bgGreen - (int) ((bgGreen - fgGreen)* (1 - z)),
                               bgBlue  - (int) ((bgBlue  - fgBlue)*  (1 - z))));
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        }
      }
    g.setColor(fg);
  }

  /**
   * Draws a circumference of a circle using antialiasing techniques,
   * without any fill.
   * @param g the graphics object to draw on
   * @param fg forgound colour
   * @param bg background colour
   * @param x0 the x coordinate of the center of circle
   * @param y0 the y coordinate of the center of circle
   * @param r radius of the circle
   */
  public static void drawCircle(Graphics g, Color fg, Color bg,
      int x0, int y0, double r) {
    int bgRed   = bg.getRed();
    int bgGreen = bg.getGreen();
    int bgBlue  = bg.getBlue();
    int fgRed   = fg.getRed();
    int fgGreen = fg.getGreen();
    int fgBlue  = fg.getBlue();
    int r0 = (int) Math.ceil(r);
    for (int x=-r0; x<=r0; x++)
      for (int y=-r0; y<=r0; y++) {
        double z = Math.sqrt(x*x + y*y) - r;
        if (z > -1 && z < 1) {
          g.setColor(new Color(bgRed   - (int) ((bgRed   - fgRed) *
                                                (1 - Math.abs(z))),
                               bgGreen - (int) ((bgGreen - fgGreen)*
                                                (1 - Math.abs(z))),
                               bgBlue  - (int) ((bgBlue  - fgBlue) *
                                                (1 - Math.abs(z)))));
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        }
      }
    g.setColor(fg);
  }

  /**
   * Draws a circumference of a circle using antialiasing techniques,
   * blending it into separate inside and outside colours.
   * @param g the graphics object to draw on
   * @param fg forgound colour, used for the circumference
   * @param inside colour inside the circle, used for antialiasing
   * @param outside background colour, used for antialiasing
   * @param x0 the x coordinate of the center of circle
   * @param y0 the y coordinate of the center of circle
   * @param r radius of the circle
   */
  public static void drawCircle(Graphics g, Color fg,
      Color inside, Color outside, int x0, int y0, double r) {
    int insideRed  = inside.getRed();
    int insideGreen= inside.getGreen();
    int insideBlue = inside.getBlue();
    int outsideRed = outside.getRed();
    int outsideGreen= outside.getGreen();
    int outsideBlue= outside.getBlue();
    int fgRed   = fg.getRed();
    int fgGreen = fg.getGreen();
    int fgBlue  = fg.getBlue();
    int r0 = (int) Math.ceil(r);
    for (int x=-r0; x<=r0; x++)
      for (int y=-r0; y<=r0; y++) {
        double z = Math.sqrt(x*x + y*y) - r;
        // Inside the ring the blend uses weight 1+z toward the inside colour, so z = -0.3 gives
        // 70% fg. Outside it uses 1-z toward the outside colour.
        if (z > -1 && z <= 0) {
          g.setColor(new Color(insideRed   - (int) ((insideRed   - fgRed) *
                                                   (1 + z)),
                               insideGreen - (int) ((insideGreen - fgGreen) *
                                                   (1 + z)),
                               insideBlue  - (int) ((insideBlue  - fgBlue) *
                                                   (1 + z))));
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        } else if (z > 0 && z < 1) {
          g.setColor(new Color(outsideRed   - (int) ((outsideRed   - fgRed) *
                                                     (1 - z)),
                               outsideGreen - (int) ((outsideGreen - fgGreen) *
                                                     (1 - z)),
                               outsideBlue  - (int) ((outsideBlue  - fgBlue) *
                                                     (1 - z))));
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        }
      }
    g.setColor(fg);
  }

  /**
   * Fills a circle with a specified colour using antialiasing techniques.
   * @param g the graphics object to draw on
   * @param fg forgound colour, used for filling the circle
   * @param bg background colour
   * @param x0 the x coordinate of the center of circle
   * @param y0 the y coordinate of the center of circle
   * @param r radius of the circle
   */
  public static void fillCircle(Graphics g, Color fg, Color bg,
      int x0, int y0, double r) {
    int bgRed   = bg.getRed();
    int bgGreen = bg.getGreen();
    int bgBlue  = bg.getBlue();
    int fgRed   = fg.getRed();
    int fgGreen = fg.getGreen();
    int fgBlue  = fg.getBlue();
    int r0 = (int) Math.ceil(r);
    for (int x=-r0; x<=r0; x++)
      for (int y=-r0; y<=r0; y++) {
        double z = Math.sqrt(x*x + y*y) - r;
        if (z <= 0) {
          g.setColor(fg);
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        } else if (z < 1) {
          g.setColor(new Color(bgRed   - (int) ((bgRed   - fgRed)*  (1 - z)),
                               bgGreen - (int) ((bgGreen - fgGreen)*(1 - z)),
                               bgBlue  - (int) ((bgBlue  - fgBlue)* (1 - z))));
          g.drawLine(x0 + x, y0 + y, x0 + x, y0 + y);
        }
      }
    g.setColor(fg);
  }

  /**
   * Draws a line using antialiasing techniques.
   * @param g the graphics object to draw on
   * @param fg forgound colour
   * @param bg background colour
   * @param x1, y1 coordinates of one end of the line
   * @param x2, y2 coordinates of the other end of the line
   */
  public static void drawLine(Graphics g, Color fg, Color bg,
      int x1, int y1, int x2, int y2) {
    // Axis-aligned lines need no blending and are drawn directly in fg.
    if ((x1 == x2) || (y1 == y2))
      { g.setColor(fg); g.drawLine(x1, y1, x2, y2); return; }
    int bgRed   = bg.getRed();
    int bgGreen = bg.getGreen();
    int bgBlue  = bg.getBlue();
    int fgRed   = fg.getRed();
    int fgGreen = fg.getGreen();
    int fgBlue  = fg.getBlue();
    // Steps along the longer axis so each column or row gets one blended pixel pair. The loop
    // stops before the larger coordinate, so that endpoint is not drawn.
    if (Math.abs(x1 - x2) >= Math.abs(y1 - y2)) { // line is mostly horizontal
      for (int x=Math.min(x1,x2); x<Math.max(x1,x2); x++) {
        double y = y1 + (double) ((x - x1) * (y2 - y1)) / (x2 - x1);
        // The fraction splits intensity between two rows. y = 3.25 gives row 3 at 75% fg and row 4
        // at 25%.
        double z = y - Math.floor(y);
        g.setColor(new Color(bgRed   - (int) ((bgRed   - fgRed)*  (1 - z)),
                             bgGreen - (int) ((bgGreen - fgGreen)*(1 - z)),
                             bgBlue  - (int) ((bgBlue  - fgBlue)* (1 - z))));
        g.drawLine(x, (int) y, x, (int) y);
        if (z > 0) {
          g.setColor(new Color(bgRed   - (int) ((bgRed - fgRed  ) * z),
                               bgGreen - (int) ((bgGreen- fgGreen) * z),
                               bgBlue  - (int) ((bgBlue - fgBlue ) * z)));
          g.drawLine(x, (int)y + 1, x, (int)y + 1);
        }
      }
    } else {                                      // line is mostly vertical
      for (int y=Math.min(y1,y2); y<Math.max(y1,y2); y++) {
        double x = x1 + (double) ((y - y1) * (x2 - x1)) / (y2 - y1);
        double z = x - Math.floor(x);
        g.setColor(new Color(bgRed   - (int) ((bgRed - fgRed)   * (1 - z)),
                             bgGreen - (int) ((bgGreen- fgGreen)* (1 - z)),
                             bgBlue  - (int) ((bgBlue - fgBlue) * (1 - z))));
        g.drawLine((int) x, y, (int) x, y);
        if (z > 0) {
          g.setColor(new Color(bgRed   - (int) ((bgRed - fgRed)  * z),
                               bgGreen - (int) ((bgGreen- fgGreen)* z),
                               bgBlue  - (int) ((bgBlue - fgBlue) * z)));
          g.drawLine((int)x + 1, y, (int)x + 1, y);
        }
      }
    }
    g.setColor(fg);
  }

  /**
   * Draws a straight line segment with a given thickness of line,
   * using antialiasing techniques.
   * @param g the graphics object to draw on
   * @param x1, y1 coordinates of one end of the line
   * @param x2, y2 coordinates of the other end of the line
   * @param thickness thickness of the line
   */
  public static void drawLine(Graphics g,
      int x1, int y1, int x2, int y2, double thickness) {
    // t is half the thickness: full colour within t of the line, fading over one more pixel.
    double t  = 0.5 * thickness;
    // slope s1 of the line y = s1*(x-x1)+y1, slope s2 of its perpendicular,
    // and s3 = 1/(s1-s2) for projecting a pixel onto the line
    double s1 = ((x1 == x2) || (y1 == y2)) ? 0 : (((double) (y2 - y1)) / (x2 -
        x1));
    double s2 = ((x1 == x2) || (y1 == y2)) ? 0 : -1 / s1;
    double s3 = ((x1 == x2) || (y1 == y2)) ? 0 : 1 / (s1 - s2);

    // A margin e around the bounding box holds the fading band. For x from 10 to 20 and thickness
    // 3: t = 1.5, e = 3, width = 10 + 6 + 1 = 17.
    int e = 1 + (int) Math.ceil(t);
    int width = Math.abs(x2 - x1) + 2 * e + 1;
    int height = Math.abs(y2 - y1) + 2 * e + 1;
    int xmin = Math.min(x1, x2);
    int xmax = Math.max(x1, x2);
    int ymin = Math.min(y1, y2);
    int ymax = Math.max(y1, y2);
    double x, y;

    // Uses the Graphics object's current colour, so callers set it beforehand.
    int rgb = g.getColor().getRGB();              // get color of line

    BufferedImage image = new BufferedImage(width, height,  // create image
                                            BufferedImage.TYPE_INT_ARGB);
    for (int i = xmin - e; i <= xmax + e; i++)    // loop over all pixels
      for (int j = ymin - e; j <= ymax + e; j++) {
        if (x1 == x2) {
          x = x1;
          y = Math.min(ymax, Math.max(j, ymin));
        } else if (y1 == y2) {
          y = y1;
          x = Math.min(xmax, Math.max(i, xmin));
        } else {
        // translate (i,j) to nearest pixel (x,y) of the line
          x = Math.min(xmax, Math.max((j - i * s2 - y1 + x1 * s1) * s3, xmin));
          y = y1 + (x - x1) * s1;
        }
        // Skips pixels whose nearest line point lies more than t+1 beyond them in x or y, before
        // taking the square root.
        if (!((x - i - t > 1) || (y - j - t > 1))) {
          if ((x - i) * (x - i) + (y - j) * (y - j) < t * t)
            image.setRGB(i - xmin + e, j - ymin + e, rgb); // mark pixel
          else {
          // calculate distance from line
            double z = Math.sqrt((x - i) * (x - i) + (y - j) * (y - j)) - t;
            if (z < 1) {                          // mark pixel
              // Scales the alpha byte by 1-z while keeping the colour bits. z = 0.5 gives alpha
              // 127 for an opaque colour.
              int alpha = (int) (((rgb >>> 24) & 0xFF) * (1 - z)) << 24;
              image.setRGB(i - xmin + e, j - ymin + e, (rgb & 0x00FFFFFF) | alpha);
            }
          }
        }
      }
    // The image is ARGB, so unset pixels stay transparent and leave the target unchanged.
    g.drawImage(image, xmin - e, ymin - e, width, height, null);
  }

  /**
   * Fills a circle with a specified colour using antialiasing techniques,
   * the fast way.
   * @param g the graphics object to draw on
   * @param x0 the x coordinate of the center of circle
   * @param y0 the y coordinate of the center of circle
   * @param r radius of the circle
   */
  public static void fillCircle(Graphics g, int x0, int y0, double r) {
    // Builds an ARGB sprite and draws it once. No background colour is needed because the edge
    // fades by alpha.
    int r0 = (int) Math.ceil(r);
    int rgb = g.getColor().getRGB();               // get current colour
    BufferedImage image = new BufferedImage(2*r0+1, 2*r0+1, // create image
        BufferedImage.TYPE_INT_ARGB);              // image should be ARGB
    for (int x=-r0; x<=r0; x++)                    // loop over all pixels
      for (int y=-r0; y<=r0; y++)
        if (x*x + y*y <= r*r)
          image.setRGB(x + r0, y + r0, rgb);       // mark pixel
        else {
          double z = Math.sqrt(x*x + y*y) - r;     // calculate distance outside the circle
          if (z < 1) {                             // mark pixel
            int alpha = (int) (((rgb >>> 24) & 0xFF) * (1 - z)) << 24;
            image.setRGB(x + r0, y + r0, (rgb & 0x00FFFFFF) | alpha);
          }
        }
    g.drawImage(image, x0 - r0, y0 - r0, 2*r0+1, 2*r0+1, null);
  }
}
