package com.ellelia.print;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.ellelia.gui.DialogKitTest;

import junit.framework.TestCase;

public class PrintTableTest extends TestCase {

    public void testLongTableIsPaginatedAndPagesAreDrawn() throws Exception {
        Object[][] rows = new Object[300][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] {"row " + i, Integer.valueOf(i * i)};
        }
        PrintTable print = new PrintTable(new JTable(rows, new Object[] {"name", "square"}));
        print.createBook();
        int pages = print.numberOfPages();
        assertTrue(String.valueOf(pages), pages > 1);

        BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        assertEquals(Printable.PAGE_EXISTS, print.print(image.createGraphics(), print.getFormat(), 0));
        boolean drawn = false;
        for (int x = 0; x < 612 && !drawn; x++) {
            for (int y = 0; y < 792 && !drawn; y++) {
                drawn = image.getRGB(x, y) != 0xff000000;
            }
        }
        assertTrue(drawn);
        assertEquals(Printable.NO_SUCH_PAGE, print.print(image.createGraphics(), print.getFormat(), pages));
    }

    public void testFontChangeRefreshesThePreviewOnTheEventThread() throws Exception {
        final PrintUtil print = new PrintUtil("one\ntwo", "text");
        print.createBook();
        final Boolean[] onEventThread = {null};
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            new PrintPreviewDialog(null, print) { public void refreshView() {
                onEventThread[0] = Boolean.valueOf(SwingUtilities.isEventDispatchThread());
                super.refreshView();
            } };
        } });
        PrintPreviewDialog preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof PrintPreviewDialog && w.isShowing()) preview = (PrintPreviewDialog) w;
            }
        }
        final JComboBox combo = (JComboBox) DialogKitTest.find(preview.getContentPane(), JComboBox.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { combo.setSelectedIndex(0); } });
        for (int i = 0; i < 100 && onEventThread[0] == null; i++) Thread.sleep(100);
        preview.dispose();
        assertEquals(Boolean.TRUE, onEventThread[0]);
    }
}
