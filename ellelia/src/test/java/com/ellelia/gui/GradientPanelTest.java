package com.ellelia.gui;

import java.awt.Color;
import java.awt.image.BufferedImage;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;

import junit.framework.TestCase;

public class GradientPanelTest extends TestCase {

    protected void tearDown() {
        App.setApp(null);
    }

    public void testPanelPaintsTheGradientTheGuiPreferencesChoose() {
        App.setupGUIDefaults();
        GUIPreferences gui = new HostApp().getPreferences().getGUIPreferences();
        gui.setGradientBackgrounds(true);
        gui.setGradientOrientation(GradientConstants.DIAGONAL);
        gui.setDarkGradientStartColor(Color.red);
        gui.setDarkGradientEndColor(Color.blue);
        GradientPanel panel = new GradientPanel();
        panel.setSize(100, 100);
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        assertEquals(Color.red.getRGB(), image.getRGB(0, 0));
        Color end = new Color(image.getRGB(99, 99));
        assertTrue(end.toString(), end.getBlue() > 240 && end.getRed() < 15);

        gui.setGradientBackgrounds(false);
        panel = new GradientPanel();
        panel.setSize(100, 100);
        image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        assertFalse(Color.red.getRGB() == image.getRGB(0, 0));
    }
}
