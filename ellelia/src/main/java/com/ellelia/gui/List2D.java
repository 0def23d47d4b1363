/*
 * Shows the ImageIcons of a DefaultListModel as a grid of 42x42 labels with a fixed column count
 * (3 unless a positive count is given), built once by init at construction. Icons larger than 32
 * pixels in either direction are cropped to their top-left 32x32 region, and their description is
 * renamed. The mouse listeners share theLabel, the label last hovered: moving raises its bevel,
 * pressing lowers it, releasing records the icon under the pointer as the selected one, and
 * leaving restores its centring border. Every model element must be an ImageIcon.
 */
package com.ellelia.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class List2D extends JPanel {
    
    /**
     * Suffix given to descriptions of cropped icons.
     */
    private static final String NL_32BY32 = "(32x32)";
    protected DefaultListModel dlm = new DefaultListModel();
    protected int columns = 3;
    protected ImageIcon selected;
    /**
     * Starts as a detached label with no icon, so the first hover clears a border nobody sees and
     * mouseExited returns early until something is hovered.
     */
    protected JLabel theLabel = new JLabel();
    
    
    
    public List2D() {
        super();
        init();
    }
    
    public List2D(int col){
        super();
        // A zero or negative count is ignored and the default of 3 kept.
        if (col > 0) {
            columns = col;
        }
        init();
    }
    
    public List2D(DefaultListModel model){
        super();
        dlm = model;
        init();
    }
    
    public List2D(DefaultListModel model, int col){
        super();
        if (col > 0) {
            columns = col;
        }
        dlm = model;
        init();
    }
    
    private void init() {
        this.addMouseListener(new List2DMouseListener());
        this.addMouseMotionListener(new List2DMouseMotionListener());
        
        // Zero rows lets the grid grow as many rows as the columns require.
        GridLayout layout = new GridLayout(0,columns);
        this.setLayout(layout);
        
        for (int i=0; i < dlm.size(); i++) {
            ImageIcon icon = (ImageIcon)dlm.elementAt(i);
            if (icon.getIconWidth() > 32 || icon.getIconHeight() > 32) {
                Image image = icon.getImage();
                // An icon wider or taller than 32 pixels is replaced by its top-left 32x32 region.
                ImageFilter filter = new CropImageFilter(0,0,32,32);
                
                ImageIcon smallIcon = 
                    new ImageIcon(createImage(new FilteredImageSource
                                              (image.getSource(), filter)));
                // Keeps the description up to its first '(' and appends the suffix, e.g. "Logo
                // (64x64)" becomes "Logo (32x32)"; the description must contain '(' or substring
                // throws.
                smallIcon.setDescription
                    (icon.getDescription()
                     .substring(0,icon.getDescription().indexOf('('))
                     + NL_32BY32);
                addComponent(smallIcon);
            } else {
                addComponent(icon);
            }
        }
        // Rounds up, e.g. 7 icons in 3 columns give 2 + 1 = 3 rows and a preferred size of
        // 126x126; an empty model gives 0 rows and zero height.
        int rows;
        if ( (dlm.size() % columns) == 0 ){
            rows = (dlm.size() / columns);
        }else {
            rows = (dlm.size() / columns) + 1;
        }
        this.setPreferredSize(new Dimension(42*columns,42*rows));
        this.revalidate();
    }
    
    
    public void setModel(DefaultListModel model) {
        this.dlm = model;
    }
    
    public DefaultListModel getModel() {
        return dlm;
    }
    
    public void setColumns(int columns) {
        this.columns = columns;
    }
    
    public int getColumns() {
        return this.columns;
    }
    
    
    private void addComponent(ImageIcon icon) {
        JLabel label = new JLabel(icon);
        // Splits the spare space evenly to centre the icon, e.g. a 32x32 icon gets 5 pixels on
        // each side; an odd remainder loses one pixel to integer division.
        int borderWidth = (42 - icon.getIconWidth())/2;
        int borderHeight = (42 - icon.getIconHeight())/2;
        label.setBorder(new EmptyBorder(borderHeight, borderWidth,
                                        borderHeight, borderWidth));
        label.setPreferredSize(new Dimension(42,42));
        this.add(label);
    }
    
    public void setSelectedIcon(ImageIcon icon) {
        this.selected = icon;
    }
    
    public ImageIcon getSelectedIcon() {
        return this.selected;
    }
    
    protected ImageIcon getImageAt(int x, int y) {
        // Callers first check for a JLabel, because getComponentAt returns the panel itself over
        // empty space.
        JLabel label = (JLabel)this.getComponentAt(x,y);
        if ( label != null ){
            return (ImageIcon)label.getIcon();
        } else {
            return null;
        }
    }
    
    protected class List2DMouseMotionListener extends MouseMotionAdapter {
        
        public void mouseMoved(MouseEvent e) {
            if ( getComponentAt(e.getX(), e.getY()) instanceof JLabel ){
                JLabel label = (JLabel)getComponentAt(e.getX(), e.getY());
                
                // Acts only when the pointer enters a different label, moving the raised bevel
                // from the old one to the new one.
                if ( !label.equals(theLabel) ) {
                    theLabel.setBorder(null);
                    label.setBorder(new BevelBorder(BevelBorder.RAISED));
                    theLabel = label;
                    label.setSize(new Dimension(42,42));
                    repaint();
                }
            }else {
                // Over empty space the last hovered label gets its centring border back but stays
                // in theLabel.
                Icon icon = theLabel.getIcon();
                if (icon == null) {
                    return;
                }
                int borderWidth = (42 - icon.getIconWidth())/2;
                int borderHeight = (42 - icon.getIconHeight())/2;
                theLabel.setBorder
                    (new EmptyBorder(borderHeight, borderWidth,
                                     borderHeight, borderWidth));
                theLabel.setPreferredSize(new Dimension(42,42));
                repaint();
            }
        }
    }
    
    protected class List2DMouseListener extends MouseAdapter {
        
        public void mouseReleased(MouseEvent e) {
            if ( getComponentAt(e.getX(), e.getY()) 
                 instanceof JLabel ) {
                ImageIcon icon = getImageAt(e.getX(), e.getY());
                // The selection changes only when the released-over icon differs from the current
                // one.
                if ( icon != null && !icon.equals(selected) ) {
                    setSelectedIcon(icon);
                    // theLabel, set by mouseMoved, is the label under the pointer, so the bevel
                    // marks the just-selected cell.
                    theLabel.setBorder(new BevelBorder(BevelBorder.RAISED));
                    theLabel.setPreferredSize(new Dimension(42,42));
                    repaint();
                }
            }
        }
        
        public void mousePressed(MouseEvent e) {
            if ( getComponentAt(e.getX(), e.getY()) 
                 instanceof JLabel ){
                theLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                theLabel.setPreferredSize(new Dimension(42,42));
                repaint();
            }
        }
        
        public void mouseExited(MouseEvent e) {
            Icon icon = theLabel.getIcon();
            if (icon == null) {
                return;
            }
            int borderWidth = (42 - icon.getIconWidth())/2;
            int borderHeight = (42 - icon.getIconHeight())/2;
            theLabel.setBorder(new EmptyBorder(borderHeight, borderWidth,
                                               borderHeight, borderWidth));
            theLabel.setPreferredSize(new Dimension(42,42));
            repaint();
        }
    }
    
    
}
