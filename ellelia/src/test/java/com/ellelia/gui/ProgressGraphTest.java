package com.ellelia.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.util.GraphPoint;

import junit.framework.TestCase;

public class ProgressGraphTest extends TestCase {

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
}
