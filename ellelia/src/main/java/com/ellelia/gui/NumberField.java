/*
 * Text field for a double that keeps the last successfully parsed value in latestValue. On each
 * key release it parses the text. On success it stores the value and fires the single custom
 * listener, and on failure it puts back the last good value. Losing focus rewrites the text from
 * latestValue, which resets leftovers such as an empty field.
 */
package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class NumberField extends JTextField
{

  private double latestValue = 0.0;
  private ActionListener listener;

  public NumberField(double initialValue)
  {
    setColumns(7);

    latestValue = initialValue;

    setText(String.valueOf(latestValue));

    addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        // Empty text is left alone so the user can clear the field before typing. The value stays
        // unchanged until a number is typed or focus is lost.
        if (getText().length() == 0)
          return;

        try
        {
          double newValue = Double.parseDouble(getText());

          latestValue = newValue;

          if (listener != null)
          {
            ActionEvent ev = new ActionEvent(NumberField.this,
                                             ActionEvent.ACTION_PERFORMED,
                                             NumberField.this.getClass().
                                             getName());
            listener.actionPerformed(ev);
          }
        }
        catch (NumberFormatException e1)
        {
          // After "1.5" was accepted, typing "1.5x" fails to parse and the text reverts to "1.5".
          setText(String.valueOf(latestValue));
        }
      }
    });

    addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        setText(String.valueOf(latestValue));
      }
    });

  }

  /**
   * Connect a listener to this control. The current implementation only calls
   * the listener as a result of the keyReleased event.
   */
  public void addCustomListener(ActionListener listener)
  {
    // Only one listener is held, so a second call replaces the first.
    this.listener = listener;
  }

  public double getValue()
  {
    double value = latestValue;
    try
    {
      // The current text wins over latestValue. Unparsable text, such as an empty field, is logged
      // and the last good value is returned.
      value = Double.parseDouble(getText());
    }
    catch (NumberFormatException e)
    {
      AppLogger.firewall(e.getMessage());
    }

    return value;
  }

  public Dimension getMinimumSize()
  {
    // Minimum equals preferred, so layouts don't shrink the field below its seven columns.
    return getPreferredSize();
  }

}
