package com.ellelia.gui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * This class wraps around a non editable text area used to display
 * notes to the user in a more visually pleasing manner.
 */
public class NoteTextArea extends JTextArea {

  private static final String STR_NOTE = GuiConstants.get("note");

  public NoteTextArea(String description) {
    this(description, true);
  }

  public NoteTextArea(String description, boolean addTitle) {
    super(description);

    setEditable(false);
    
    setWrapStyleWord(true);
    setLineWrap(true);

    if (addTitle) {
      // Title line outside, with 5-pixel padding between it and the text.
      setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createTitledBorder(STR_NOTE),
                 BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    }
    // Transparent so the parent's background shows through.
    setOpaque(false);
    // Label font forced plain, so notes match the surrounding labels.
    setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
  }
}
