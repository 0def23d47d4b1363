package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

/**
 * <code>DialogUtil</code> provides various dialog handling helpers.
 */
public class DialogUtil {

    /**
     * @param f Frame on which the dialog is to be centered.
     * @param d Dialog to be positioned on the frame.
     */
    public static void centerDialog(Component f, Component d) {
        // A JDialog uses Swing's own centring and skips the clamping below.
        if (d instanceof JDialog) {
            ((JDialog)d).setLocationRelativeTo(f);
            return;
        }

        Dimension dialogDim = d.getSize();
        Dimension frameDim = f.getSize();
        Dimension screenSize = d.getToolkit().getScreenSize();
        Point loc = f.getLocation();
        // Centres on the frame: a frame at (100,100) sized 800x600 with a 400x300 dialog gives
        // (300,250). The clamp keeps the dialog on screen, and the top-left edge wins when the
        // dialog is larger than the screen.
        loc.translate((frameDim.width - dialogDim.width)/2,
                      (frameDim.height - dialogDim.height)/2);

        loc.x = Math.max(0, Math.min(loc.x, screenSize.width - dialogDim.width));
        loc.y = Math.max(0, Math.min(loc.y, screenSize.height - dialogDim.height));
        d.setLocation(loc.x, loc.y);
    }

    /**
	 * Position a dialog based upon mouse location.
	 * @param e click from which a dialog originates.
	 * @param d dialog.
	 */
    public static void positionDialog(MouseEvent e, Dialog d) {
        Dimension dialogDim = d.getSize();
        Dimension screenSize = d.getToolkit().getScreenSize();
        // The point is in screen coordinates. Adding half the dialog size puts
        // the dialog below and right of the click: a click at (200,150) with a 300x100 dialog
        // gives (350,200) before clamping.
        Point loc = e.getLocationOnScreen();
        loc.translate(dialogDim.width / 2, dialogDim.height / 2);
        loc.x = Math.max(0, Math.min(loc.x, screenSize.width - dialogDim.width));
        loc.y = Math.max(0, Math.min(loc.y, screenSize.height - dialogDim.height));
        d.setLocation(loc.x, loc.y);
    }
}
