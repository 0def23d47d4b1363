package com.ellelia.gui;

import com.ellelia.swing.ScrollablePanel;
import com.ellelia.util.AppLogger;
import com.ellelia.util.FixedSizeStack;
import com.ellelia.util.GraphPoint;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The graph facility.
 * 
 */
public class ProgressGraph extends JComponent implements ActionListener {
    private static final String STR_CHANGE_COLOR = GuiConstants.get("change.color");

    private static final String STR_SELECT_COLOR = GuiConstants.get("select.color");

    
    // Constants used to identify X and Y axis
    private static final String NL_X = "X"; //$NON-NLS-1$

    private static final String NL_Y = "Y"; //$NON-NLS-1$

    /** constant for X selection */
    public static final int SELECTION_X_ONLY = 0;

    /** constant for Y selection */
    public static final int SELECTION_Y_ONLY = 1;

    /** constant for X and Y selection */
    public static final int SELECTION_XY = 2;

    /**
     * The swatch is drawn as a raised block, preferred size 20 x 7.
     */
    public static final int LEGEND_RENDER_WIDE_BAR = 0;

    /**
     * The swatch is drawn as a three-line band, preferred size 50 x 7.
     */
    public static final int LEGEND_RENDER_LONG_BAR = 1;

    private static final String STR_SAVE_GRAPH = GuiConstants.get("save.graph"); //$NON-NLS-1$

    /** X axis label */
    String xLabel = NL_X;

    /** Y axis label */
    String yLabel = NL_Y;

    /** graph title */
    String title = null;

    /**
     * Limits default to 0..1 and are refitted as data arrives.
     */
    private double minX = 0;

    private double maxX = 1;

    private double minY = 0;

    private double maxY = 1;

    private boolean showGrid = true;

    /** brightness of the default colors */
    protected float brightness = 0.6F;

    /** draw dots */
    private boolean drawDots = true;

    /** draw lines */
    private boolean drawLines = true;

    /** is Y for label vertical */
    private boolean verticalYLabel = false;

    /** is Min Y locked */
    private boolean lockMinY = false;

    /** is Max Y locked */
    private boolean lockMaxY = false;

    /** are Y ticks on the right side */
    private boolean rightTicks = false;

    /** vertical grid is needed */
    private boolean showVerticalGrid = true;

    /**
     * Controls which graph is displayed. Graphs are numbered 0, 1, 2, and so on. A value of -1 means
     * that all graphs are displayed.
     */
    private int displayedGraph = -1;

    /** sleeping time */
    int delay = 500;

    /** was graph updated */
    boolean updated = false;

    /** actual insets */
    private Insets insets = new Insets(5, 5, 5, 5);

    /** minimal insets */
    private int minInset = 5;

    /** dots */
    private FixedSizeStack[] points;

    /** is point drawn */
    private boolean drawPoints[];

    /** default colors */
    protected Color defaultColor[];

    /** custom colors */
    protected Color customColor[];

    /**
     * The thread which redraws the graph at intervals. If null, then drawing is paused.
     */
    private TimerThread timer;

    /** color legend panel */
    private JPanel legend = null;

    /** backgroud color */
    private Color background = SystemColor.text;

    /** foreground color */
    private Color foreground = SystemColor.textText;

    /** margin color */
    private Color margin = SystemColor.control;

    /** transparent color */
    private Color transparent = new Color(0, 0, 0, 0);

    /** grid color */
    private Color gridColor = new Color(204, 204, 204);

    /**
     * Colour for log-scale grid lines that are not powers of ten.
     */
    private Color gridLogColor = new Color(204, 204, 255);

    /**
     * Indicates whether to draw the graph lines directly from the java.awt.Graphics
     */
    private boolean drawAwtLines = false;

    /** selection */
    private Rectangle selection = null;

    /** shows if points should be connected by thick line */
    protected boolean thickLine = false;

    /** shows if points should be highlighter after selection */
    protected boolean highlightSelection = true;

    /** type of selection - letter X or Y or X-Y */
    protected int selectionType;

    /** current position of mouse over the graph */
    private Point mousePosition = null;

    /** Y axis scaling values */
    private GraphScale scales[] = null;

    /** logarithmic scale */
    private boolean logScale = false;

    private boolean fillGraphAreas = false;

    protected int legendRenderMode = LEGEND_RENDER_LONG_BAR;
    
    /** show the grid as dashed lines */
    private boolean dashedGrid = false;

    /**
     * Keys are JMenuItem objects and values are the Runnable run after the colour is chosen.
     */
    private Hashtable changeColorMenuItems = null;
    

    /**
     * Create a ProgressGraph instance with a maximum of 1000 vertices.
     * 
     * @param sz The maximum number of series
     */
    public ProgressGraph(int sz) {
        this(sz, 1000); // the default max number of vertices
    }
    
    
    /**
     * Create a ProgressGraph instance.
     * 
     * @param sz The maximum number of series
     * @param maxPoints The maximum number of vertices
     */
    public ProgressGraph(int sz, int maxPoints) {
        // Every series gets the same capacity and starts visible.
        this.points = new FixedSizeStack[sz];
        this.drawPoints = new boolean[sz];
        for (int i = 0; i < sz; i++) {
            this.drawPoints[i] = true;
            this.points[i] = new FixedSizeStack(maxPoints);
        }
        this.init(sz, true);
    }


    /**
     * Create a ProgressGraph instance.
     * 
     * @param data The series
     */
    public ProgressGraph(Vector[] data) {
        // A null array gives zero series. No redraw timer is started for data given up front.
        int sz = data == null ? 0 : data.length;
        this.points = new FixedSizeStack[sz];
        this.drawPoints = new boolean[sz];

        for (int i = 0; i < sz; i++) {
            this.drawPoints[i] = true;
            this.points[i] = new FixedSizeStack(data[i].size());
            this.points[i].pushAll(data[i]);
        }
        this.init(sz, false);
    }
    
    
    /**
     * Update the serie data points.
     * @param data The new set of series to be plotted here
     * @param keepMaxPoints if set to true, it will use the old maxPoints and will copy as many 
     * elements off the new data as possible. If set to false, it will initialize a new FixedSizeStack
     * which takes as many vertices as in the new data series.
     */
    public void setData(Vector[] data, boolean keepMaxPoints) {
        // The capacity is read from the old first series before the array is replaced.
        int maxPoints = this.getMaxPoints();
        int sz = data == null ? 0 : data.length;
        // Visibility flags and colours are rebuilt only when the number of series changes, and
        // then all custom colours are dropped. With the same count the current flags and colours
        // are kept.
        if (sz != this.points.length) {
            this.drawPoints = new boolean[sz];
            for (int i = 0; i < sz; i++) {
                this.drawPoints[i] = true;
            }
            
            this.defaultColor = new Color[sz];
            this.customColor = new Color[sz];
            this.setDefaultColors();
        }

        this.points = new FixedSizeStack[sz];
        for (int i = 0; i < sz; i++) {
            if (keepMaxPoints)
                this.points[i] = new FixedSizeStack(maxPoints);
            else
                this.points[i] = new FixedSizeStack(data[i].size());
            Iterator it = data[i].iterator();
            while (it.hasNext()) {
             this.points[i].push(it.next());   
            }
        }
        
        this.repaint();
    }
    
    

    /**
     * Get the graph data.
     * 
     * @return The data series
     */
    public FixedSizeStack[] getPoints() {
        return this.points;
    }

    /**
     * Init method used by construcors.
     * 
     * @param sz The maximum number of serie to plot.
     * @param startTimer
     */
    private void init(int sz, boolean startTimer) {
        // Only the size-based constructor starts the redraw timer.
        if (startTimer) {
            this.timer = new TimerThread(this);
            this.timer.start(); // redraw the graph at regular intervals
        }

        this.defaultColor = new Color[sz];
        this.customColor = new Color[sz];
        this.setDefaultColors();

        // popup menu
        addMouseListener(new MouseAdapter() {
            // On Linux, isPopupTrigger is done on mousePressed
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup(e);
            }

            // On Windows, isPopupTrigger is done on mouseReleased
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup(e);
            }
        });

        this.repaint();
    }

    /**
     * Display the popup menu
     * 
     * @param event
     */
    public void popup(MouseEvent event) {
        JPopupMenu menu = new JPopupMenu();
        this.addExtraPopup(menu, event);
        PopupUtil.show(menu, this, event.getX(), event.getY());
    }

    
    /**
     * Add an "Save Graph" popup menu item in the right-click menu of this plotter..
     * @param menu The popup menu to add the item to
     */
    public void addSavePopup(JPopupMenu menu) {
        addSavePopup(menu, this);
    }

    
    /**
     * Add an "Save Graph" popup menu item to the right-click menu of an Xable component.
     * @param menu The popup menu to add the item to
     * @param component The Xable component to save the image off
     */
    public void addSavePopup(JPopupMenu menu, final Component component) {
        JMenuItem item = new JMenuItem(STR_SAVE_GRAPH);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    ImageUtil.saveGIF(component);
                } catch (AWTException e1) {
                    AppLogger.logException(e1);
                } catch (IOException e2) {
                    AppLogger.logException(e2);
                }
            }
        });
        menu.add(item);
    }

    
    /**
     * Add the right-click menu item to change the color, if and only if the entire default
     * legend is not in use (e.g. there is only one serie to plot).
     * @param menu The menu to update
     */
    public void addChangeColorPopup(JPopupMenu menu) {
        // Offered only when no legend has been built and there is exactly one series; legend
        // swatches have their own colour menu.
        if (this.legend == null && this.points.length == 1) {
            JMenuItem item = new JMenuItem(STR_CHANGE_COLOR);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ProgressGraph.this.changeColor(0);
                }
            });
            menu.add(item);
        }
    }
    
    
    /**
     * Add some optional extra popup menu items.
     * 
     * @param menu The menu to update
     * @param event The initial mouse event that triggered the menu
     */
    public void addExtraPopup(JPopupMenu menu, MouseEvent event) {
        this.addSavePopup(menu);
        this.addChangeColorPopup(menu);
    }

    /**
     * Returns the brightness of color.
     * 
     * @return The brightness of color
     */
    public float getBrightness() {
        return this.brightness;
    }

    /**
     * Sets the brightness of color.
     * 
     * @param f The brightness value
     */
    public void setBrightness(float f) {
        this.brightness = f;
        this.setDefaultColors();
    }

    /**
     * Sets the margin color.
     * 
     * @param c The new margin color
     */
    public void setMarginColor(Color c) {
        this.margin = c;
    }

    /**
     * Sets default colors for all series.
     */
    protected void setDefaultColors() {
        for (int i = 0; i < this.defaultColor.length; i++) {
            // Hues are spread evenly as (i + 1)/n, so four series get 0.25, 0.5, 0.75 and 1.0.
            // Full saturation is used, and brightness comes from the field. Custom colours are not
            // touched.
            float h = (float) (i + 1) / this.defaultColor.length;
            this.defaultColor[i] = Color.getHSBColor(h, 1f, this.brightness);
        }
    }

    /**
     * Sets custom color for the given serie.
     * 
     * @param i The serie
     * @param color The new graph color
     */
    public void setColor(int i, Color color) {
        // Indexes outside the series range are ignored.
        if (i >= 0 && i < this.customColor.length)
            this.customColor[i] = color;
    }
    
    
    /**
     * Returns true if there is custom color set for the serie, false otherwise.
     * @param i The serie
     * @return
     */
    public boolean isCustomColor(int i) {
    	if (this.customColor[i] != null)
    		return true;
    	return false;
    }
    

    /**
     * Reset the given serie to the default color scheme.
     * @param i The serie
     */
    public void resetColor(int i) {
    	this.customColor[i] = null;
    }
        
    
    /**
     * Reset all series to the default color system.
     */
    public void resetAllColors() {
    	for (int i = 0; i < this.customColor.length; i++)
    		this.customColor[i] = null;
    }
    

    /**
     * Gets the color of a specific serie.
     * @param i The serie index
     * @return The serie color
     */
    public Color getColor(int i) {
        // A custom colour, when set, takes precedence over the default for that series.
        return (this.customColor[i] == null ? this.defaultColor[i] : this.customColor[i]);
    }

    
    /**
     * Controls the items in the ChangeColor submenu. 
     * Meant to override the default items of "Change Color" when set.
     * @param itemsAndActions Map of menu items and corresponding Runnables
     */
    public void setChangeColorMenuItems(Hashtable itemsAndActions) {
    	this.changeColorMenuItems = itemsAndActions;
    }
    

    /**
     * Add a graph to the panel
     * 
     * @param width graph width
     * @param height graph height
     * @return panel with the graph
     */
    public JPanel createGraph(int width, int height) {
    	JPanel p = new JPanel(new BorderLayout());
        p.setPreferredSize(new Dimension(width, height));
        p.setBorder(new BevelBorder(BevelBorder.LOWERED));
        p.add(BorderLayout.CENTER, this);
        return p;
    }

    /**
     * Sets the redraw delay.
     * 
     * @param ms The interval in between each graph redraw, in milliseconds
     */
    public void setDelay(int ms) {
        this.delay = ms;
    }

    /**
     * Gets the redraw delay between each paint operation.
     * 
     * @return The delay in milliseconds
     */
    public int getDelay() {
        return this.delay;
    }

    /**
     * Pause the automatic timer that redraws the graph at intervals
     */
    public void pauseTimer() {
        // Pausing interrupts the thread but keeps the reference. stopTimer also clears it.
        if (this.timer != null)
            this.timer.interrupt();
    }

    /**
     * Restart timer to continue repainting the graph.
     */
    public void restartTimer() {
        this.timer = new TimerThread(this);
        this.timer.start();
    }

    /**
     * Stop the repaiting timer to kill the thread.
     */
    public void stopTimer() {
        if (this.timer != null)
            this.timer.interrupt();
        this.timer = null;
    }

    /**
     * Sets the label of X axes.
     * 
     * @param s The X label
     */
    public void setXLabel(String s) {
        this.xLabel = s;
    }

    /**
     * Sets the label of Y axes.
     * 
     * @param s The Y label
     */
    public void setYLabel(String s) {
        this.yLabel = s;
    }

    /**
     * Sets title of the graph.
     * 
     * @param s The title of the graph
     */
    public void setTitle(String s) {
        this.title = s;
    }
    
    /**
     * Return the title of the graph.
     * 
     * @return The title of the graph
     */
    public String getTitle() {
        return this.title;
    }


    /**
     * Sets whether Y axes labels are vertical.
     * 
     * @param b <code>true</code> for vertical, <code>false</code> for horizontal
     */
    public void setVerticalYLabel(boolean b) {
        this.verticalYLabel = b;
    }

    /**
     * Returns whether Y axes labels are vertical.
     * 
     * @return <code>true</code> for vertical, <code>false</code> for horizontal
     */
    public boolean getVerticalYLabel() {
        return this.verticalYLabel;
    }

    /**
     * Get whether to show the grid in the graph.
     * 
     * @return <code>true</code> to show, <code>false</code> to hide
     */
    public boolean getShowGrid() {
        return this.showGrid;
    }

    /**
     * Sets whether to show the grid in the graph.
     * 
     * @param b <code>true</code> to show, <code>false</code> to hide
     */
    public void setShowGrid(boolean b) {
        this.showGrid = b;
    }

    
    /**
     * Sets whether the vertical ticks should be displayed.
     * @param b The value (<code>true</code> or <code>false</code>)
     */
    public void setShowVerticalGrid(boolean b) {
        this.showVerticalGrid = b;
    }
    

    /**
     * Returns whether dots are drawn in the graph.
     * 
     * @return The drawDots value (<code>true</code> or <code>false</code>)
     */
    public boolean getDrawDots() {
        return this.drawDots;
    }

    /**
     * Sets whether dots are drawn in the graph.
     * 
     * @param b <code>true</code> to draw, <code>false</code> to hide
     */
    public void setDrawDots(boolean b) {
        this.drawDots = b;
        if (!this.drawLines && this.drawDots)
            this.setBrightness(0.8f);
        else
            this.setBrightness(0.6f);
    }

    /**
     * Returns whether lines are drawn between points in the graph.
     * 
     * @return The drawElines value (<code>true</code> or <code>false</code>)
     */
    public boolean getDrawLines() {
        return this.drawLines;
    }

    /**
     * Sets whether lines are drawn between points in the graph.
     * 
     * @param b <code>true</code> to draw, <code>false</code> to hide
     */
    public void setDrawLines(boolean b) {
        this.drawLines = b;
        // Dots-only drawing uses the brighter 0.8 default colours. Every other combination uses
        // 0.6.
        if (!this.drawLines && this.drawDots)
            this.setBrightness(0.8f);
        else
            this.setBrightness(0.6f);
    }

    /**
     * Sets whether to use a thicker line
     * @param state The value
     */
    public void setThickLine(boolean state) {
        this.thickLine = state;
    }

    
    /**
     * Set whether the selection of points should be visualy highlighted or not
     * @param state The value
     */
    public void setHighlightSelection(boolean state) {
        this.highlightSelection = state;
    }


    /**
     * Sets the type of selection
     * @param type The type
     */
    public void setSelectionType(int type) {
        this.selectionType = type;
    }

    /**
     * Returns the type of selection selection
     * @return The type of selection
     */
    public int getSelectionType() {
        return this.selectionType;
    }

    
    /**
     * Sets whether the minimum Y value should be locked at a given value.
     * @param b <code>true</code> to lock the value, <code>false</code> to leave it free
     * @param value The value
     */
    public void setLockMinY(boolean b, double value) {
        this.lockMinY = b;
        // Unlocking leaves the current value in place until the next adjustLimits.
        if (b)
            this.minY = value;
    }

    
    /**
     * Sets whether the maximum Y value should be locked at a given value.
     * @param b <code>true</code> to lock the value, <code>false</code> to leave it free
     * @param value The value
     */
    public void setLockMaxY(boolean b, double value) {
        this.lockMaxY = b;
        if (b)
            this.maxY = value;
    }

    
    /**
     * Sets whether the Y-ticks on the graph should be on the right side of the y-axis (default is left).
     * @param b <code>true</code> to display on the right, <code>false</code> for left
     */
    public void setRightTicks(boolean b) {
        this.rightTicks = b;
    }

    
    /**
     * Sets background of the graph.
     * 
     * @param c The background color
     */
    public void setBackground(Color c) {
        this.background = c;
    }

    
    /**
     * Sets foreground of the graph
     * 
     * @param c The foreground color
     */
    public void setForeground(Color c) {
        this.foreground = c;
    }

    
    /**
     * This is necessary for JScrollPane.
     * 
     * @return The background color
     */
    public Color getBackground() {
        return this.background;
    }

    
    /**
     * This is necessary for JScrollPane.
     * 
     * @return The foreground color
     */
    public Color getForeground() {
        return this.foreground;
    }

    
    /**
     * Sets the grid color.
     * 
     * @param c The grid color
     */
    public void setGridColor(Color c) {
        this.gridColor = c;
    }

    
    /**
     * Indicates whether to draw the graph lines directly from the
     * java.awt.Graphics.
     * 
     * @param draw
     *            If true then draw lines directly from awt.Graphics.
     */
    public void setDrawAwtLines(boolean draw) {
        this.drawAwtLines = draw;
    }
    
    
    /**
     * Sets the grid color of the logscale.
     * @param c The new color
     */
    public void setGridLogColor(Color c) {
        this.gridLogColor = c;
    }

    
    /**
     * Get the size of the data series (only of the first one ...).
     * @return The maximum number of vertices per series
     */
    public int getMaxPoints() {
        // Capacity of the first series only; 1 when there are no series.
        if (this.points.length > 0) // check first serie, not that good, but should be ok
            return this.points[0].getMaxSize();
        else
            return 1;
    }


    /**
     * Return an array of double containing the latest data point for every serie. 
     * @return The array of X coordinates
     */
    public double[] getLastPointsX() {
        double x[] = new double[this.points.length];
        for (int i = 0; i < this.points.length; i++) {
            // An empty series reports 0.
            if (this.points[i].size() > 0)
                x[i] = ((GraphPoint) this.points[i].lastElement()).x;
            else
                x[i] = 0;
        }
        return x;
    }

    
    /**
     * Returns an array of double containing the latest point for every serie.
     * @return Serie of points
     */
    public double[] getLastPointsY() {
        double y[] = new double[this.points.length];
        for (int i = 0; i < this.points.length; i++) {
            if (this.points[i].size() > 0)
                y[i] = ((GraphPoint) this.points[i].lastElement()).y;
            else
                y[i] = 0;
        }
        return y;
    }

    
    /**
     * Sets the limits of the XY axes.
     * 
     * @param x0 Min value of X axes
     * @param y0 Min value of Y axes
     * @param x1 Max value of X axes
     * @param y1 Max value of Y axes
     */
    public void setLimits(double x0, double y0, double x1, double y1) {
        this.minX = x0;
        // On a log scale minY is raised to at least 1 and maxY to at least 10.
        this.minY = this.logScale ? Math.max(1, y0) : y0;
        this.maxX = x1;
        this.maxY = this.logScale ? Math.max(10, y1) : y1;
    }

    /**
     * Gets the min X value
     * @return The minimum X value (using the current X scale
     */
    public double getMinX() {
        return this.minX;
    }

    /**
     * Gets the min Y value
     * @return The minimum Y value (using the current Y scale)
     */
    public double getMinY() {
        return this.minY;
    }

    /**
     * Gets the max X value
     * @return The maximum X value (using the current X scale)
     */
    public double getMaxX() {
        return this.maxX;
    }

    /**
     * Gets the max Y value
     * @return The maximum Y value (using the current Y scale)
     */
    public double getMaxY() {
        return this.maxY;
    }

    
    /**
     * Return the ID of the currently displayed graph
     * @return The value (-1 signifies that they are all displayed)
     */
    public int getDisplayedGraph() {
        return this.displayedGraph;
    }

    
    /**
     * Sets which graphs will be taken into account in paint()
     * @param i The serie to display. If it's equal to -1, then they will all be displayed.
     */
    public void setDisplayedGraph(int i) {
        if (i == this.displayedGraph)
            return; // no updates necessary
        
        this.displayedGraph = i;
    }

    
    /**
     * Returns an array (length equal to the number of data series) describing which data series should be displayed.
     * @return The boolean array
     */
    public boolean[] getDisplayedGraphs() {
        // Returns the live array, so changes to it change which series are drawn.
        return this.drawPoints;
    }

    
    /**
     * Set which data series should be displayed.
     * @param b The boolean array (must be the same length as the number of data series)
     */
    public void setDisplayedGraphs(boolean[] b) {
        // The given array is kept as is, so later changes by the caller show through.
        this.drawPoints = b;
    }

    /**
     * Return the minimal inset in pixels of the white space around the plot.
     * @return The minimal inset in pixels
     */
    public int getMinInset() {
        return this.minInset;
    }

    
    /**
     * Sets the minimal insets in pixels. For instance, prevents the top of the plot from getting
     * too close to the border of the plot area.
     * @param i The minimal number of pixels around the plot (default 5 pixels)
     */
    public void setMinInset(int i) {
        this.minInset = i;
    }

    
    /**
     * Updates one of the graphs data with an int point.
     * 
     * @param index The index of the serie
     * @param x The X value
     * @param y The Y value
     */
    public void updateGraph(int index, int x, int y) {
        this.updateGraph(index, (double) x, (double) y);
    }

    
    /**
     * Updates one of the graphs data with a double point.
     * 
     * @param index The index of the serie to update
     * @param x The x coordinate of the point
     * @param y The y coordinate of the point
     */
    public synchronized void updateGraph(int index, double x, double y) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= this.points.length)
            return;

        this.points[index].push(new GraphPoint(x, y));

        // Limits are refitted over every visible point after each push, so the cost grows with the
        // total number of points held.
        this.adjustLimits();
        this.updated = true;
    }

    
    /**
     * Remove all points from data series and reset limits.
     */
    public void clear() {
        this.minX = 0;
        this.maxX = 1;
        // A log axis cannot include zero, so Y resets to one decade, 1 to 10.
        if (this.logScale) {
            this.minY = 1;
            this.maxY = 10;
        } else {
            this.minY = 0;
            this.maxY = 1;
        }

        for (int i = 0; i < this.points.length; i++) {
            this.points[i].removeAllElements();
        }
    }

    
    /**
     * Check if one of the displayed graphs has points outside limits.
     * @return <code>true</code> if limits must be adjusted, <code>false</code> otherwise
     */
    public boolean isZoomedIn() {
        for (int i = 0; i < this.points.length; i++) {
            if (!(this.drawPoints[i] == true))
                continue;

            Iterator it = this.points[i].iterator();
            while (it.hasNext()) {
                GraphPoint gp = (GraphPoint) it.next();

                // Only points with both coordinates above zero are checked. A true result means
                // the view no longer covers some visible data, and callers then leave the limits
                // alone instead of refitting.
                if (gp.x > 0 && gp.y > 0
                        && (gp.x < this.minX || gp.x > this.maxX || gp.y < this.minY || gp.y > this.maxY))
                    return true;
            }
        }
        return false;
    }

    
    /**
     * Adjust limits for all series in the plot.
     */
    public void adjustLimits() {
        // With no visible points every limit keeps its previous value.
        boolean firstPoint = true;
        for (int i = 0; i < this.points.length; i++) {
            if (!(this.drawPoints[i] == true))
                continue;

            Iterator it = this.points[i].iterator();
            while (it.hasNext()) {
                GraphPoint gp = (GraphPoint) it.next();

                if (firstPoint) {
                    // Bounds are recomputed from scratch over visible series and widened to whole
                    // numbers. A negative value subtracts one after truncation, so -2.5 gives -3
                    // and -2.0 also gives -3. The first point seeds a range one unit wide.
                    this.minX = gp.x < 0 ? (int) gp.x - 1 : (int) gp.x;
                    this.maxX = this.minX + 1;
                    if (!this.lockMinY) {
                        this.minY = gp.y < 0 ? (int) gp.y - 1 : (int) gp.y;
                        // A log scale needs minY of at least 1.
                        if (this.logScale)
                            this.minY = Math.max(1, this.minY);
                    }
                    // On a log scale the initial range spans one decade, for example 1 to 10.
                    if (!this.lockMaxY)
                        this.maxY = this.logScale ? this.minY * 10 : this.minY + 1;
                    firstPoint = false;
                } else {
                    this.minX = Math.min(this.minX, gp.x < 0 ? (int) gp.x - 1 : (int) gp.x);
                    // The upper bound is truncation plus one for non-negative values, so 4.2 and
                    // 4.0 both give 5. Negative values use plain truncation, so -2.5 gives -2.
                    this.maxX = Math.max(this.maxX, gp.x < 0 ? (int) gp.x : (int) gp.x + 1);
                    if (!this.lockMinY) {
                        this.minY = Math.min(this.minY, gp.y < 0 ? (int) gp.y - 1 : (int) gp.y);
                        if (this.logScale)
                            this.minY = Math.max(1, this.minY);
                    }
                    if (!this.lockMaxY)
                        this.maxY = Math.max(this.maxY, gp.y < 0 ? (int) gp.y : (int) gp.y + 1);
                }
            }
        }
    }

    
    /**
     * Gets the ticks interval according interval [min, max].
     * 
     * @param min minimum value
     * @param max maximum value
     * @return ticks interval
     */
    private int getTicsInterval(double min, double max) {
        // Returns 1 for spans under 10, and also when max is below min. Otherwise the step depends
        // on the first digit of the span rounded up. A first digit above 5 gives ten to the power
        // (digits - 1). A first digit from 2 to 5 gives five times ten to the power (digits - 2).
        // A first digit of 1 gives ten to the power (digits - 2). Examples: 73 gives 10, 250 gives
        // 50, 150 gives 10, 12 gives 1.
        if (max - min < 10) {
            return 1;
        } else {
            // For a span of 10 or more the string holds only digits, so the first character is
            // always a digit and the second branch below needs at least two of them.
            String s = String.valueOf((int) Math.ceil(max - min));
            
            int i = 0;
            try {
            	i = Integer.parseInt(s.substring(0, 1));
            } catch (NumberFormatException e) {
            	AppLogger.logException(e);
            }
            
            if (i > 5) {
                return (int) Math.pow(10, s.length() - 1);
            } else if (i > 1) {
                return 5 * (int) Math.pow(10, s.length() - 2);
            } else {
                return (int) Math.pow(10, s.length() - 2);
            }
        }
    }

    /**
     * Trims string to fit in one line.
     * 
     * @param s source string
     * @param metrics graph font metrics
     * @param w maximum width
     * @return trimmed string
     */
    String trimString(String s, FontMetrics metrics, int w) {
        int width = metrics.stringWidth(s);

        // Drops two leading characters at a time until "..." plus the rest fits or two or fewer
        // characters remain. The tail of the string is the part that stays visible.
        if (width > w) {
            while (s.length() > 2 && width > w) {
                s = s.substring(2);
                width = metrics.stringWidth("..." + s);
            }
            s = "..." + s; //$NON-NLS-1$
        }
        return s;
    }

    /**
     * Splits string into multiple lines.
     * 
     * @param s source string
     * @param metrics graph font metrics
     * @param w maximum width
     * @return vector of strings
     */
    Vector multilineString(String s, FontMetrics metrics, int w) {
        Vector v = new Vector();
        // Each pass emits one line. The remaining text is emitted whole once it fits in w.
        nextLine: while (true) {
            int width = metrics.stringWidth(s);
            if (width <= w) {
                v.add(s);
                return v;
            }

            // Find the best cut position
            int i0 = 0;
            int i1 = s.length();
            int idx = (i0 + i1) / 2;
            do {
                width = metrics.stringWidth(s.substring(0, idx));
                if (width == w) {
                    break;
                } else if (width > w) {
                    i1 = idx;
                } else {
                    i0 = idx;
                }
                idx = (i0 + i1) / 2;
            } while (i1 - idx > 1);

            // Find the first possible trim position
            for (int i = idx - 1; i > 0; i--) {
                if (!Character.isLetterOrDigit(s.charAt(i))) {
                    v.add(s.substring(0, i));
                    s = s.substring(i);
                    continue nextLine;
                }
            }
            // No separator found, so the word is split at the searched width.
            idx = Math.max(1, idx);
            v.add(s.substring(0, idx));
            s = s.substring(idx);
        }
    }

    public void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();

        // Insets are rebuilt on every paint. All pixel/value conversions use the last computed
        // insets, so before the first paint they still use the initial 5-pixel insets.
        this.insets = new Insets(0, 0, 0, 0);
        FontMetrics metrics = g.getFontMetrics();
        int h = metrics.getAscent() + 2;
        // Width of the strip for the rotated Y label; it is only reserved when the label is
        // vertical and Y ticks are shown.
        int vl = this.verticalYLabel && this.showVerticalGrid ? h + metrics.getDescent() : 0;
        this.insets.left = vl + 2;
        // Widths are measured on the limits cast to long, the same whole-number form used by the
        // tick labels.
        int maxYWidth = 2 + Math.max(metrics.stringWidth(String.valueOf((long) this.maxY)), metrics.stringWidth(String.valueOf((long) this.minY)));
        int maxXWidth = 2 + Math.max(metrics.stringWidth(String.valueOf((long) this.maxX)), metrics.stringWidth(String.valueOf((long) this.minX)));

        if (this.showVerticalGrid) {
            if (this.rightTicks)
                this.insets.right = maxYWidth + 1;
            else
                this.insets.left += maxYWidth;
        }

        Vector titleStrings = null;
        // A horizontal Y label is drawn in the top margin. A title is only laid out when the Y
        // label is vertical, because otherwise the top margin holds the label.
        if (!this.verticalYLabel && this.yLabel != null && this.yLabel.length() > 0)
            this.insets.top = h + metrics.getDescent() + 2;
        else if (this.verticalYLabel && this.title != null && this.title.length() > 0) {
            titleStrings = multilineString(this.title, metrics, width);
            this.insets.top = 2 + titleStrings.size() * metrics.getHeight();
        }
        if (this.xLabel != null && this.xLabel.length() > 0)
            this.insets.bottom = 2 * h;
        else
            this.insets.bottom = h;

        this.insets.top = Math.max(this.insets.top, this.minInset);
        // Left and right are at least half the widest X label, so a label centred on the first or
        // last tick stays inside the component.
        this.insets.left = Math.max(this.insets.left, Math.max(this.minInset, maxXWidth / 2));
        this.insets.bottom = Math.max(this.insets.bottom, this.minInset);
        this.insets.right = Math.max(this.insets.right, Math.max(this.minInset, maxXWidth / 2));
        // dimensions of the entire graphics are fixed now
        
        long xTics = getTicsInterval(this.minX, this.maxX);
        // On a log scale the step starts at 1 and is recomputed per tick by the grid and label
        // painters.
        long yTics = this.logScale ? 1 : getTicsInterval(this.minY, this.maxY);

        // Order matters. The margins are painted after the data so that parts of lines running
        // past the plot rectangle are covered. Labels, tick numbers and the coordinate box come
        // after the margins so they stay on top.
        this.paintBackground(g, width, height);
        this.paintGridX(g, width, height, xTics);
        this.paintGridY(g, width, height, yTics);
        // The selection is filled before the data so points and lines are drawn over the
        // translucent highlight.
        this.paintSelection(g);
        this.paintRectangle(g, width, height);
        this.paintData(g);
        this.paintExtra(g);
        this.paintMargins(g, width, height);
        this.paintLabelX(g, metrics, width, height);
        this.paintLabelY(g, metrics, width, height, vl, h);
        this.paintTitle(g, metrics, width, h, titleStrings);
        this.paintGridLabelsX(g, metrics, width, height, xTics, maxXWidth, h);
        this.paintGridLabelsY(g, metrics, width, height, yTics);
        this.paintCoordinates(g, metrics, width, height);

        // Cleared after a full paint so actionPerformed skips repaints until new data arrives
        // through updateGraph.
        this.updated = false;
    }

    /**
     * Paint the background.
     * 
     * @param g Graphics instance
     * @param width width of the graph
     * @param height height of the graph
     */
    protected void paintBackground(Graphics g, int width, int height) {
        g.setColor(this.background);
        g.fillRect(0, 0, width, height);
    }

    /**
     * Paint Grid tics on x-axis.
     * 
     * @param g Graphics instance
     * @param width width of the graph
     * @param height height of the graph
     * @param xTics X ticks
     */
    protected void paintGridX(Graphics g, int width, int height, long xTics) {
        // Integer division truncates toward zero, so the first tick can fall below minX: minX 7
        // with step 5 starts at 5, which the test below skips. For a negative minX it rounds up
        // instead: -7 with step 5 starts at -5.
        for (long xValue = xTics * ((long) Math.ceil(this.minX) / xTics); xValue <= this.maxX; xValue += xTics) {
            if (xValue >= this.minX) {
                int x = getXCoordinate(xValue);
                if (this.showGrid) {
                    g.setColor(this.gridColor);
                    this.drawGridLine(x, this.insets.top, x, height - this.insets.bottom, g);
                } else {
                    g.setColor(this.foreground);
                    this.drawGridLine(x, this.insets.top + 2, x, this.insets.top, g);
                    this.drawGridLine(x, height - this.insets.bottom - 2, x, height - this.insets.bottom, g);
                }
            }
        }
    }

    /**
     * Paint Grid tics on y-axis.
     * 
     * @param g Graphics instance
     * @param width width of the graph
     * @param height height of the graph
     * @param yTics Y ticks
     */
    protected void paintGridY(Graphics g, int width, int height, long yTics) {
        if (!this.showVerticalGrid)
            return;

        // Log scale always starts at 1. Linear scale starts on a multiple of yTics, which can lie
        // below minY and is then skipped by the test below.
        long yValue = this.logScale ? 1 : yTics * ((long) Math.ceil(this.minY) / yTics);
        while (yValue <= this.maxY) {
            if (yValue >= this.minY) {
                int y = getYCoordinate(yValue);
                // In the log sequence only the powers of ten start with the digit 1, so every
                // other log line takes gridLogColor.
                if (this.showGrid) {
                    // Don't change long to double, or infinite loop here
                    if (this.logScale && String.valueOf(yValue).charAt(0) != '1')
                        g.setColor(this.gridLogColor);
                    else
                        g.setColor(this.gridColor);
                    this.drawGridLine(this.insets.left, y, width - this.insets.right, y, g);
                } else {
                    g.setColor(this.foreground);
                    this.drawGridLine(width - this.insets.right - 2, y, width - this.insets.right, y, g);
                    this.drawGridLine(this.insets.left + 2, y, this.insets.left, y, g);
                }
            }
            yValue += yTics;
            // On a log scale the step is reset after each tick to ten to the power
            // floor(log10(value)), giving 1..9, then 10..90, then 100..900. The added 0.1 keeps an
            // exact power of ten from landing just under its whole-number logarithm and picking
            // the smaller step.
            if (this.logScale)
                yTics = (long) Math.pow(10, (long) (Math.log(yValue + 0.1) / Math.log(10)));
        }
    }
    
    
    /**
     * Draws a grid line, possibly dashed or solid line. 
     * 
     * @param x1  the starting x-coordinate
     * @param y1  the starting y-coordinate
     * @param x2  the ending x-coordinate
     * @param y2  the ending y-coordinate
     * @param g   the graphics object to output at.
     */
    protected void drawGridLine(int x1, int y1, int x2, int y2, Graphics g) {
        if (this.dashedGrid)
            this.drawDashedGridLine(x1, y1, x2, y2, g);
        else
            g.drawLine(x1, y1, x2, y2);
    }
    

    /**
     * Draws a dashed grid line that doesn't 
     * draw less than one pixel of the dash.
     * 
     * @param x1  the starting x-coordinate
     * @param y1  the starting y-coordinate
     * @param x2  the ending x-coordinate
     * @param y2  the ending y-coordinate
     * @param g   the graphics object to output at.
     */
    protected void drawDashedGridLine(int x1, int y1, int x2, int y2, Graphics g) {
        // Endpoints are sorted so the loops below always run upward.
        if (y2 < y1) { int y = y2; y2 = y1; y1 = y; }
        if (x2 < x1) { int x = x2; x2 = x1; x1 = x; }
        
        // Axis-aligned lines are drawn as 2-pixel dashes every 4 pixels. A diagonal line is drawn
        // solid.
        if (x1 == x2) {
            for (int y = y1; y < y2; y += 4)
                g.drawLine(x1, y, x2, y + 2);
        }
        else if (y1 == y2) {
            for (int x = x1; x < x2; x += 4)
                g.drawLine(x, y1, x + 2, y2);
        }
        else {
            g.drawLine(x1, y1, x2, y2);
        }
    }
    

    /**
     * Paint selection.
     * 
     * @param g Graphics instance
     */
    protected void paintSelection(Graphics g) {
        if (this.selection != null) {
            g.setColor(SystemColor.controlDkShadow);
            int i, j;
            // Dotted outline: two-pixel dashes every four pixels along each edge.
            for (i = 0; i < this.selection.width - 1; i += 4) {
                g.drawLine(this.selection.x + i, this.selection.y, this.selection.x + i + 1, this.selection.y);
                g.drawLine(this.selection.x + i, this.selection.y + this.selection.height, this.selection.x + i + 1, this.selection.y + this.selection.height);
            }
            for (j = 0; j < this.selection.height - 1; j += 4) {
                g.drawLine(this.selection.x, this.selection.y + j, this.selection.x, this.selection.y + j + 1);
                g.drawLine(this.selection.x + this.selection.width, this.selection.y + j, this.selection.x + this.selection.width, this.selection.y + j + 1);
            }
            if (this.highlightSelection) {
	            int rgb = this.background.darker().getRGB();
	            // The darkened background is rebuilt with alpha 64 of 255, so the data shows
	            // through the highlight.
	            g.setColor(new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, 64));
	            g.fillRect(this.selection.x, this.selection.y, this.selection.width, this.selection.height);
            }
        }
    }

    
    /**
     * Paint empty rectangle around the graph area.
     * 
     * @param g Graphics instance
     * @param width Width of the graph
     * @param height Height of the graph
     */
    protected void paintRectangle(Graphics g, int width, int height) {
        g.setColor(this.foreground);
        g.drawRect(this.insets.left, this.insets.top, width - this.insets.left - this.insets.right, height - this.insets.top - this.insets.bottom);
    }

    
    /**
     * Paint points and lines in the graph.
     * 
     * @param g Graphics instance
     */
    protected void paintData(Graphics g) {
        Vector v;
        Color color;
        Iterator it;
        GraphPoint gp;
        int x, y, p[];
        
        for (int i = 0; i < this.points.length; i++) {
            // A series is drawn only if it passes both filters: displayedGraph (-1 means all) and
            // its drawPoints flag.
            if (!(this.displayedGraph < 0 || this.displayedGraph == i))
                continue;
            if (!(this.drawPoints[i] == true))
                continue;

            // Iterates over the vector returned by getVectorClone, not over the stack itself.
            v = this.points[i].getVectorClone();

            g.setColor(this.getColor(i));
            if (this.drawLines) {
                p = null;
                
                it = v.iterator();
                while (it.hasNext()) {
                    gp = (GraphPoint) it.next();

                    x = getXCoordinate(gp.x);
                    y = getYCoordinate(gp.y);
                    // The first point only seeds p. Each later point draws the segment from the
                    // previous one.
                    if (p == null) {
                        p = new int[] { x, y };
                    } else {
                        this.drawLine(g, p[0], p[1], x, y);
                        // Fills the quadrilateral between the segment and the Y = 0 line using the
                        // series color at alpha 100 of 255, then restores the opaque color for the
                        // next segment.
                        if (this.fillGraphAreas) {
                            color = g.getColor();
                            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 100));
                            Polygon pol = new Polygon();
                            pol.addPoint(p[0], p[1]);
                            pol.addPoint(x, y);
                            int zeroY = this.getYCoordinate(0);
                            pol.addPoint(x, zeroY);
                            pol.addPoint(p[0], zeroY);
                            g.fillPolygon(pol);
                            g.setColor(color);
                        }
                        p[0] = x;
                        p[1] = y;
                    }

                    // Dots are drawn only for points inside the current limits, while lines are
                    // culled separately in drawLine.
                    if (this.drawDots && gp.x >= this.minX && gp.x <= this.maxX && gp.y >= this.minY
                            && gp.y <= this.maxY)
                        g.fillRect(x - 1, y - 1, 3, 3);
                }
            } else {
                if (this.drawDots) {
                    it = v.iterator();
                    while (it.hasNext()) {
                        gp = (GraphPoint) it.next();

                        if (gp.x < this.minX || gp.x > this.maxX || gp.y < this.minY || gp.y > this.maxY)
                            continue;

                        // In dots-only mode each point takes its colour from getHitPointColor
                        // instead of the series colour, and is drawn 4x4 rather than 3x3.
                        g.setColor(this.getHitPointColor(gp, i));
                        g.fillRect(getXCoordinate(gp.x) - 1, getYCoordinate(gp.y) - 1, 4, 4);
                    }
                }
            }
        }
    }

    /**
     * Get color for the specified hit-point.
     * 
     * @param gp point
     * @param graphIndex graph index
     */
    protected Color getHitPointColor(GraphPoint gp, int graphIndex) {
        return gp.success ? Color.green.darker() : Color.red;
    }

    /**
     * Hook for subclasses to paint additional content.
     * 
     * @param g Graphics instance
     */
    protected void paintExtra(Graphics g) {
        // Nothing to do
    }

    /**
     * Paint all margins of the graph rectangle.
     * 
     * @param g Graphics instance
     * @param width Graph width
     * @param height Graph height
     */
    protected void paintMargins(Graphics g, int width, int height) {
        g.setColor(this.margin);
        g.fillRect(0, 0, this.insets.left, height);
        // The right and bottom fills start one pixel past the plot edge, so the border line from
        // paintRectangle at width - right and height - bottom is not painted over.
        g.fillRect(width - this.insets.right + 1, 0, this.insets.right, height);
        
        g.fillRect(0, 0, width, this.insets.top);
        g.fillRect(0, height - this.insets.bottom + 1, width, this.insets.bottom);
    }

    /**
     * Paint the label of the X axes.
     * 
     * @param g Graphics instance
     * @param metrics font metrics
     * @param width Graph width
     * @param height Graph height
     */
    protected void paintLabelX(Graphics g, FontMetrics metrics, int width, int height) {
        if (this.xLabel != null && this.xLabel.length() > 0) {
            String s = trimString(this.xLabel, metrics, width);
            g.setColor(this.foreground);
            g.drawString(s, (width - metrics.stringWidth(s)) / 2, height - metrics.getDescent());
        }
    }

    /**
     * Paint the label of the Y axes.
     * 
     * @param g Graphics instance
     * @param metrics font metrics
     * @param width Graph width
     * @param height Graph height
     * @param vl Width in pixels of the left margin
     * @param h Height in pixels of the font
     */
    protected void paintLabelY(Graphics g, FontMetrics metrics, int width, int height, int vl, int h) {
        if (this.verticalYLabel) {
            if (this.showVerticalGrid && this.yLabel != null && this.yLabel.length() > 0) {
                // The label is drawn horizontally into an image of size height x vl, then rotated
                // 270 degrees about (height/2, height/2). Image point (x, y) lands at (y, height -
                // x), which fills the left strip of width vl and reads from bottom to top.
                BufferedImage image = new BufferedImage(height, vl, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = image.createGraphics();

                // Background
                g2d.setColor(this.margin);
                // The image has no alpha, so it is filled with the margin color to blend with the
                // margin behind it.
                g2d.fillRect(0, 0, height, vl);
                // Text
                g2d.setColor(this.foreground);
                String s = trimString(this.yLabel, metrics, height);
                g2d.drawString(s, (height - metrics.stringWidth(s)) / 2, h);
                // Rotated
                ((Graphics2D) g).drawImage(image, AffineTransform.getRotateInstance(Math.PI * 3 / 2, height / 2, height / 2), this);
            }
        } else {
            if (this.yLabel != null && this.yLabel.length() > 0) {
                String s = trimString(this.yLabel, metrics, width);
                g.setColor(this.foreground);
                g.drawString(s, (width - metrics.stringWidth(s)) / 2, h);
            }
        }
    }

    /**
     * Paint the title of the graph.
     * 
     * @param g Graphics instance
     * @param metrics font metrics
     * @param width Graph width in pixels
     * @param h Font height in pixels
     * @param titleStrings Title strings
     */
    protected void paintTitle(Graphics g, FontMetrics metrics, int width, int h, Vector titleStrings) {
        if ((!this.verticalYLabel) || (titleStrings == null))
            return;

        int i = 0;
        Iterator it = titleStrings.iterator();
        while (it.hasNext()) {
            String s = (String) it.next();
            g.setColor(this.foreground);
            g.drawString(s, (width - metrics.stringWidth(s)) / 2, h + i * metrics.getHeight());
            i++;
        }
    }

    /**
     * Paint the labels of the X axes grid.
     * 
     * @param g Graphics instance
     * @param metrics font metrics
     * @param width Graph width in pixels
     * @param height Graph height in pixels
     * @param xTics X tics
     * @param maxXWidth Max width in pixels along X axes
     * @param h Font height
     */
    protected void paintGridLabelsX(Graphics g, FontMetrics metrics, int width, int height, long xTics, 
    		int maxXWidth, int h) {
        long dx, xValue;
        int x;
        String s;
        
        xValue = xTics * ((long) Math.ceil(this.minX) / xTics);
        // dx is the pixel gap between X ticks. For example, step 10 on a 350-pixel plot over a
        // range of 100 gives 35.
        dx = (long) ((xTics * (width - this.insets.left - this.insets.right)) / (this.maxX - this.minX));
        
        long skip; // return value used in any (scale values length) + offset > (distance between scales) cases
        if (dx <= 0) {
            skip = 1;
        } else {
            skip = 1 + maxXWidth / dx;
        }
        
        // Paint labels of X axes grid
        int n = 0;
        for (; xValue <= this.maxX; xValue += xTics, n++) {
            if (xValue >= this.minX && n % skip == 0) {
                x = getXCoordinate(xValue);
                s = String.valueOf(xValue);
                g.setColor(this.foreground);
                // Label centred under its tick, one font height below the plot's bottom edge.
                g.drawString(s, x - metrics.stringWidth(s) / 2, height - this.insets.bottom + h);
            }
        }
    }

    /**
     * Paint the labels of the Y axes grid.
     * 
     * @param g Graphics instance
     * @param metrics font metrics
     * @param width Graph width in pixels
     * @param height Graph height in pixels
     * @param yTics Y tics
     */
    protected void paintGridLabelsY(Graphics g, FontMetrics metrics, int width, int height, long yTics) {
        if (!this.showVerticalGrid)
            return;

        double dy;
        long yValue;
        int c, y;
        long skip;
        String s;
        yValue = this.logScale ? 1 : yTics * ((long) Math.ceil(this.minY) / yTics);; // do not start from 0 for log scale
        // dy is the number of font-height rows that fit in one decade. The digit tests below use
        // it to thin labels: below 2.1 only powers of ten, then 1 and 3, then 1, 2 and 5, then 1,
        // 2, 3 and 5, then 1, 2, 4, 6 and 8, and from 21.9 every digit.
        if (this.logScale)  // the logarithm of 0 is not inf, but -inf
        	dy = (double) (getYCoordinate(1) - getYCoordinate(10)) / metrics.getHeight();
    	else 
    		dy = yTics * (height - this.insets.top - this.insets.bottom) / (this.maxY - this.minY);
        // On a linear scale dy is the pixel gap between ticks. Only every skip-th label is drawn,
        // so with font height 15 and dy 6, skip is 1 + 15/6 = 3.
        if ((long)dy <= 0)
            skip = 1;
        else
            skip = 1 + (long)metrics.getHeight() / (long)dy;
        // n counts every tick from the start value, including those below minY, so the skip
        // pattern is anchored to the first multiple of yTics rather than to the first visible
        // label.
        int n = 0;
        for (; yValue <= maxY; yValue += yTics, n++) {
            // Updating the step before drawing yields the same 1..9, 10..90 sequence that
            // paintGridY produces.
            if (this.logScale)
        		yTics = (long) Math.pow(10, (long) (Math.log(yValue + 0.1) / Math.log(10)));
            if (yValue >= minY) {
                y = getYCoordinate(yValue);

                s = String.valueOf(yValue);
                if (this.logScale) {
                	c = 0;
                	try {
                		c = Integer.parseInt(s.substring(0, 1));
                	} catch (NumberFormatException e) {
                		AppLogger.logException(e);
                	}
                	if (dy < 2.1 && c != 1)
                		continue;
                	else if (dy >= 2.1 && dy < 3.4 && c != 1 && c != 3)
                		continue;
                	else if (dy >= 3.4 && dy < 5.7 && c != 1 && c != 2 && c != 5)
                		continue;
                	else if (dy >= 5.7 && dy < 10.3 && c != 1 && c != 2 && c != 3 && c != 5)
                		continue;
                	else if (dy >= 10.3 && dy < 21.9 && c != 1 && c != 2 && c != 4 && c != 6 && c != 8)
                		continue;
                } else 
                	if (n % skip != 0)
                		continue;
                g.setColor(foreground);
                if (rightTicks)
                    g.drawString(s, width - insets.right + 3, y + metrics.getAscent() / 2);
                else
                    g.drawString(s, insets.left - 2 - metrics.stringWidth(s), y + metrics.getAscent() / 2);
            }
        }
    }

    /**
     * Paint the coordinate scales.
     * 
     * @param g Graphics instance
     * @param metrics font metrics
     * @param width Graph width in pixels
     * @param height Graph height in pixels
     */
    protected void paintCoordinates(Graphics g, FontMetrics metrics, int width, int height) {
        // The readout is shown only while the mouse is inside the plot and at least two scales are
        // set.
        if (this.mousePosition == null || this.scales == null || this.scales.length < 2)
            return;

        int maxWidth = 0;
        int h = this.scales.length * metrics.getHeight();
        String[] s = new String[this.scales.length];
        double y = this.getYValue(this.mousePosition.y);
        for (int i = 0; i < this.scales.length; i++) {
            s[i] = this.scales[i].displayString(y);
            maxWidth = Math.max(maxWidth, metrics.stringWidth(s[i]));
        }
        maxWidth += 4;
        
        g.setColor(new Color(0, 0, 0, 128));
        g.drawLine(this.insets.left, this.mousePosition.y, width - this.insets.right, this.mousePosition.y);
        
        // The box sits just above the cursor line when there is room below the top inset.
        // Otherwise it is pinned to the top edge.
        int y0 = this.mousePosition.y > this.insets.top + h ? this.mousePosition.y - h : this.insets.top;
        
        g.setColor(new Color(255, 255, 204, 128));
        g.fillRect(this.insets.left, y0, maxWidth, h);
        g.setColor(new Color(153, 153, 102, 128));
        g.drawRect(this.insets.left, y0, maxWidth, h);
        
        g.setColor(this.foreground);
        for (int i = 0; i < this.scales.length; i++) {
            g.drawString(s[i], this.insets.left + 2, y0 + i * metrics.getHeight() + metrics.getAscent());
        }
    }

    
    /**
     * Draw a line between the specified points and only if it is visible in the plot area.
     * @param g Should have the color for this line already set into it
     * @param x0 The first X coordinate
     * @param y0 The first Y coordinate
     * @param x1 The last X coordinate
     * @param y1 The last Y coordinate
     */
    public void drawLine(Graphics g, int x0, int y0, int x1, int y1) {
        int left = this.insets.left;
        int right = this.getWidth() - this.insets.right;
        int top = this.insets.top;
        int bottom = this.getHeight() - this.insets.bottom;

        // A segment is skipped only when both ends lie beyond the same edge. Segments that cross
        // the plot are drawn in full and their overflow is later covered by paintMargins.
        if ((x0 < left && x1 < left) 
                || (x0 > right && x1 > right) 
                || (y0 < top && y1 < top) 
                || (y0 > bottom && y1 > bottom)) {
            return;
        }

        if (this.thickLine) {
            if (this.drawAwtLines) {
                this.drawAwtLine(g, x0, y0, x1, y1, true);
            } else {
                GraphicsUtil.drawLine(g, x0, y0, x1, y1, 1.25);
            }
        } else {
            if (this.drawAwtLines) {
                this.drawAwtLine(g, x0, y0, x1, y1, false);
            } else {
                GraphicsUtil.drawLine(g, x0, y0, x1, y1, 0.25);
            }
        }
    }

    private void drawAwtLine(Graphics g, int x0, int y0, int x1, int y1, boolean thickLine){
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            // The caller's stroke is restored so later drawing with this Graphics is not affected.
            Stroke bak = g2.getStroke();
            int strokeSize = thickLine ? 2 : 1;
            g2.setStroke(new BasicStroke(strokeSize));
            g2.drawLine(x0, y0, x1, y1);
            g2.setStroke(bak);
        } else {
            g.drawLine(x0, y0, x1, y1);
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        // Repaints only when updateGraph has added data since the last paint.
        if (this.updated) {
            synchronized (this) {
                repaint();
            }
        }
    }

    /**
     * Create legend panel.
     * 
     * @param value serie names
     * @return legend panel
     */
    public JPanel activeLegend(String value[]) {
        // Passes drawPoints itself, so the copy step in the full method copies the array onto
        // itself.
        return this.activeLegend(value, ProgressGraph.this.drawPoints, null, null);
    }

    /**
     * Create legend panel.
     * 
     * @param value serie names
     * @param displayed array with status for all series, <code>true</code> means displayed
     * @return legend panel
     */
    public JPanel activeLegend(String value[], boolean[] displayed) {
        return this.activeLegend(value, displayed, null, null);
    }

    public class ListLegendLayout extends FlowLayout {
        public ListLegendLayout() {
            super();
        }

        public ListLegendLayout(int align) {
            super(align);
        }

        public ListLegendLayout(int align, int hgap, int vgap) {
            super(align, hgap, vgap);
        }
        
    }
    
    public class ConfigurableLegendLayout extends FlowLayout {
        public ConfigurableLegendLayout() {
            super();
        }

        public ConfigurableLegendLayout(int align) {
            super(align);
        }

        public ConfigurableLegendLayout(int align, int hgap, int vgap) {
            super(align, hgap, vgap);
        }
        
    }    
    
    public class MinimalLegendLayout extends FlowLayout {
        public MinimalLegendLayout() {
            super();
        }

        public MinimalLegendLayout(int align) {
            super(align);
        }

        public MinimalLegendLayout(int align, int hgap, int vgap) {
            super(align, hgap, vgap);
        }
        
    }
    
    /**
     * Create legend panel.
     * @param value serie names
     * @param displayed array with status for all series, <code>true</code> means displayed
     * @param l The legend listener
     * @return legend panel
     */
    public JPanel activeLegend(final String value[], final boolean displayed[], final LegendListener l) {
    	return this.activeLegend(value, displayed, l, null);
    }
    
    /**
     * Create legend panel.
     * 
     * @param value serie names
     * @param displayed array with status for all series, <code>true</code> means displayed
     * @param l The legend listener
     * @param layout The layout for the legend
     * @return legend panel
     */
    public JPanel activeLegend(final String value[], final boolean displayed[], final LegendListener l,
            final FlowLayout layout) {
        final JButton selectGraphsBtn = new JButton("+/-");
        selectGraphsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                l.modifyGraphSelection();
            }
        });
        selectGraphsBtn.setBorder(new EmptyBorder(1, 5, 1, 5));
        final JPanel selectGraphsPanel = new JPanel();
        selectGraphsPanel.add(selectGraphsBtn);

        // Display flags are copied only when the array length matches the series count. Otherwise
        // they are ignored.
        if (displayed != null && displayed.length == this.drawPoints.length) {
            for (int i = 0; i < displayed.length; i++)
                this.drawPoints[i] = displayed[i];
        }

        JPanel p;
        if (layout == null) {
            this.legend = new JPanel();
            // With more than 10 series the rows go into a scroll pane whose viewport asks for the
            // full preferred size.
            if (this.points.length > 10) {
                // If there are too many colors, use scrollpane
                p = new ScrollablePanel() {
                    public Dimension getPreferredScrollableViewportSize() {
                        // force vertical scroll bar
                        return getPreferredSize();
                    }
                };
                this.legend.add(new JScrollPane(p));
            } else {
                p = new JPanel();
                this.legend.add(p);
            }
            p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        } else if (layout instanceof ListLegendLayout) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            GridBagLayout gbLayout = new GridBagLayout();
            p = new JPanel() {
                
                // Every add goes to the next row of a single GridBag column.
                public Component add(Component comp) {
                    this.add(comp, c);
                    c.gridy++;
                    return comp;
                }
            };
            p.setLayout(gbLayout);
            
            JScrollPane scroll = new JScrollPane(p);
            
            this.legend = new JPanel(new BorderLayout());
            this.legend.add(scroll, BorderLayout.CENTER);
        } else {
            this.legend = new JPanel(layout) {
                // When the one-row FlowLayout width exceeds the parent, wrapping is simulated with
                // each row's tallest component plus vgap. The extra height is added, and half the
                // parent width is returned.
                public Dimension getPreferredSize() {
                    Dimension d = super.getPreferredSize();
                    Container parent = this.getParent();
                    if (parent == null)
                        return d;
                    Dimension d0 = parent.getSize();

                    if (layout instanceof ConfigurableLegendLayout) {
                        // Leaves room for the +/- panel placed beside this legend, plus 5 pixels.
                        d0.width = d0.width - selectGraphsPanel.getPreferredSize().width - 5;
                    }
                    
                    // We are smaller -> use original size
                    if (d.width <= d0.width)
                        return d;

                    // We need to calculate panel size instead of FlowLayout
                    int padding = 0;
                    Border border = this.getBorder();
                    if (border != null) {
                        Insets insets = border.getBorderInsets(this);
                        padding = insets.left + insets.right;
                    }

                    int w = 0;
                    int h = 0, h0 = 0;
                    Component[] c = this.getComponents();
                    for (int i = 0; i < c.length; i++) {
                        Dimension dc = c[i].getPreferredSize();
                        int w0 = dc.width + layout.getHgap();
                        if (w + w0 > d0.width - padding) {
                            h += h0;
                            h0 = 0;
                            w = w0;
                        } else {
                            w += w0;
                        }
                        h0 = Math.max(h0, dc.height + layout.getVgap());
                    }

                    return new Dimension(d0.width / 2, d.height + h);
                }

                public Dimension getMinimumSize() {
                    // Fixed minimum size
                    return new Dimension(200, 10);
                }
            };
            p = this.legend;
        }

        for (int i = 0; i < this.points.length; i++) {
            // Minimal and configurable legends list only the series that are currently visible.
            if (!this.drawPoints[i]
            			&& (layout instanceof MinimalLegendLayout || layout instanceof ConfigurableLegendLayout))
                continue;

            JPanel p1 = new JPanel(new BorderLayout(3, 0));
            
            final int boxIndex = i;
            // Do not put the check box on the legend display if layout is ConfigurableLegendLayout
            if (!(layout instanceof ConfigurableLegendLayout)) {
	            final JCheckBox display = new JCheckBox();
	            display.setBorder(new EmptyBorder(0, 0, 0, 0));
	            display.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                    // A toggle refits the limits only when something is being drawn and the
	                    // view is not zoomed in.
	                    if (!(ProgressGraph.this.drawDots || ProgressGraph.this.drawLines) || ProgressGraph.this.isZoomedIn()) {
	                        ProgressGraph.this.drawPoints[boxIndex] = display.isSelected();
	                    } else {
	                        ProgressGraph.this.drawPoints[boxIndex] = display.isSelected();
	                        ProgressGraph.this.adjustLimits();
	                    }
	
	                    // let the listener handle the repaint
	                    if (l != null && l.legendStateChanged())
	                        return;
	
	                    ProgressGraph.this.repaint();
	                }
	            });
	            display.setSelected(ProgressGraph.this.drawPoints[i]);
	
	            p1.add(display, BorderLayout.WEST);
            }

            JLabel label = new JLabel(value[i]) {
                public Dimension getPreferredSize() {
                    // Every label is as wide as the longest series name, so the rows line up.
                    Dimension d = super.getPreferredSize();
                    FontMetrics metrics = this.getFontMetrics(this.getFont());
                    for (int j = 0; j < value.length; j++)
                        d.width = Math.max(d.width, metrics.stringWidth(value[j]));
                    return d;
                }
            };
            label.setHorizontalAlignment(JLabel.RIGHT);
            p1.add(label, BorderLayout.EAST);

            JComponent line = new JComponent() {
                public void paint(Graphics g) {
                    int w = this.getWidth();
                    int h = this.getHeight();

                    Color color = ProgressGraph.this.getColor(boxIndex);
                    g.setColor(transparent);
                    g.fillRect(0, 0, w, h);
                    g.setColor(color);

                    // Wide-bar mode draws a raised block 1.5 times as wide as it is tall.
                    // Otherwise a three-line band is drawn, lighter above and darker below.
                    if (ProgressGraph.this.legendRenderMode == LEGEND_RENDER_WIDE_BAR)
                        g.fill3DRect(0, 2, (int) (1.5 * (h - 4)), h - 4, true);
                    else {
                        g.setColor(color.brighter());
                        g.drawLine(1, h/2 -1, w - 3, h/2 -1);
                        g.setColor(color);
                        g.drawLine(1, h/2, w - 3, h/2);
                        g.setColor(color.darker());
                        g.drawLine(1, h/2 + 1, w - 3, h/2 + 1);
                    }
                }

                public Dimension getPreferredSize() {
                    Dimension dim = new Dimension(50, 7);
                    if (ProgressGraph.this.legendRenderMode == LEGEND_RENDER_WIDE_BAR)
                        dim = new Dimension(20, 7);
                    return dim;
                }
            };
            line.addMouseListener(new MouseAdapter() {
                // On Linux, isPopupTrigger is done on mousePressed
                public void mousePressed(MouseEvent e) {
                    if (e.isPopupTrigger())
                        popup(e);
                }

                // On Windows, isPopupTrigger is done on mouseReleased
                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger())
                        popup(e);
                }

                void popup(MouseEvent e) {
                    JPopupMenu menu = new JPopupMenu();
                    
                    if (ProgressGraph.this.changeColorMenuItems != null) {
	                    JMenu changeColor = new JMenu(STR_CHANGE_COLOR);
	                    Enumeration elems = ProgressGraph.this.changeColorMenuItems.keys();
	                    while (elems.hasMoreElements()) {
	                    	JMenuItem item = (JMenuItem) elems.nextElement();
	                    	
	                    	final Runnable itemRunnable = (Runnable) ProgressGraph.this.changeColorMenuItems.get(item);
	                    	
	                    	// All existing listeners are stripped, so each shared item runs only
	                    	// the action for the swatch that opened this menu. Adding the item to
	                    	// this menu also removes it from any earlier parent, because a Swing
	                    	// component has only one parent.
	                    	while (item.getActionListeners().length > 0) {
	                    		ActionListener[] listeners = item.getActionListeners();
                                item.removeActionListener(listeners[0]);
	                    	}
	                    	
	                    	item.addActionListener(new ActionListener() {
	                            public void actionPerformed(ActionEvent e) {
	                            	commonAction();
	                            	// The colour chooser runs first, then the caller's action.
	                            	itemRunnable.run();
	                            }
	                        });
	                    	
	                    	changeColor.add(item);
	                    }
	                    
	                    menu.add(changeColor);
                    } else {
	                    JMenuItem changeColor = new JMenuItem(STR_CHANGE_COLOR);
	                    changeColor.addActionListener(new ActionListener() {
	                        public void actionPerformed(ActionEvent e) {
	                            commonAction();
	                            // let the listener handle the repaint
	                            if (l != null)
	                                l.legendStateChanged();
	                        }
	                    });
	                    menu.add(changeColor);
                    }
                    
                    PopupUtil.show(menu, line, e.getX(), e.getY());
                }

                void commonAction() {
                    ProgressGraph.this.changeColor(boxIndex);
                    line.repaint();
                }
            });

            p1.add(line, BorderLayout.CENTER);

            if (layout instanceof ConfigurableLegendLayout) {
            	if (ProgressGraph.this.drawPoints[i])
            		p.add(p1);
            } else
            	p.add(p1);
        }

        // For the configurable layout the legend field becomes the wrapper that also holds the +/-
        // panel.
        if (layout instanceof ConfigurableLegendLayout) {
        	JPanel legendWrapper = new JPanel(new BorderLayout());
        	legendWrapper.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        	legendWrapper.add(this.legend, BorderLayout.CENTER);
        	legendWrapper.add(selectGraphsPanel, BorderLayout.EAST);
        	this.legend = legendWrapper;
        } else
        	this.legend.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        return this.legend;
    }
    
   
    /**
     * Update legend panel.
     * 
     * @param value serie names
     * @param layout The layout of the legend
     * @param l The legend listener
     */
    public void updateLegend(final String value[], FlowLayout layout, final LegendListener l) {
        // Rows are appended to the current legend panel; existing rows are not removed here.
        for (int i = 0; i < this.points.length; i++) {
            if (!this.drawPoints[i] && (layout instanceof MinimalLegendLayout || layout instanceof ConfigurableLegendLayout))
                continue;

            JPanel p1 = new JPanel(new BorderLayout(3, 0));
            
            final int boxIndex = i;
            // Do not put the check box on the legend if layout is ConfigurableLegendLayout
            if (!(layout instanceof ConfigurableLegendLayout)) {
	            final JCheckBox display = new JCheckBox();
	            display.setBorder(new EmptyBorder(0, 0, 0, 0));
	            display.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent e) {
	                    if (!(ProgressGraph.this.drawDots || ProgressGraph.this.drawLines) || ProgressGraph.this.isZoomedIn()) {
	                        ProgressGraph.this.drawPoints[boxIndex] = display.isSelected();
	                    } else {
	                        ProgressGraph.this.drawPoints[boxIndex] = display.isSelected();
	                        ProgressGraph.this.adjustLimits();
	                    }
	
	                    // let the listener handle the repaint
	                    if (l != null && l.legendStateChanged())
	                        return;
	
	                    ProgressGraph.this.repaint();
	                }
	            });
	            display.setSelected(ProgressGraph.this.drawPoints[i]);
	
	            p1.add(display, BorderLayout.WEST);
            }

            JLabel label = new JLabel(value[i]) {
                public Dimension getPreferredSize() {
                    Dimension d = super.getPreferredSize();
                    FontMetrics metrics = this.getFontMetrics(this.getFont());
                    for (int j = 0; j < value.length; j++)
                        d.width = Math.max(d.width, metrics.stringWidth(value[j]));
                    return d;
                }
            };
            label.setHorizontalAlignment(JLabel.RIGHT);
            p1.add(label, BorderLayout.EAST);

            JComponent line = new JComponent() {
                public void paint(Graphics g) {
                    int w = this.getWidth();
                    int h = this.getHeight();

                    Color color = ProgressGraph.this.getColor(boxIndex);
                    g.setColor(transparent);
                    g.fillRect(0, 0, w, h);
                    g.setColor(color);

                    if (ProgressGraph.this.legendRenderMode == LEGEND_RENDER_WIDE_BAR)
                        g.fill3DRect(0, 2, (int) (1.5 * (h - 4)), h - 4, true);
                    else {
                        g.setColor(color.brighter());
                        g.drawLine(1, h/2 -1, w - 3, h/2 -1);
                        g.setColor(color);
                        g.drawLine(1, h/2, w - 3, h/2);
                        g.setColor(color.darker());
                        g.drawLine(1, h/2 + 1, w - 3, h/2 + 1);
                    }
                }

                public Dimension getPreferredSize() {
                    Dimension dim = new Dimension(50, 7);
                    if (ProgressGraph.this.legendRenderMode == LEGEND_RENDER_WIDE_BAR)
                        dim = new Dimension(20, 7);
                    return dim;
                }
            };
            line.addMouseListener(new MouseAdapter() {
                // On Linux, isPopupTrigger is done on mousePressed
                public void mousePressed(MouseEvent e) {
                    if (e.isPopupTrigger())
                        popup(e);
                }

                // On Windows, isPopupTrigger is done on mouseReleased
                public void mouseReleased(MouseEvent e) {
                    if (e.isPopupTrigger())
                        popup(e);
                }

                void popup(MouseEvent e) {
                    JPopupMenu menu = new JPopupMenu();
                    
                    if (ProgressGraph.this.changeColorMenuItems != null) {
	                    JMenu changeColor = new JMenu(STR_CHANGE_COLOR);
	                    Enumeration elems = ProgressGraph.this.changeColorMenuItems.keys();
	                    while (elems.hasMoreElements()) {
	                    	JMenuItem item = (JMenuItem) elems.nextElement();
	                    	
	                    	final Runnable itemRunnable = (Runnable) ProgressGraph.this.changeColorMenuItems.get(item);
	                    	
	                    	while (item.getActionListeners().length > 0) {
	                    		ActionListener[] listeners = item.getActionListeners();
                                item.removeActionListener(listeners[0]);
	                    	}
	                    	
	                    	item.addActionListener(new ActionListener() {
	                            public void actionPerformed(ActionEvent e) {
	                            	commonAction();
	                            	itemRunnable.run();
	                            }
	                        });
	                    	
	                    	changeColor.add(item);
	                    }
	                    
	                    menu.add(changeColor);
                    } else {
	                    JMenuItem changeColor = new JMenuItem(STR_CHANGE_COLOR);
	                    changeColor.addActionListener(new ActionListener() {
	                        public void actionPerformed(ActionEvent e) {
	                            commonAction();
	                            // let the listener handle the repaint
	                            if (l != null)
	                                l.legendStateChanged();
	                        }
	                    });
	                    menu.add(changeColor);
                    }
                    
                    PopupUtil.show(menu, line, e.getX(), e.getY());
                }

                void commonAction() {
                    ProgressGraph.this.changeColor(boxIndex);
                    line.repaint();
                }
            });

            p1.add(line, BorderLayout.CENTER);

            if (layout instanceof ConfigurableLegendLayout) {
            	if (ProgressGraph.this.drawPoints[i])
            		this.legend.add(p1);
            } else
            	this.legend.add(p1);
        }
    }
    
    
    /**
     * Draws serie or don't. Update scale automatically.
     * @param index Serie index to renderer off
     * @param state Whether to renderer it off or not (<code>true</code> means displayed)
     */
    public void drawLine(int index, boolean state) {
        // Same refit rule as the legend check boxes.
        if ((this.drawDots || this.drawLines) && !this.isZoomedIn()) {
            this.drawPoints[index] = state;
            this.adjustLimits();
        } else {
            this.drawPoints[index] = state;
        }
        this.repaint();
    }

    /**
     * Gets an X screen coordinate corresponding to the given x value on the renderer graph.
     * 
     * @param x World coordinate in X direction
     * @return X screen coordinate (pixel)
     */
    protected int getXCoordinate(double x) {
        int width = getWidth();
        double w = width - this.insets.left - this.insets.right;
        double range = this.maxX - this.minX;
        // Linear map. With width 400, insets 40 and 10, and X from 0 to 10, x = 5 maps to 40 + 350
        // * 0.5 = 215.
        return this.insets.left + (int) (w * (x - this.minX) / range);
    }

    /**
     * Gets an Y screen coordinate corresponding to the given Y value on the rendered graph.
     * 
     * @param y World coordinate in the Y direction
     * @return Y screen coordinate (pixel)
     */
    protected int getYCoordinate(double y) {
        int height = getHeight();
        double h = height - this.insets.top - this.insets.bottom;
        if (this.logScale) {
        	double range = Math.log(this.maxY) - Math.log(this.minY);
        	// Values at or below 0.1 are clamped before the log is taken, so the logarithm never
        	// sees zero or a negative number. Example: minY 1, maxY 100 and a 200-pixel plot put y
        	// = 10 100 pixels above the bottom.
        	return height - this.insets.bottom - (int) (h * (Math.log(Math.max(y, 0.1)) - Math.log(this.minY)) / range);
    	} else {
	        double range = this.maxY - this.minY;
	        return height - this.insets.bottom - (int) (h * (y - this.minY) / range);
        }
    }

    /**
     * Gets X value corresponding to the given X screen coordinate.
     * 
     * @param x X screen coordinate (pixel)
     * @return Corresponding world value in X direction
     */
    public double getXValue(int x) {
        double w = getWidth() - this.insets.left - this.insets.right;
        double range = this.maxX - this.minX;
        return this.minX + range * (x - this.insets.left) / w;
    }

    /**
     * Gets Y value corresponding to the given Y screen coordinate.
     * 
     * @param y Y screen coordinate (pixel)
     * @return Corresponding world value in Y direction
     */
    public double getYValue(int y) {
        int height = getHeight();
        double h = height - this.insets.top - this.insets.bottom;
        if (this.logScale) {
        	double range = Math.log(this.maxY) - Math.log(this.minY);
        	return this.minY * Math.exp(range * (height - this.insets.bottom - y) / h);
    	} else {
	        double range = this.maxY - this.minY;
	        // Inverse of the linear getYCoordinate: the pixel at the bottom edge maps to minY and
	        // the top edge to maxY.
	        return this.minY + range * (height - this.insets.bottom - y) / h;
        }
    }

    /**
     * Gets graph width.
     * 
     * @return graph width in pixels
     */
    public int getGraphWidth() {
        return getWidth() - this.insets.left - this.insets.right;
    }

    /**
     * Gets graph height.
     * 
     * @return graph height in pixels
     */
    public int getGraphHeight() {
        return getHeight() - this.insets.top - this.insets.bottom;
    }

    /**
     * Sets selection.
     * 
     * @param r Rectangle
     */
    public void setSelection(Rectangle r) {
        this.selection = r;
    }

    /**
     * Gets selection.
     * 
     * @return Rectangle
     */
    public Rectangle getSelection() {
        return this.selection;
    }

    /**
     * Gets interval selected on the graph canvas.
     * 
     * @return double[4] {min X, min Y, max X, max Y}
     */
    public double[] getSelectionBounds() {
        if (this.selection != null) {
            // The bottom of the selection rectangle gives the smaller Y value, because screen Y
            // grows downward.
            return new double[] { getXValue(this.selection.x), getYValue(this.selection.y + this.selection.height),
                    getXValue(this.selection.x + this.selection.width), getYValue(this.selection.y) };
        } else {
            return null;
        }
    }

    /**
     * Set selection interval.
     * 
     * @param interval selection interval {min X, max X}
     */
    public void setSelectionInterval(double interval[]) {
        int x = getXCoordinate(interval[0]);
        int y = 0; // use standard selection height
        int width = getXCoordinate(interval[1]) - x;
        // The selection spans from the component's top down to the pixel row of Y = 0.
        int height = getYCoordinate(0);
        this.selection = new Rectangle(x, y, width, height);
    }

    /**
     * Resizes graph to the selected bounds.
     */
    public void resizeToSelection() {
        if (this.selection == null) {
            return;
        }
        double bounds[] = getSelectionBounds();
        // Bounds are rounded outward to whole numbers so the whole selection stays visible. The
        // array order {minX, minY, maxX, maxY} matches setLimits(x0, y0, x1, y1).
        this.setLimits((int) Math.floor(bounds[0]), (int) Math.floor(bounds[1]), (int) Math.ceil(bounds[2]),
                (int) Math.ceil(bounds[3]));
        this.selection = null;
        repaint();
    }

    /**
     * Gets minimum graph size.
     * 
     * @return minimum size
     */
    public Dimension getMinimumSize() {
        // Reserves at least 50 x 50 pixels of plot beyond the insets from the last paint.
        return new Dimension(this.insets.left + this.insets.right + 50, this.insets.top + this.insets.bottom + 50);
    }

    /**
     * Adds a visual divider to the given panel.
     * 
     * @param p Panel to add the divider on
     */
    public void addSeparator(JPanel p) {
        JPanel sep = new JPanel();
        sep.setPreferredSize(new Dimension(4, 40));
        sep.setBorder(new BevelBorder(BevelBorder.RAISED));
        p.add(sep);
    }

    /**
     * Gets state of points.
     * 
     * @param i index of graph
     * @return state of points i
     */
    public boolean getDrawPoints(int i) {
        if (i >= 0 && i < this.drawPoints.length) {
            return this.drawPoints[i];
        } else {
            return false;
        }
    }

    /**
     * Show color select dialog.
     * 
     * @param i graph id
     */
    void changeColor(int i) {
        // showDialog() isn't multi threads safe, we have to be an AWT thread
        Color color = JColorChooser.showDialog(ProgressGraph.this, STR_SELECT_COLOR, this.getColor(i));
        // A cancelled dialog keeps the current colour, but the graph is repainted either way.
        if (color != null)
            this.setColor(i, color);
        repaint();
    }

    /**
     * Update current mouse position.
     * 
     * @param p mouse position
     */
    public void setMousePosition(Point p) {
        // A point outside the plot rectangle is stored as null, which hides the coordinate
        // readout.
        if (p != null && p.x >= this.insets.left && p.x <= getWidth() - this.insets.right
                && p.y >= this.insets.top && p.y <= getHeight() - this.insets.bottom) {
            this.mousePosition = p;
        } else {
            this.mousePosition = null;
        }
    }

    /**
     * Set scales array.
     * 
     * @param s graph scales
     */
    public void setGraphScales(GraphScale s[]) {
        this.scales = s;
    }

    /**
     * Retrieves scales array.
     * 
     * @return graph scales
     */
    public GraphScale[] getGraphScales() {
        return this.scales;
    }

    /**
     * Switch scale to log
     * @param b <code>true</code> for logarithmic scale, <code>false</code> otherwise
     */
    public void setLogScale(boolean b) {
        this.logScale = b;
        if (this.logScale) {
            // Enabling log scale raises minY to at least 1 and maxY to at least 10. Disabling it
            // leaves the limits unchanged.
            this.minY = Math.max(1, this.minY);
            this.maxY = Math.max(10, this.maxY);
        }
    }

    
    /**
     * Return <code>true</code> if the graph is using a logarithmic scale, <code>false</code> otherwise
     * @return <code>true</code> or <code>false</code>
     */
    public boolean getLogScale() {
        return this.logScale;
    }

    /**
     * Control if grid will be a dashed line
     * @param dashed <code>true</code> for dashed lines, <code>false</code> otherwise
     */
    public void setDashedGrid(boolean dashed) {
        this.dashedGrid = dashed;
    }

    /**
     * Check if the grid is being displayed as a dashed line
     * @return <code>true</code> if so, <code>false</code> otherwise
     */
    public boolean getDashedGrid() {
        return this.dashedGrid;
    }
    
    
    /**
     * Control if graph area below plots will be filled
     * @param state <code>true</code> to fill the graph areas below plots, <code>false</code> otherwise
     */
    public void setFillGraphAreas(boolean state) {
        this.fillGraphAreas = state;
    }

    
    /**
     * Return <code>true</code> if the graph area below plots are to be filled, <code>false</code> otherwise
     * @return The value
     */
    public boolean getFillGraphAreas() {
        return this.fillGraphAreas;
    }

    /**
     * Set <code>ProgressGraph.LEGEND_RENDER_WIDE_BAR</code> to use thick rectangles
     * or <code>ProgressGraph.LEGEND_RENDER_LONG_BAR</code> to render thick lines.
     * @param mode The new render mode
     */
    public void setLegendRenderMode(int mode){
        this.legendRenderMode = mode;
    }
    

    /**
     * Get the current render mode for the legend
     * @return Integer
     */
    public int getLegendRenderMode(){
        return this.legendRenderMode;
    }
}
