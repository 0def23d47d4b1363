/*
 * Turns arrays of point series into a ProgressGraph whose axes run from zero up to the rounded-up
 * largest x and y. Points are merged into sorted vectors through insertUnique, with this class
 * acting as the comparator, and drawDots decides which points count as duplicates. setData can
 * also compute a smoothed curve per series, stored in avg and painted over the dots by the graph's
 * paintExtra hook. The maxX and maxY fields are shared with the resize popup, so they must match
 * the graph last built. Empty input series receive a (-1,-1) point, which changes the caller's
 * vectors.
 */
package com.ellelia.gui;

import com.ellelia.util.GraphPoint;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Display a graphical array of results over time.
 */
public class DetailedResultsGraph implements Sorter {
	/**
	 * Point count of the series counted by the last build; null is returned when this stays zero.
	 */
	int hits = 0;
	int maxX = 0;
	int maxY = 0;
	/**
	 * One smoothed series per data series, or null when averaging is off.
	 */
	Vector[] avg = null;
	int maxAvg = 0;
	/**
	 * Also selects the duplicate rule used by compare.
	 */
	boolean drawDots = true;

    private static final String STR_ORIGINAL_SIZE = GuiConstants.get("original.size");
    private static final String STR_RESIZE_TO_SELECTION = GuiConstants.get("resize.to.selection");

	/**
	 * Create a new graph given an array of results.
	 * @param data array of series
	 */
	public ProgressGraph createGraph(Vector[] data) {
		drawDots = true;
		double x = 0.0;
		double y = 0.0;
		hits = 0;
		// An empty series leaves its slot null here, unlike setData, which fills every slot.
		SortableVector[] v = new SortableVector[data.length];
		for (int i = 0; i < data.length; i++) {
			if (data[i].size() != 0) {
				hits += data[i].size();
				v[i] = new SortableVector();
				Iterator it = data[i].iterator();
				while (it.hasNext()) {
					GraphPoint gp = (GraphPoint)it.next();
					x = Math.max(x, gp.x);
					y = Math.max(y, gp.y);
					v[i].insertUnique(this, gp);
				}
			} else {
				data[i].add(new GraphPoint(-1.0, -1.0)); // fix empty results
			}
		}

		// Limits are whole numbers: largest x 7.2 gives an axis end of 8.
		maxX = (int)Math.ceil(x);
		maxY = (int)Math.ceil(y);

		if (hits == 0) {
			return null;
		}

		ProgressGraph graph = new ProgressGraph(v) {
			public void popup(MouseEvent e) { }
			public void addExtraPopup(JPopupMenu menu, MouseEvent event) {
				addResizePopup(this, menu);
				super.addExtraPopup(menu, event);
			}
		};
		ProgressGraphMouseListener.setListeners(graph);
		graph.setDrawLines(false);
		graph.setLimits(0.0, 0.0, maxX, maxY);

		return graph;
	}

	/**
	 * Update the data set for an existing graph.
	 * @param graph the graph returned by createGraph(); null to create a new one
	 * @param data the data for the new graph
	 * @param drawAverage draw moving averages of data points
	 * @param drawDots select whether to draw raw dots or lines
	 * @param graphs select the graphs to draw; null for all
	 * @param component the component passed to the save popup
	 */
	public ProgressGraph setData(
		ProgressGraph graph,
		Vector[] data,
		boolean drawAverage,
		boolean drawDots,
		boolean[] graphs,
		final Component component
	) {
		// The plain dot graph needs no average, so it is built by createGraph instead.
		if (graph == null && drawDots && !drawAverage) { // no need for average
			return createGraph(data);
		}
		this.drawDots = drawDots;

		double x = 0.0;
		double y = 0.0;
		hits = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i].size() == 0) {
				data[i].add(new GraphPoint(-1.0, -1.0)); // fix empty results
			} else {
				// Series hidden by the graphs mask do not count toward hits or the axis limits,
				// though they are still sorted and averaged below.
				if (graphs == null || graphs[i]) {
					hits += data[i].size();
					Iterator it = data[i].iterator();
					while (it.hasNext()) {
						GraphPoint gp = (GraphPoint)it.next();
						x = Math.max(x, gp.x);
						y = Math.max(y, gp.y);
					}
				}
			}
		}

		maxX = (int)Math.ceil(x);
		maxY = (int)Math.ceil(y);

		// With a mask, an empty selection still yields a graph, so the caller can re-enable series
		// later.
		if (graphs == null && hits == 0) {
			return null;
		}

		SortableVector[] v = new SortableVector[data.length];

		if (drawAverage) {
			// The average slots are reused while the series count stays the same and reallocated
			// when it changes.
			if (avg == null || avg.length != data.length) {
				avg = new Vector[data.length];
				for (int i = 0; i < avg.length; i++) {
					avg[i] = new Vector();
				}
			}
		} else {
			avg = null;
		}

		for (int i = 0; i < data.length; i++) {
			v[i] = new SortableVector();
			Iterator it = data[i].iterator();
			while (it.hasNext()) {
				GraphPoint gp = (GraphPoint)it.next();
				v[i].insertUnique(this, gp);
			}
			// Runs after maxX is set above, since the averaging bins span 0 to maxX.
			setAverage(i, data[i]);
		}

		if (graph == null) {
			graph = new ProgressGraph(v) {
				public void popup(MouseEvent e) { }
				public void addExtraPopup(JPopupMenu menu, MouseEvent event) {
					addResizePopup(this, menu);
					addChangeColorPopup(menu);
                    addSavePopup(menu, component);
				}

				protected void paintExtra(Graphics g) {
					if (getDrawDots()) {
						drawAverage(this, g);
					}
				}
			};
			ProgressGraphMouseListener.setListeners(graph);
			graph.setDrawLines(!drawDots);
		} else {
			// Existing graphs keep their popups and paint hook; only points and line mode change.
			graph.setData(v, false);
			graph.setDrawLines(!drawDots);
		}

		graph.setLimits(0.0, 0.0, maxX, maxY);

		return graph;
	}

	public int getHits() {
		return hits;
	}

	public int compare(Object a, Object b) {
		if (a instanceof GraphPoint && b instanceof GraphPoint) {
			GraphPoint gpa = (GraphPoint)a;
			GraphPoint gpb = (GraphPoint)b;
			// In dot mode both coordinates are cut to whole numbers, so (3.2,5.9) and (3.8,5.1)
			// compare equal and insertUnique keeps only one. The cast cuts toward zero, so -0.5
			// and 0.5 both become 0. Results are reversed, so larger x sorts first.
			if (drawDots) {
				// only unique (x,y) pairs, so careful with negative values
				if ((long)gpa.x > (long)gpb.x) {
					return -1;
				} else if ((long)gpa.x < (long)gpb.x) {
					return 1;
				} else if ((long)gpa.y > (long)gpb.y) {
					return -1;
				} else if ((long)gpa.y < (long)gpb.y) {
					return 1;
				} else {
					return 0;
				}
			} else {
				// x values are unique, allow multiple y values
				if (gpa.x > gpb.x) {
					return -1;
				} else if (gpa.x < gpb.x) {
					return 1;
				} else {
					return 0;
				}
			}
		} else { // order by hash code
			return b.hashCode() - a.hashCode();
		}
	}

    /**
     * "Original size" is offered only when the current limits differ from the built ones; "resize
     * to selection" only when a selection exists.
     */
    protected void addResizePopup(final ProgressGraph graph, JPopupMenu menu) {
        // add resize popups
        if (graph.getMinX() != 0.0 || graph.getMinY() != 0.0 ||
            graph.getMaxX() != maxX || graph.getMaxY() != maxY) {
            JMenuItem item = new JMenuItem(STR_ORIGINAL_SIZE);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    graph.setLimits(0.0, 0.0, maxX, maxY);
                    graph.repaint();
                }
            });
            menu.add(item);
        }
        if (graph.getSelection() != null) {
            JMenuItem item = new JMenuItem(STR_RESIZE_TO_SELECTION);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    graph.resizeToSelection();
                }
            });
            menu.add(item);
        }
    }

	private void setAverage(int idx, Vector data) {
		// Does nothing when averaging is off or the index has no slot.
		if (avg == null || idx < 0 || idx >= avg.length) {
			return;
		}
		if (avg[idx] == null) {
			avg[idx] = new Vector();
		} else {
			avg[idx].clear();
		}

		Vector v = getAverage(data, maxX);

		Iterator it = v.iterator();
		while (it.hasNext()) {
			avg[idx].add(it.next());
		}

		// A (-1,-1) point marks a series whose average came out empty.
		if (avg[idx].size() == 0) {
			avg[idx].add(new GraphPoint(-1.0, -1.0)); // fix empty results
		}
	}

	private void drawAverage(ProgressGraph graph, Graphics g) {
		if (avg == null) {
			return;
		}

		for (int i = 0; i < avg.length; i++) {
			if (avg[i] != null && graph.getDrawPoints(i)) {
				g.setColor(Color.black);
				double[] p = null;
				Iterator it = avg[i].iterator();
				while (it.hasNext()) {
					GraphPoint gp = (GraphPoint)it.next();
					// The first point only seeds p; each later point draws a segment from the
					// previous one, giving a connected black curve.
					if (p == null) {
						p = new double[] {gp.x, gp.y};
					} else {
						graph.drawLine(g,
							graph.getXCoordinate(p[0]), graph.getYCoordinate(p[1]),
							graph.getXCoordinate(gp.x), graph.getYCoordinate(gp.y));
					}
					p[0] = gp.x;
					p[1] = gp.y;
				}
			}
		}
	}

	/** Use a Parzen window to compute a smoothed average */
	public static Vector getAverage(Vector data, int maxX) {
		Vector v = new Vector();
		double[] r = new double[] { 1.0, 0.774, 0.359, 0.100 } ;
		final int N = 100;
		double[] total = new double[N];
		double[] count = new double[N];
		for (int i = 0; i < N; i++) {
			total[i] = 0.0;
			count[i] = 0.0;
		}
		Iterator it = data.iterator();
		while (it.hasNext()) {
			GraphPoint gp = (GraphPoint)it.next();
			int j = (int)(N * gp.x / maxX);
			// Points below zero or at x equal to maxX land outside the bins and are ignored.
			if (j >= 0 && j < N) {
				count[j] += 1.0;
				total[j] += gp.y;
			}
		}
		for (int i = 0; i < N; i++) {
			if (count[i] > 0.0) {
				double z = 0.0;
				double y = 0.0;
				double x = maxX * (i + 0.5) / N;
				for (int j = -3; j <= 3; j++) {
					int k = i + j;
					if (k >= 0 && k < N && count[k] > 0.0) {
						y += r[Math.abs(j)] * total[k] / count[k];
						z += r[Math.abs(j)];
					}
				}
				if (z > 0.0) {
					v.add(new GraphPoint(x, y / z));
				}
			}
		}
		return v;
	}
}
