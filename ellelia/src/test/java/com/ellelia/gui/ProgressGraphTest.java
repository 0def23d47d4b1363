package com.ellelia.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.util.GraphPoint;

import junit.framework.TestCase;

public class ProgressGraphTest extends TestCase {

    /** A graph with two rows, the first of them hidden. */
    static class TwoRows implements LoadGraphViewConfig {
        HashSet<Integer> hidden = new HashSet<Integer>();
        TwoRows() { hidden.add(0); }
        public boolean isGraphHidden(int i) { return hidden.contains(i); }
        public boolean isScheduleEnabled(String name) { return true; }
        public boolean isScheduleEnabled(int i) { return true; }
        public void hideGraph(int i) { hidden.add(i); }
        public void showGraph(int i) { hidden.remove(i); }
    }

    static Legend legend(TwoRows rows) {
        new HostApp();
        AbstractLoadGraph graph = new AbstractLoadGraph() {
            public double getMaxX() { return 1; }
        };
        graph.setLoadGraphViewConfig(rows);
        Vector<String> names = new Vector<String>();
        names.add("a");
        names.add("b");
        return new Legend(names, graph);
    }

    protected void tearDown() {
        App.setApp(null);
    }

    public void testLimitsFollowTheLivePointsAndTheGraphSavesAsGif() throws Exception {
        new HostApp();
        ProgressGraph live = new ProgressGraph(2);
        live.updateGraph(0, 3, 40);
        live.updateGraph(1, 12.5, 7);
        live.stopTimer();
        assertEquals(13.0, live.getMaxX(), 0);
        assertEquals(41.0, live.getMaxY(), 0);

        Vector line = new Vector();
        line.add(new GraphPoint(0, 0));
        line.add(new GraphPoint(100, 100));
        ProgressGraph graph = new ProgressGraph(new Vector[] {line});
        graph.adjustLimits();
        graph.setSize(400, 300);
        File file = File.createTempFile("graph", ".gif");
        ImageUtil.saveAs(file, graph);
        BufferedImage image = ImageIO.read(file);
        assertEquals(400, image.getWidth());
        file.delete();
    }

    public void testCheckingARowBoxShowsItsGraph() {
        TwoRows rows = new TwoRows();
        Legend legend = legend(rows);
        assertFalse(legend.selection[0].isSelected());
        legend.selection[0].doClick();
        legend.selection[1].doClick();
        assertEquals("[1]", rows.hidden.toString());
    }

    public void testCheckingTheAllBoxShowsEveryGraph() {
        TwoRows rows = new TwoRows();
        Legend legend = legend(rows);
        legend.all.doClick();
        assertTrue(legend.all.isSelected());
        assertTrue(rows.hidden.toString(), rows.hidden.isEmpty());
    }
}
