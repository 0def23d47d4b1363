/*
 * Provides a scroll viewport that draws a gradient behind its view when the GUI preferences enable
 * gradient trees. A static block reads the preferences once, when the class loads. If gradient
 * trees are on, it clears several tree look-and-feel defaults. Each viewport then builds a private
 * GradientPanel from the light colors, used only as a painter. paintComponent draws that gradient
 * before the normal viewport painting.
 */
package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.UIManager;

/**
 GradientViewport is a jViewPort that displays a GradientPanel
 behind it and is fully transparent.
 
*/
public class GradientViewport extends JViewport {
    /** The Gradient to draw in background **/
    protected GradientPanel gradient;
    
    /** For GUI preferences. **/
    protected static GUIPreferences guiPrefs = null;
    
    /** Fix the tree L&F render. **/
    static {
        App app = App.getApp();
        if (app != null) {
          guiPrefs = app.getPreferences().getGUIPreferences();
        }
        // This runs only when gradient trees are enabled; otherwise the look-and-feel defaults
        // stay as they were.
        if (guiPrefs != null && guiPrefs.useGradientTrees()) {
           UIManager.getLookAndFeelDefaults().put("Tree.background", null);
           UIManager.getLookAndFeelDefaults().put("Tree.textBackground", null);
           UIManager.getLookAndFeelDefaults().put("Tree.drawDashedFocusIndicator", null);
           UIManager.getLookAndFeelDefaults().put("Tree.selectionBorderColor", null);
           UIManager.getLookAndFeelDefaults().put("Tree.textForeground", null);
        }
    }
    
    
    public GradientViewport(JComponent view) {
        // When gradient trees are off, gradient stays null and the viewport paints as a plain
        // JViewport.
        if (guiPrefs != null && guiPrefs.useGradientTrees()) {
            gradient = new GradientPanel(guiPrefs.getGradientOrientation(),
                                         guiPrefs.getLightGradientStartColor(),
                                         guiPrefs.getLightGradientEndColor());
        }
        setView(view);
    }
    
    @Override
    public boolean isOpaque() {
        // Reads the app preferences again on each call instead of the static guiPrefs, so the
        // result follows the current setting.
        if (App.getAppPreferences()!=null && App.getAppPreferences().getGUIPreferences()!=null && 
                App.getAppPreferences().getGUIPreferences().useGradientTrees()) {
            return false;
        } else {
            return super.isOpaque();
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // Filling the gradient first leaves it underneath whatever the superclass and view paint
        // on top.
        if (gradient != null) {
            gradient.paintGradient(g, this);
        }
        super.paintComponent(g);
    }    
}
