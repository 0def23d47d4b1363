package com.ellelia.gui;

import com.ellelia.app.Lockable;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An interface for selecting a time. Each component of the time is displayed in a different JTextField.
 */
public class TimeChooser extends JPanel implements KeyListener, Lockable {

  JTextField days;
  JTextField hours;
  JTextField minutes;
  JTextField seconds;
  TimeProvider timeProvider;

  /**
   * Last accepted duration in seconds. It is put back into the fields when they hold invalid
   * input.
   */
  long time;

  public final static long SECOND = 1;
  public final static long MINUTE = 60 * SECOND;
  public final static long HOUR = 60 * MINUTE;
  public final static long DAY = 24 * HOUR;

  /**
   * Create a time chooser using <code>title</code> as the title and <code>timeProvider</code> as the provider of
   * time information used to interact with this TimeChooser.
   */
  public TimeChooser(String title, TimeProvider timeProvider) {
    super(new FlowLayout(FlowLayout.LEFT, 5, 2));

    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));

    this.timeProvider = timeProvider;

    // Fields get 3 columns on a 1.4 JVM and 2 otherwise. The column count only sets the preferred
    // width and does not limit input.
    int col = (System.getProperty("java.version").startsWith("1.4")) ? 3 : 2;

    p.add(new JLabel("Duration"));

    days = new JTextField(col);
    days.addKeyListener(this);
    p.add(days);
    p.add(new JLabel("Days"));

    hours = new JTextField(col);
    hours.addKeyListener(this);
    p.add(hours);
    p.add(new JLabel("Hours"));

    minutes = new JTextField(col);
    minutes.addKeyListener(this);
    p.add(minutes);
    p.add(new JLabel("Minutes"));

    seconds = new JTextField(col);
    seconds.addKeyListener(this);
    p.add(seconds);
    p.add(new JLabel("Seconds"));

    add(p);

    // The constructor reads the provider immediately, so timeProvider must not be null.
    setTime(timeProvider.getTime());
  }

  /**
   * Splits seconds into fields. For example, 90061 gives 1 day, 1 hour, 1 minute and 1 second.
   * Days are not capped here, unlike in getTime.
   */
  public void setTime(long t) {
    days.setText(String.valueOf(t / DAY));
    hours.setText(String.valueOf((t % DAY) / HOUR));
    minutes.setText(String.valueOf((t % HOUR) / MINUTE));
    seconds.setText(String.valueOf((t % MINUTE) / SECOND));
    this.time = t;
  }

  /**
   * Get the time from the form.
   */
  public long getTime() {
    try {
      long d = Long.parseLong(days.getText().trim());
      long h = Long.parseLong(hours.getText().trim());
      long m = Long.parseLong(minutes.getText().trim());
      long s = Long.parseLong(seconds.getText().trim());

      // Accepts 0-99 days, 0-23 hours and 0-59 minutes and seconds, and rejects an all-zero
      // duration. Rejected or unparsable input resets all four fields to the last accepted time,
      // and that time is returned.
      if (d < 0 || d > 99 || h < 0 || h > 23 || m < 0 || m > 59 || s < 0 || s > 59 || (d == 0 && h == 0 && m == 0 && s == 0)) {
        throw new NumberFormatException();
      }

      time = (d * DAY) + (h * HOUR) + (m * MINUTE) + (s * SECOND);
    } catch (NumberFormatException e) {
      setTime(time);
    }
    return time;
  }

  public void keyPressed(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}

  /**
   * Notify the time provider when the number has changed.
   * @param e KeyEvent
   */
  public void keyReleased(KeyEvent e) {
    JTextField source = (JTextField) e.getSource();
    // A just-emptied field is skipped, so clearing it to retype does not immediately revert the
    // form.
    if (source.getText().trim().length() == 0) {
      return;
    }
    long t = getTime();
    // The provider is only updated when the value actually changed.
    if (timeProvider.getTime() != t) {
      timeProvider.setTime(t);
    }
  }

  /**
   * Return a string representation of a period of time.
   * @param t Length of time, measure in seconds.
   * @return String representation.
   */
  public static String getTimeString(long t) {
    // Examples: 59 gives "59 sec", 90 gives "1 min 30 sec", 3720 gives "1 hr 2 min", 90000 gives
    // "1 day 1 hr". Only the two largest units are shown, so smaller remainders are dropped.
    if (t < MINUTE) {
      return t + " sec";
    } else if (t < HOUR) {
      return t / MINUTE + " min" + (t % MINUTE == 0 ? "" : (" " + t % MINUTE) + " sec");
    } else if (t < DAY) {
      return t / HOUR + " hr" + (t % HOUR / MINUTE == 0 ? "" : (" " + t % HOUR / MINUTE) + " min");
    } else {
      return t / DAY + (t < 2 * DAY ? " day" : " days") + (t % DAY / HOUR == 0 ? "" : (" " + t % DAY / HOUR) + " hr");
    }
  }

  public void lock() {
    days.setEnabled(false);
    hours.setEnabled(false);
    minutes.setEnabled(false);
    seconds.setEnabled(false);
  }

  public void unlock() {
    days.setEnabled(true);
    hours.setEnabled(true);
    minutes.setEnabled(true);
    seconds.setEnabled(true);
  }
}
