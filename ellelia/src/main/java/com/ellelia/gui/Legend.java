/*
 * Builds a scrollable legend with one row per entry in data: an optional checkbox, a short
 * coloured line drawn in the graph's colour for that index, and the entry's text. When the graph
 * supplies a LoadGraphViewConfig, the row checkboxes and an "all" checkbox hide or show series
 * through it, and updateAllBox keeps the "all" box ticked only while every row is ticked. Clicking
 * a swatch makes that row the graph's current one (graph.z); a popup trigger opens a menu whose
 * items ask doPopup for a bounded scaling factor and pass it to the graph.
 */
package com.ellelia.gui;

import com.ellelia.swing.ScrollablePanel;
import com.ellelia.util.AppLogger;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
   Creates a legend to identify the contents of a graph.
*/
public class Legend extends JPanel {
    private static final String STR_ALL = GuiConstants.get("all");
    AbstractLoadGraph graph;
    Vector data;
    JCheckBox all;
    JCheckBox[] selection;
    boolean editGraph = false;
  
    public Legend(Vector items, AbstractLoadGraph loadGraph) {
	super(new BorderLayout());
	this.graph = loadGraph;
	this.data = items;

	// The viewport asks for at most 200x200 and scrolls beyond that, e.g. content preferring
	// 300x80 gets a 200x80 viewport.
	ScrollablePanel p = new ScrollablePanel() {
		public Dimension getPreferredScrollableViewportSize() {
		    Dimension d = getPreferredSize();
		    return new Dimension(Math.min(d.width, 200), 
					 Math.min(d.height, 200));
		}
	    };
	BoxLayout box = new BoxLayout(p, BoxLayout.Y_AXIS);
	p.setLayout(box);
	final LoadGraphViewConfig viewConfig = graph.getLoadGraphViewConfig();

	if (viewConfig != null) {
	    JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	    // selection is only assigned further down, but this listener reads it when clicked, by
	    // which time every entry has been filled.
	    all = new JCheckBox(STR_ALL);
	    // The all box uses the same mapping as each row box (selected calls showGraph, cleared
	    // calls hideGraph), so the two stay consistent.
	    all.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			if (all.isSelected()) {
			    for (int i = 0; i < data.size(); i++) {
				selection[i].setSelected(true);
				viewConfig.showGraph(i);
			    }
			} else {
			    for (int i = 0; i < data.size(); i++) {
				selection[i].setSelected(false);
				viewConfig.hideGraph(i);
			    }
			}
			updateAllBox();
			graph.repaint();
		    }
		});
	    // With a single entry the "all" box is built but not shown; it still exists, so
	    // updateAllBox calls stay valid.
	    if (data.size() > 1) {
		p1.add(all);
	    }
	    p.add(p1);
	}
	
	// Entries stay null when there is no view config; updateAllBox runs only when the "all" box
	// exists, which needs a view config, so allSelected never meets a null entry.
	selection = new JCheckBox[data.size()];
	final JComponent[] jc = new JComponent[data.size()];
	for (int j = 0; j < data.size(); j++) {
	    final Color color = 
		AbstractLoadGraph.getColor(j, data.size());
	    final int index = j;
	    final Object o = data.elementAt(j);
	    JLabel l = new JLabel(o.toString());
	    // Entries whose schedule is disabled get a grey label here and a 30% alpha swatch in
	    // paint.
	    if (viewConfig != null 
		&& !viewConfig.isScheduleEnabled(o.toString())) {
		l.setForeground(Color.gray);
	    }
	    
	    jc[j] = new JComponent() {
		    public void paint(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			Graphics2D g2d = (Graphics2D) g;
			// The composite is saved and restored after drawing so the reduced alpha does not
			// carry over to later painting with the same Graphics.
			Composite composite = g2d.getComposite();
			if (viewConfig != null 
			    && !viewConfig.isScheduleEnabled(o.toString())) {
			    g2d.setComposite
				(AlphaComposite.getInstance
				 (AlphaComposite.SRC_OVER, 0.3f));
			}
			g2d.setColor(color.brighter());
			// Three one-pixel lines, brighter above, base colour, darker below, centred
			// vertically; at the preferred 50x10 they fall on y=4, 5 and 6 from x=1 to x=47.
			g2d.drawLine(1, h/2-1, w-3, h/2-1);
			g2d.setColor(color);
			g2d.drawLine(1, h/2, w-3, h/2);
			g2d.setColor(color.darker());
			g2d.drawLine(1, h/2+1, w-3, h/2+1);
			g2d.setComposite(composite);
		    }
		    public Dimension getPreferredSize() {
			return new Dimension(50, 10);
		    }
		};
	    jc[j].addMouseListener(new MouseAdapter() {
		    public void mousePressed(MouseEvent e) {
			// Checked on both press and release because platforms differ in which of the two
			// events is the popup trigger.
			if (e.isPopupTrigger()) {
			    popup(e, index);
			}
		    }
		    public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
			    popup(e, index);
			} else if (index != graph.z) {
			    graph.z = index;
			    graph.repaint();
			}
		    }
		});

	    if (viewConfig != null) {
		selection[j] = new JCheckBox();
		// Initial tick state mirrors whether the graph is already hidden for this row.
		selection[j].setSelected(!viewConfig.isGraphHidden(j));
		selection[j].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    if (!selection[index].isSelected()) {
				viewConfig.hideGraph(index);
			    } else {
				viewConfig.showGraph(index);
			    }
			    if (all != null) {
				updateAllBox();
			    }
			    graph.repaint();
			}
		    });
	    }
	    JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	    if (viewConfig != null && data.size() > 1) {
		p2.add(selection[j]);
	    }
	    p2.add(jc[j]);
	    p2.add(l);
	    p.add(p2);
	}
	if (all != null) {
	    updateAllBox();
	}
	add("Center", new JScrollPane(p));
    }

    public void setEditGraph(boolean state) {
	editGraph = state;
    }

    /**
     * Returns without a menu when the graph is locked or when the row, selected and overall maxima
     * are all zero or negative. The maxima are read once here, while each item reads its minimum
     * when clicked. An item appears only for a positive maximum, and the "selected" and "all"
     * items also need more than one entry.
     */
    protected void popup(MouseEvent e, final int index) {

	if (graph.isLocked()) {
	    return;
	}
	
	final double oldMax = graph.getMaxValue(index),
	    oldMaxSelected = graph.getMaxValueSelected(),
	    oldMaxAll = graph.getMaxValue();

	if (oldMax <= 0 && oldMaxSelected <= 0 && oldMaxAll <= 0) {
	    return;
	}

	JPopupMenu menu =  new JPopupMenu();
	int itemCount = 0;

	if (oldMax > 0) {
	    JMenuItem item = new JMenuItem
		(GuiConstants.get
		 ("scale.graph.for", 
		  new Object[] {data.elementAt(index).toString()}));
	    item.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			double oldMin = graph.getMinValue(index);
			try {
			    double factor = doPopup(oldMax, oldMin);
			    graph.scaleData(factor, index);
			} catch (NumberFormatException ex) {
			    AppLogger.showMessage
				(GuiConstants.get
				 ("illegal.scaling.factor", 
				  new Object[] 
				  {ex.getLocalizedMessage()}),
				 JOptionPane.ERROR_MESSAGE);
			}
		    }
		});
	    menu.add(item);
	    itemCount++;
	}

	if (oldMaxSelected > 0 && data.size() > 1) {
	    JMenuItem selected = new JMenuItem
		(GuiConstants.get("scale.graph.for.selected"));
	    selected.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			double oldMin = graph.getMinValueSelected();
			try {
			    double factor = doPopup(oldMaxSelected, oldMin);
			    graph.scaleData(factor);
			} catch (NumberFormatException ex) {
			    AppLogger.showMessage
				(GuiConstants.get
				 ("illegal.scaling.factor", 
				  new Object[] 
				  {ex.getLocalizedMessage()}), 
				 JOptionPane.ERROR_MESSAGE);
			}
		    }
		});
	    menu.add(selected);
	    itemCount++;
	}

	if (oldMaxAll > 0 && data.size() > 1) {
	    JMenuItem all = new JMenuItem
		(GuiConstants.get("scale.graph.for.all"));
	    all.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			double oldMin = graph.getMinValue();
			try {
			    double factor = doPopup(oldMaxAll, oldMin);
			    graph.scale(factor);
			} catch (NumberFormatException ex) {
			    AppLogger.showMessage
				(GuiConstants.get
				 ("illegal.scaling.factor", 
				  new Object[] 
				  {ex.getLocalizedMessage()}), 
				 JOptionPane.ERROR_MESSAGE);
			}
		    }
		});
	    menu.add(all);
	    itemCount++;
	}

	if (editGraph) {
	    // The separator appears only when scaling items precede the edit item.
	    if (itemCount > 0) {
		menu.addSeparator();
	    }
	    JMenuItem edit = 
		new JMenuItem(GuiConstants.get("edit.graph"));
	    edit.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			graph.editGraphPoints(index);
		    }
		});
	    menu.add(edit);
	}

	menu.show((Component) e.getSource(), e.getX(), e.getY());
    }

    /**
     * True when selection is null or every box is ticked; an empty array also yields true.
     */
    private boolean allSelected() {
	if (selection != null) {
	    for (int i = 0; i < selection.length; i++) {
		if (!selection[i].isSelected()) {
		    return false;
		}
	    }
	    return true;
	} else {
	    return true;
	}
    }

    private void updateAllBox() {
	all.setSelected(allSelected());
    }

    /**
       @return Scaling factor entered by the user; 0 if cancelled.
    */
    private double doPopup(double oldMax, double oldMin) 
	throws NumberFormatException {
	// A zero or negative minimum is treated as 1, which also keeps the division below from
	// dividing by zero.
	if (oldMin <= 0) {
	    oldMin = 1;
	}
	// Truncated to three decimals and capped at 1, e.g. oldMin 3 gives 1000/3 = 333.33, truncated
	// to 333, so 0.333; oldMin 0.5 gives 2000 and then 2.0, capped to 1.
	double minFactor = 
	    Math.min(1, 
		     ((int) (1000/oldMin)) / 
		     1000d);
	// Truncated to one decimal, e.g. a quotient of 37.8 becomes 378 after scaling, giving 37.8; a
	// quotient of 3.78 becomes 37, giving 3.7.
	double maxFactor = 
	    ((int) (10*AbstractLoadGraph.ABSOLUTE_MAXIMUM / oldMax)) / 10d;
			
	String s = 
	    JOptionPane.showInputDialog
	    (graph, 
	     GuiConstants.get
	     ("enter.scaling.factor", 
	      new Object[] {String.valueOf(minFactor), 
			    String.valueOf(maxFactor)}),
	     GuiConstants.get("scale.graph"),
	     JOptionPane.PLAIN_MESSAGE);
	if (s != null) {
	    double factor = Double.parseDouble(s);
	    // Out-of-range input is reported through the same NumberFormatException as unparsable
	    // input, carrying the entered text.
	    if (factor < minFactor || factor > maxFactor) {
		throw new NumberFormatException(s);
	    }
	    return factor;
	} else {
	    return 0;
	}
    }
}
