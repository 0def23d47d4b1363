/*
 * Read-only, word-wrapping text area styled with a JLabel's font and background. Its preferred
 * size keeps a fixed width w and estimates the height from the text's width.
 */
package com.ellelia.gui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * A class for multiline labels.
 */
public class MultilineLabel extends JTextArea {

  int w;
  public MultilineLabel(String s) {
    this(s, 400);
  }

  public MultilineLabel(String s, int w) {
    super(s);
    this.w = w;
    JLabel l = new JLabel();
    setFont(l.getFont());
    setBackground(l.getBackground());
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
  }

  public Dimension getPreferredSize() {
    // Rows are the unwrapped text width divided by w, rounded down, plus one. For example, 900 px
    // of text with w 400 gives 1+2=3 rows.
    int sz = 1+getStringWidth()/w;
    return new Dimension( w, sz*getRowHeight());
  }

  protected int getStringWidth() {
    return getFontMetrics(getFont()).stringWidth(getText());
  }
}
