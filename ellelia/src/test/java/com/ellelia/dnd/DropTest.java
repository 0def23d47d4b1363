package com.ellelia.dnd;

import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.gui.DropSite;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.URLUsable;

import junit.framework.TestCase;

public class DropTest extends TestCase {

    /** A panel that takes whatever is dropped on it. */
    static class Site extends JPanel implements DropSite {
        Vector dropped = new Vector();
        public boolean acceptsDrop(Point p, Object source) { return true; }
        public void acceptDrop(Point p, Object source) { dropped.add(source); }
    }

    protected void tearDown() {
        App.setApp(null);
    }

    public void testDroppedFilesAndUrlsReachTheSite() throws Exception {
        Site site = new Site();
        DropSiteConverter converter = new DropSiteConverter(site);
        converter.dropFiles(Arrays.asList(new File[] {new File("a.txt"), new File("b.txt")}));
        assertEquals(2, ((AssortedBatch) site.dropped.get(0)).size());
        converter.dropString("http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", ((URLUsable) site.dropped.get(1)).getURL());
    }

    public void testConsolePicksUpAndDropsOnTheSiteUnderThePoint() throws Exception {
        HostApp.HostConsole console = new HostApp().openConsole();
        Site site = new Site();
        console.getContentPane().add(site);
        console.setSize(300, 200);
        console.setVisible(true);
        console.validate();
        assertTrue(console.pickup("payload"));
        Point at = site.getLocationOnScreen();
        assertTrue(console.drop(at.x + 10, at.y + 10));
        assertEquals("payload", site.dropped.get(0));
        assertFalse(console.drop(at.x + 10, at.y + 10));
        console.dispose();
    }
}
