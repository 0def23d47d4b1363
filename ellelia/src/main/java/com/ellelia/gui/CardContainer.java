/*
 * Holds CardPanels in a CardLayout keyed by each panel's card name, tracking the shown one; the
 * first added panel starts as current.
 */
package com.ellelia.gui;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class CardContainer extends JPanel
{
    CardLayout layout;
    CardPanel current=null;

    public CardContainer() {
        super(new CardLayout());
        layout=(CardLayout)getLayout();
    }

    public CardPanel add(CardPanel c) {
        if (current==null) {
            current=c;
        }
        add(c, c.getCardName());
        return c;
    }

    public void show(CardPanel c) {
        // Skips the layout call when c is already shown.
        if (current!=c) {
            current=c;
            layout.show(this, c.getCardName());
        }
    }

}
