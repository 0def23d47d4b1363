package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 A GenericHistogram draws a histogram of a list of long values.

 <p>To use this widget, add a GenericHistogram to your JFrame and set the values
 in the correct units. XLabel is usually the unit quantity, y=frequency.</p>
**/
public class GenericHistogram extends JComponent implements ChangeListener {
    /** A String for the width tag. **/
    private static final String WIDTH_TAG = "width";
    /** A String for the max tag. **/
    private static final String MAX_TAG = "max";
    /** A String for the min tag. **/
    private static final String MIN_TAG = "min";
    /**
     * Default axis labels until setXLabel or setYLabel is called.
     */
    private static final String X_NAME = "x";
    private static final String Y_NAME = "y";

    /** The inset of the histogram. **/
    protected final int inset = 40;

    /** The type of histogram. **/
    protected int type = 0;

    /** The minimum value. **/
    protected long min = 0;

    /** The maximum value. **/
    protected long max = -1;

    /** The view width. **/
    protected int viewWidth = 0;

    /** The label width. **/
    protected int vl = 0;

    /** The bins. **/
    protected int[] bins;

    /** The values. **/
    protected long[] values = null;

    /** The x label. **/
    protected String xLabel = X_NAME;

    /** The y label. **/
    protected String yLabel = Y_NAME;

    /** The scale of the graph. **/
    protected int scale = 1;

    /** The width of a bin. **/
    protected int binWidth;

    /** The minimum bin width. **/
    protected int minBinWidth;

    /** If using the logarithmic scale. **/
    protected boolean logScale = false;

    /** The start x position of the drag. **/
    protected int X = -1;

    /** The starting min value of the drag. **/
    protected long X0;

    /** The starting max value of the drag. **/
    protected long X1;

    /** Indicates if the CTRL key is held down. **/
    protected boolean ctrlDown = false;

    /**
     Constructs a histogram with no data.
     **/
    public GenericHistogram() {}

    /**
     Constructs a histogram with the given values.

     @param values The values.
     **/
    public GenericHistogram(long[] values) {
        // With null values, min stays 0 and max stays -1, so paint draws nothing until limits or
        // values are set.
        if (values != null) {
            setValues(values);
        }
        // Only this constructor calls addListeners; the no-argument one does not.
        addListeners();
    }

    /**
     Sets the values.

     @param values The values.
     **/
    public void setValues(long[] values) {
        // The array is kept as given, not copied, so later edits to it show at the next paint.
        this.values = values;

        // Update the max and min
        max = getMax();
        // An empty array leaves max at Long.MIN_VALUE and min at Long.MAX_VALUE; paint then
        // returns at once, as it also does when all values are equal.
        min = getMin();
        // Set to -1 here; stateChanged later sets it from the slider.
        binWidth = -1;
    }

    /**
     Set the x label.

     @param label The label.
     **/
    public void setXLabel(String label) {
        xLabel = label;
    }

    /**
     Return the x label.

     @return the x label.
     **/
    public String getXLabel() {
        return xLabel;
    }

    /**
     Set the y label.

     @param label The label.
     **/
    public void setYLabel(String label) {
        yLabel = label;
    }

    /**
     Return the y label.

     @return The label.
     **/
    public String getYLabel() {
        return yLabel;
    }

    /**
     Return if the histogram uses a log scale.

     @return If log scale.
     **/
    public boolean getLogScale() {
        return logScale;
    }

    /**
     Set whether the histogram uses a log scale.

     @param scale If log scale.
     **/
    public void setLogScale(boolean scale) {
        logScale = scale;
    }

    /**
     Returns which bin was clicked on.

     @param x The x position clicked.
     @return The value of x in the bin array.
     **/
    protected double getWhichBinClicked(int x) {
        // The arithmetic is int, so the result is already truncated toward zero. Example: inset
        // 40, vl 16, bins[0] 12 and x 100 give (100 - 56) / 12 = 3.
        return Math.floor((x - inset - vl) / bins[0]);
    }

    /**
     Get the bounds.

     @param x The position.
     @return the bounds.
     **/
    protected long[] getBounds(int x) {
        int i = (int)getWhichBinClicked(x);
        // Value range of bin i, lower bound included. Example: bins[1] 10, min 10 and i 3 give
        // {40, 50}.
        return new long[]{ bins[1] * i + min, bins[1] * (i + 1) + min };
    }

    /**
     Generate histogram.

     @return The histogram.
     @throws IOException If I/O error.
     **/
    protected int[] getHistogram() throws IOException {
        // The cast applies to the difference and the int division follows. Negative values and
        // values outside the bins are dropped. Example: min 10, bins[1] 10 and value 43 give bin
        // 3.
        int[] histogram = new int[bins[2]];
        for (int i = 0; i < values.length; i++) {
            int n = (int)(values[i] - min) / bins[1];
            if (values[i] >= 0 && n >= 0 && n < bins[2]) {
                histogram[n]++;
            }
        }
        return histogram;
    }

    /**
     Get the maximum value.

     @return The maximum value.
     **/
    private long getMax() {
        // An empty array returns Long.MIN_VALUE.
        long m = Long.MIN_VALUE;
        for (int i = 0; i < values.length; i++) {
            m = Math.max(m, values[i]);
        }
        return m;
    }

    /**
     Gets the minimum value.

     @return The minimum value.
     **/
    private long getMin() {
        // An empty array returns Long.MAX_VALUE.
        long m = Long.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            m = Math.min(m, values[i]);
        }
        return m;
    }

    /**
     Returns an Integer array with bin width information.

     @param width the max x width of the histogram, min the min value,
     max the max value.

     @return the calculated bin width and number of bins
     **/
    private int[] getBinWidth(int width, int prefBinWidth, int min, int max) {
        // Returns {pixels per bin, value units per bin, bin count, axis top value}. The value
        // width is rounded to one leading digit times a power of ten, then raised until bins are
        // at least two thirds of prefBinWidth pixels wide.
        if (width <= 0 || min > max) {
            throw new IllegalArgumentException(new StringBuilder(WIDTH_TAG)
                .append(width).append(" ").append(MIN_TAG).append(min)
                .append(" ").append(MAX_TAG).append(max).toString());
        }
        int ret[] = new int[4];
        // With prefBinWidth 12, bins must be at least 8 pixels wide.
        int minWidth = Math.max(1, 2 * prefBinWidth / 3);
        // Equal bounds give bins one value unit wide.
        if (max == min) {
            return new int[]{prefBinWidth, 1, 1 + (width / prefBinWidth), 1};
        }
        int range = max - min;
        // Example: width 500, range 5000 and prefBinWidth 12 give "120", so n is 1 and l is 3.
        // That makes 100 units per bin, 10 pixels per bin and 51 bins.
        String value = String.valueOf((long)prefBinWidth * range / width);
        int n = 0;
        try {
            n = Integer.parseInt(value.substring(0, 1));
        } catch (NumberFormatException e) {
            AppLogger.logException(e);
        }
        int l = value.length();
        ret[1] = (int)(n * Math.pow(10, l - 1));
        ret[0] = ret[1] * width / range;
        // A leading "0" (range * prefBinWidth below width) gives zero widths; the loop raises n
        // until bins are wide enough.
        while (ret[0] < minWidth) {
            n++;
            ret[1] = (int)(n * Math.pow(10, l - 1));
            ret[0] = ret[1] * width / range;
        }
        ret[2] = 1 + width / ret[0];
        ret[3] = (ret[2] - 1) * ret[1];
        // Compares with the field this.max, not the max parameter.
        if (ret[3] < this.max) {
            ret[3] = ret[2] * ret[1];
        }
        return ret;
    }

    // LISTENERS ---------------------------------------------------------------

    /**
     Notification that the state of the slider changed.

     @param e The change event set by the slider.
     **/
    public void stateChanged(ChangeEvent e) {
        // The event source must be a JSlider.
        JSlider source = (JSlider)e.getSource();
        binWidth = source.getValue();
        repaint();
    }

    // PAINT FUNCTIONS --------------------------------------------------------

    /**
     Sets the X, Y label values.
     **/
    protected void setLabels() {}

    /**
     Paint the graph.

     @param g The graphics object.
     **/
    @Override
    public void paint(Graphics g) {
        // With no range, even the background is left unpainted.
        if (min >= max) {
            return;
        }

        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Get the default font metrics
        FontMetrics metrics = getFontMetrics(getFont());
        // One text line plus 2 pixels: the width of the strip for the rotated y label.
        vl = metrics.getAscent() + metrics.getDescent() + 2;

        // Inset on both sides plus the y label strip.
        viewWidth = getWidth() - 2 * inset - vl;
        int height = getHeight() - 2 * inset;

        // The width, min, max bin values
        bins = getBinWidth(viewWidth, binWidth > 0 ? binWidth : 12, (int)min, (int)max);
        // Snaps min down to a multiple of the bin width and stores it in the field, e.g. 13 with
        // width 10 becomes 10. For negative values the division truncates toward zero, so -13
        // becomes -10.
        min = bins[1] * (min / bins[1]);

        int[] data = null;
        try {
            data = getHistogram();
        } catch (IOException e) {
            AppLogger.logException(e);
            return;
        }

        // Hook so subclasses can set the labels before they are drawn.
        setLabels();

        g.setColor(Color.black);
        g.drawString(xLabel, inset + (viewWidth - metrics.stringWidth(xLabel)) / 2,
                     height + 2 * inset - metrics.getDescent());

        // Draw and rotate the y string
        BufferedImage image = new BufferedImage(height, vl,
                                                BufferedImage.TYPE_INT_RGB);
        // The label is drawn into an image that is height wide and vl tall. Rotating it by 3π/2
        // about (height/2, height/2) maps the image onto x 0..vl and y 0..height, with the text
        // reading upward.
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, height, vl);
        g2d.setColor(Color.black);
        g2d.drawString(yLabel, (height - metrics.stringWidth(yLabel)) / 2,
                        metrics.getAscent() + 2);
        ((Graphics2D)g).drawImage(image,
                                  AffineTransform.getRotateInstance(3 * Math.PI / 2,
                                                                    height / 2,
                                                                    height / 2),
                                  this);

        // Find the max frequency and corresponding max y value
        int m = 1;
        for (int i = 0; i < data.length; i++) {
            m = Math.max(m, data[i]);
        }

        // Determine spacing and draw y coordinates.
        int minGrid = metrics.getAscent() + metrics.getDescent();
        // Grid step in counts that keeps labels one text line apart. Example: line 15, m 200,
        // height 420 gives 1 + 3000/420 = 8.
        int incr = 1 + minGrid * m / height;
        // Steps above 10 are rounded up to the next leading digit, e.g. 37 becomes 40.
        if (incr > 10) {
            String s = String.valueOf(incr);
            try {
                incr = (1 + Integer.parseInt(s.substring(0, 1))) *
                        (int)Math.pow(10, s.length() - 1);
            } catch (NumberFormatException e) {}
        }

        // If log scale, then redraw.
        double yRange = 0f;
        if (logScale) {
            int yValue = 1, yStep = 0;
            // Walks 1..10, 20..100, 200.. up to the first tick above m; for m 37 that is 40, and
            // yRange becomes ln 40. The +.1 keeps an exact power of ten from truncating to the
            // step below.
            while (yValue <= m) {
                // yStep is the power of ten at or below yValue
                yStep = (int)(Math.pow(10,
                              (long)(Math.log(yValue + .1)/ Math.log(10))));
                yValue += yStep;
            }
            yRange = Math.log(yValue);

            yValue = 1;
            yStep = 0;
            // Height value for 1
            int one = getHeight() - inset - (int)(height * Math.log(1) / yRange);
            // Height value for 10, deltay is the difference
            double deltay = one - (getHeight() - inset -
                         (int)(height * Math.log(10) / yRange));
            // Spacing between 1 and 10 measured in lines of text
            deltay = deltay / (double)metrics.getHeight();

            // The first tick is value 1, on the x axis.
            int y = getHeight() - inset
                    - (int)(height * (Math.log(Math.max(yValue, .1)) - Math.log(1)) / yRange);

            // Draw label line.
            g.setColor(Color.black);
            g.drawLine(inset + vl - 2, y, inset + vl, y);
            String s = String.valueOf(yValue);
            g.drawString(s, inset + vl - metrics.stringWidth(s)
                          - 3, y + metrics.getAscent() / 2);

            while (yValue <= m) {
                yStep = (int)(Math.pow(10, (long)(Math.log(yValue + .1) / Math.log(10))));
                yValue += yStep;

                // (h - inset) - H/ln(max) * (ln(value) - ln(1));

                y = getHeight() - inset
                    - (int)(height * (Math.log(Math.max(yValue, .1)) - Math.log(1)) / yRange);

                // Draw low level line.
                g.setColor(SystemColor.controlShadow);

                // Ticks with a leading 1 (10, 100, ...) get a darker line than the others.
                if (String.valueOf(yValue).charAt(0) != '1') {
                    g.setColor(new Color(204, 204, 255));
                } else {
                    g.setColor(new Color(153, 153, 153));
                }

                g.drawLine(inset + vl, y,
                           viewWidth + inset + vl, y);

                // Draw ticks and values.
                g.setColor(Color.black);
                g.drawLine(inset + vl - 2, y, inset + vl, y);

                s = String.valueOf(yValue);
                // c is the tick's leading digit. Below 2.1 text lines per decade only 1s are
                // labelled; below 3.4 also 3s; below 5.7 1, 2 and 5; below 10.3 1, 2, 3 and 5;
                // below 21.9 1, 2, 4, 6 and 8; above that every tick.
                int c = 0;
                try {
                    c = Integer.parseInt(s.substring(0, 1));
                } catch (NumberFormatException e) {
                    AppLogger.logException(e);
                }

                // Skip labels that would overlap
                if (!((deltay < 2.1 && c != 1) ||
                    ((deltay >= 2.1 && deltay < 3.4) && c != 1 && c != 3) ||
                    ((deltay >= 3.4 && deltay < 5.7) && c != 1 && c != 2 && c != 5) ||
                    ((deltay >= 5.7 && deltay < 10.3) && c != 1 && c != 2 && c != 3 && c != 5) ||
                    ((deltay >= 10.3 && deltay < 21.9) && c != 1 && c != 2 && c != 4 && c != 6 && c != 8))) {

                    g.drawString(s, inset + vl - metrics.stringWidth(s)
                                  - 3, y + metrics.getAscent() / 2);
                }

            }

        } else {
            // Linear scale, so just do it.
            for (int i = 0; i <= m; i += incr) {
                // Count i = m lands at the top inset, count 0 on the x axis.
                int y = inset + (height * (m - i)) / m;
                g.setColor(Color.black);
                g.drawLine(inset + vl - 2, y, inset + vl, y);
                String s = String.valueOf(i);

                g.setColor(Color.black);
                g.drawString(s, inset + vl - metrics.stringWidth(s)
                                 - 3, y + metrics.getAscent() / 2);

                g.setColor(SystemColor.controlShadow);
                g.drawLine(inset + vl, y,
                           viewWidth + inset + vl, y);
            }
        }

        // Draw x coordinates under x axis
        int maxWidth = metrics.stringWidth(String.valueOf(bins[1] *
                                                         (data.length - 1)));
        // Labels every inc bins so labels are the widest label plus 20 pixels apart. Example:
        // label width 30 and bins 12 wide give a label every 5th bin.
        int inc = 1 + (maxWidth + 20) / bins[0];  // Increment
        int y = 0;
        for (int i = 0; i < data.length; i++) {
            int x = inset + vl + i * bins[0];
            // bins[2] is 1 + width / bins[0], so the last bin can start past the plot.
            if (x >= inset + vl + viewWidth) {
                break;
            }

            if (logScale) {
                // In log scale a count of 1 gives a zero-height bar, since ln 1 is 0.
                y = (int)(height * (Math.log(data[i]) / yRange));
            } else {
                y = height * data[i] / m;
            }
            y = inset + height - y;

            g.setColor(Color.black);

            if (i % inc == 0) {
                // Lower bound of bin i, divided by scale.
                String s = String.valueOf((min + bins[1] * i) / scale);
                g.drawString(s, x - metrics.stringWidth(s) / 2,
                             height + inset + metrics.getAscent() + 5);
                g.drawLine(x, height + inset, x, height + inset + 4);
            } else {
                g.drawLine(x, height + inset, x, height + inset + 2);
            }
            g.setColor(new Color(0, 0, 192));

            // Draw frequency bars.
            if (x + bins[0] - 1 <= (inset + vl + viewWidth)) {
                g.fillRect(x + 1, y, bins[0] - 2, (inset + height) - y);
            }
        }

        // Draw axis lines
        g.setColor(Color.black);
        g.drawLine(inset + vl, inset, inset + vl, height + inset);
        g.drawLine(inset + vl, height + inset,
                   vl + inset + viewWidth, height + inset);
    }

    /**
     Returns the popup menu.

     @return The popup.
     **/
    protected JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     Adds the listeners.
     **/
    protected void addListeners() {}

    /**
     Handle zoom with min/max.
     **/
    protected void zoom(MouseEvent e) {
        int x = e.getX();

        // X below 0 means no drag is in progress. Positions at or left of inset would make d zero,
        // negative or a division by zero.
        if (X < 0 || X <= inset || x <= inset) {
            return;
        }

        // Calculate minimum and maximum values
        double d = (double)(X - inset) / (x - inset);
        long x1 = X0 + (long)(d * (X1 - X0));

        // The new range must stay at least 1 wide and below the int limit, since paint narrows to
        // int.
        if (x1 >= Integer.MAX_VALUE || x1 < X0 + 1) {
            return;
        }

        setLimits(X0, x1);
    }

    /**
     Handle move with max and min.
     **/
    protected void move(MouseEvent e) {
        int x = e.getX();

        if (X < 0) {
            return;
        }

        // A drag of viewWidth pixels shifts by the whole range. Example: viewWidth 400, range 100
        // and 40 pixels right gives dx 10. viewWidth is set by paint and is 0 before the first
        // paint, when this division throws.
        long dx = ((x - X) * (X1 - X0)) / viewWidth;

        // Keeps both limits inside int range, since paint narrows them to int.
        if (X0 - dx <= Integer.MIN_VALUE || X1 - dx >= Integer.MAX_VALUE) {
            return;
        }

        setLimits(X0 - dx, X1 - dx);
    }

    /**
     Set the minimum and maximum values.
     **/
    protected void setLimits(long min, long max) {
        // paint re-snaps min to the bin width and recomputes the bins from these limits.
        this.min = min;
        this.max = max;
        repaint();
    }

    /**
     A main function so we can run this as application.
     **/
    public static void main(String args[]) {

        final GenericHistogram histo = new GenericHistogram(getValues());

        try {
             UIManager.setLookAndFeel(UIManager.
                                        getSystemLookAndFeelClassName());
        } catch (Throwable t) {
        }

        JFrame frame = new JFrame();
        frame.setSize(600, 500);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(histo, BorderLayout.CENTER);

        frame.show();

        // The main thread sleeps forever; the process ends only through System.exit in
        // windowClosing.
        for (;;) {
            try {
                Thread.sleep(10000);
            } catch (Exception e) {}
        }

    }

    /**
     Get values.
     **/
    public static long[] getValues() {
        // Demo data: one value in the 10s, two in the 20s, up to six in the 60s, giving a rising
        // staircase from 10 to 65.
        long[] values = {10,
                         20, 21,
                         30, 31, 32,
                         40, 41, 42, 43,
                         50, 51, 52, 53, 54,
                         60, 61, 62, 63, 64, 65,
        };
        return values;
    }

}
