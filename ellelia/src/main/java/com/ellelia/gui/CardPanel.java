/*
 * A JPanel carrying the fixed name under which CardContainer registers and shows it.
 */
package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class CardPanel extends JPanel {
    protected String cardName;

    public CardPanel(String name) {
        cardName=name;
    }

    public CardPanel(String name, LayoutManager layout) {
        super(layout);
        cardName=name;
    }

    public String getCardName() {
        return cardName;
    }
}
