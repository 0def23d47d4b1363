package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 GradientPanel is a jPanel that has a Gradient background. An easy way to provide a Gradient
 Background behind any component is to place it on the GradientPanel.

*/
public class GradientPanel extends JPanel implements ContainerListener,
         GradientConstants
{
   private static final int DEFAULT_START_COLOR = 240;
   private static final int DEFAULT_END_COLOR = 175;
   /** The orientation of the Gradient **/
   protected int orientation = DIAGONAL;
   /** The start color. **/
   protected Color startColor = new Color(DEFAULT_START_COLOR,
         DEFAULT_START_COLOR, DEFAULT_START_COLOR);
   /** The end color. **/
   protected Color endColor = new Color(DEFAULT_END_COLOR, DEFAULT_END_COLOR,
         DEFAULT_END_COLOR);

   /** The handler to set listeners **/
   private ContainerListenerHandler handler;

   /**
    * Creates a panel configured from the GUI preferences.
    */
   public GradientPanel()
   {
      // The constructors reading preferences also register this panel as its own container
      // listener.
      initFromPreferences();
   }

   /**
    * Creates a panel configured from the GUI preferences.
    * @param layout the panel's layout
    */
   public GradientPanel(LayoutManager layout)
   {
      super(layout);
      initFromPreferences();
   }
   /**
    * Creates a panel configured from the GUI preferences.
    * @param isDoubleBuffered the panel's buffer
    */
   public GradientPanel(boolean isDoubleBuffered)
   {
      super(isDoubleBuffered);
      initFromPreferences();
   }

   /**
    * Creates a panel configured from the GUI preferences.
    * @param layout the panel's layout
    * @param isDoubleBuffered the panel's doublebuffer
    */
   public GradientPanel(LayoutManager layout, boolean isDoubleBuffered)
   {
      super(layout, isDoubleBuffered);
      initFromPreferences();
   }

   /**
    * Creates a panel with the given gradient orientation and colors.
    */
   public GradientPanel(int orientation, Color startColor, Color endColor)
   {
      super();
      this.orientation = orientation;
      this.startColor = startColor;
      this.endColor = endColor;
      // This constructor ignores preferences and always registers the handler.
      addContainerListener(this);
      handler = new GradientListenerHandler(this);
   }

   protected void initFromPreferences() {
      App app = App.getApp();
      // Set before the null App check so componentAdded works without an App.
      handler = new GradientListenerHandler(this);
      addContainerListener(this);
      if (app == null) {
         return;
      }
      // app.getPreferences() must not be null.
      GUIPreferences guiPrefs = app.getPreferences().getGUIPreferences();
      if (guiPrefs != null && guiPrefs.useGradientBackgrounds()) {
         //set gradient background colors
         if (guiPrefs.useGradientBackgrounds()) {
            orientation = guiPrefs.getGradientOrientation();
         }
         // Panels use the dark gradient colors; GradientViewport uses the light ones.
         Color startColor = guiPrefs.getDarkGradientStartColor();
         Color endColor = guiPrefs.getDarkGradientEndColor();

         this.startColor = startColor;
         this.endColor = endColor;
      } else {
         // With gradients off, painting is plain and componentAdded does nothing.
         orientation = GradientConstants.NONE;
      }
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      // The gradient is painted before super. With isOpaque false, super does not fill the
      // background, so the gradient stays visible.
      if (orientation == NONE) {
         super.paintComponent(g);
         return;
      }
      if (g instanceof Graphics2D) {
         Graphics2D g2 = (Graphics2D) g;
         paintGradient(g2, this);
      }
      super.paintComponent(g);
   }

   /**
    * Paints the gradient for a given component through a graphics2d context
    */
   public void paintGradient(Graphics g, JComponent comp)
   {
      if (g instanceof Graphics2D) {
         Graphics2D g2 = (Graphics2D) g;
         int beginX, beginY, endX, endY;
         // VERTICAL varies from the left edge to the right, HORIZONTAL from top to bottom. Other
         // values paint nothing.
         switch (orientation) {
         case VERTICAL:
            beginX = 0;
            beginY = 0;
            endX = comp.getWidth();
            endY = 0;
            break;
         case HORIZONTAL:
            beginX = comp.getWidth() / 2;
            beginY = 0;
            endX = comp.getWidth() / 2;
            endY = comp.getHeight();
            break;
         case DIAGONAL:
            beginX = 0;
            beginY = 0;
            endX = comp.getWidth();
            endY = comp.getHeight();
            break;
         default:
            return;
         }
         GradientPaint gpaint = new GradientPaint(beginX, beginY, startColor,
            endX, endY, endColor);
         g2.setPaint(gpaint);
         g2.fillRect(0, 0, comp.getWidth(), comp.getHeight());
      }
   }

   @Override
   public boolean isOpaque()
   {
      // Always false, so Swing paints what lies behind, and super.paintComponent never covers the
      // gradient.
      return false;
   }

   public void setOrientation(int orientation)
   {
      this.orientation = orientation;
   }

   // Container Listener methods

   public void componentAdded(ContainerEvent e)
   {
      if (orientation != NONE) {
         // e.getContainer() is this panel, so the whole subtree is walked again on every add.
         handler.addListenersRecursively(e.getContainer());
      }
   }

   public void componentRemoved(ContainerEvent e)
   {
   }

}
