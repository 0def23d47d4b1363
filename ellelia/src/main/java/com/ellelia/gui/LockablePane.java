/*
 * Stacks a content component and an overlay in layer 0 of a layered pane. lock puts the overlay in
 * front and sizes it to the pane; unlock puts the content in front and sizes it; repaint sizes
 * both, as the pane lays nothing out itself. The overlay, a grid texture by default, catches mouse
 * events through an empty listener so clicks do not reach the locked content. main opens a demo
 * frame with a button that toggles the lock.
 */
package com.ellelia.gui;

import com.ellelia.app.Lockable;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
   Component that manages disablement of a GUI component containing
   other components. Only one component can be managed by this one at
   a time. Once locked or unlocked by this pane, the component within
   it is guaranteed to be the size of this pane.  It cannot re-order
   components within it; one can only move them from the background
   to the foreground within the same layer.
*/
public class LockablePane extends JLayeredPane implements Lockable {
  
    protected JComponent contents, disablement;

    /**
     * Leaves both children null, so lock, unlock and repaint do nothing.
     */
    public LockablePane() {
	super();
    }
  
    public LockablePane(JComponent c) {
	contents = c;
	disablement = getDisablement();
	// Content takes position 0, the front of the layer, so the pane starts unlocked; neither child
	// has a size until lock, unlock or repaint sets one.
	add(contents, new Integer(0), 0);
	add(disablement, new Integer(0), 1);
    }

    public JComponent getDisablement() {
	return getGridDisablement();
    }
  
    protected JComponent getShadeDisablement() {
	JComponent d = new JLabel() {
		public void paint(Graphics g) {
		    Graphics2D g2d = (Graphics2D) g;
		    g2d.setColor(Color.black);
		    g2d.setComposite
			(AlphaComposite.getInstance
			 (AlphaComposite.SRC_OVER, 0.1f));
		    g2d.fillRect(0, 0, getWidth(), getHeight());
		}
	    };
	// Registering any mouse listener makes the overlay receive mouse events itself instead of
	// letting them pass to the components beneath it.
	MouseInputAdapter adapter = new MouseInputAdapter() {
	    };
	d.addMouseListener(adapter);
	return d;
    }
  
    protected JComponent getGridDisablement() {
	JComponent d = new JLabel() {
		public void paint(Graphics g) {
		    Graphics2D g2d = (Graphics2D) g;
		    /* Create an image and fill it with a gray paint 
		       to draw a gray grid over the panel. */
		    int side = 2;
		    BufferedImage image = new BufferedImage
			(side, side, BufferedImage.TYPE_INT_ARGB);
		    AlphaComposite composite = AlphaComposite.getInstance
			(AlphaComposite.SRC_OVER, 0.3f);
		    Graphics2D imageGraphics = image.createGraphics();
		    imageGraphics.setColor(Color.darkGray);
		    imageGraphics.setComposite(composite);
		    // One dark pixel at 30% alpha in an otherwise transparent 2x2 tile; tiled across the
		    // pane it shades every other pixel of every other row.
		    imageGraphics.fillRect(0,0,1,1);
		    /* Draw the image in the big graphics. */
		    Rectangle r = new Rectangle(0, 0, side, side);
		    g2d.setPaint(new TexturePaint(image, r));
		    g2d.fillRect(0, 0, getWidth(), getHeight());
		}
	    };
	MouseInputAdapter adapter = 
	    new MouseInputAdapter() {
	    };
	d.addMouseListener(adapter);
	return d;
    }
  
    public void lock() {
	if (contents != null && disablement != null) {
	    disablement.setSize(getSize());
	    // Within a layer a lower position is nearer the front, so position 0 puts the overlay over
	    // the content.
	    setPosition(contents, 1);
	    setPosition(disablement, 0);
	    refresh();
	}
    }
  
    public void unlock() {
	if (contents != null && disablement != null) {
	    contents.setSize(getSize());
	    setPosition(contents, 0);
	    setPosition(disablement, 1);
	    refresh();
	}
    }

    public void repaint() {
	// The null check also covers calls made before the fields are set, such as during construction
	// or after the no-argument constructor.
	if (contents != null && disablement != null) {
	    contents.setSize(getSize());
	    disablement.setSize(getSize());
	}
	super.repaint();
    }
  
    protected void refresh() {
	// Invalidating, validating and repainting makes the new stacking order visible at once.
	invalidate();
	validate();
	repaint();
    }
  
    public static void main(String[] args) {
	try {
	    // Any failure to set the system look and feel is ignored and the default is kept.
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (Throwable e) {
	}
	LockablePane layered;
	{
	    JFrame frame = new JFrame();
	
	    JPanel contents = new JPanel(new BorderLayout());
	    JPanel northPanel = new JPanel();
	    JButton b = new JButton("Button");
	    northPanel.add(b);
	    contents.add(northPanel, "North");
	    contents.add(new JTextArea(), "Center");
	
	
	    layered = new LockablePane(contents);
	
	
	    JPanel controls = new JPanel();
	    final JButton disable = new JButton("Disable");
	    disable.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// The button's own text records the state: "Disable" means the pane is currently
			// unlocked.
			if (disable.getText().equals("Disable")) {
			    layered.lock();
			    disable.setText("Enable");
			} else {
			    layered.unlock();
			    disable.setText("Disable");
			}
		    }
		});
	    controls.add(disable);
	
	    frame.getContentPane().setLayout(new BorderLayout());
	    frame.getContentPane().add(layered, "Center");
	    frame.getContentPane().add(controls, "South");
	    frame.setSize(new Dimension(400, 300));
	    frame.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			System.exit(0);
		    }
		});
	    frame.setVisible(true);
	}
	// Called after the frame is visible, so the pane has a size to give the content.
	layered.unlock();
    }
}
