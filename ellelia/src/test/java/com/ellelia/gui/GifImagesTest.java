package com.ellelia.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.ellelia.util.GraphPoint;

import junit.framework.TestCase;

public class GifImagesTest extends TestCase {
    private File dir;

    protected void setUp() throws Exception {
        dir = File.createTempFile("gif", "");
        dir.delete();
        dir.mkdirs();
    }

    protected void tearDown() {
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    public void testImageUtilAppendsTheExtensionAndWritesAGif() throws Exception {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        ImageUtil.saveAs(new File(dir, "red"), image);
        BufferedImage read = ImageIO.read(new File(dir, "red.gif"));
        assertEquals(20, read.getWidth());
        assertEquals(0xff0000, read.getRGB(3, 4) & 0xffffff);
    }

    public void testThumbnailAndHistogramAreSavedAsGif() throws Exception {
        Vector line = new Vector();
        for (int x = 0; x <= 100; x += 10) {
            line.add(new GraphPoint(x, x));
        }
        File thumbnail = new GraphThumbnail(new Vector[] {line}, 100, "Line").save(dir, "thumb.gif");
        assertEquals(200, ImageIO.read(thumbnail).getWidth());

        Vector hits = new Vector();
        for (int i = 0; i < 50; i++) {
            hits.add(new long[] {i * 1000L, i % 7});
        }
        new HitsHistogram(dir, false, null, "HH:mm:ss", hits, "time", "hits", null);
        assertNotNull(ImageIO.read(new File(dir, "HitsHistogram.gif")));
    }
}
