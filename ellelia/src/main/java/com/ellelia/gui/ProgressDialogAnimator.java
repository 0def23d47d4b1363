/*
 * Runs on its own thread and sweeps a ProgressDialog's bar from 0 upward by a fixed step every
 * interval, wrapping back to 0, as a busy indicator. It stops when setFinished(true) is called,
 * when the dialog reports cancelled, or when the thread is interrupted while sleeping.
 */
package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Class for animating a ProgressDialog.
 */
public class ProgressDialogAnimator extends Thread {

  private ProgressDialog dialog;
  private double increment;
  private long interval;

  private volatile boolean finished = false;

  public ProgressDialogAnimator(ProgressDialog dialog) {
    // The defaults are a 10 percent step every 200 ms. Percent then takes the values 0, 10, ...,
    // 100, which is eleven updates or about 2.2 seconds per sweep, before 110 wraps it to 0.
    this(dialog, 10.0, 200);
  }

  public ProgressDialogAnimator(ProgressDialog dialog, double increment,
      long interval) {
    this.dialog = dialog;
    this.increment = increment;
    this.interval = interval;
  }

  public void run() {
    double percent = 0.0;

    try {
      while (!finished && !dialog.isCancelled()) {
        updateDialog(percent);
        Thread.sleep(interval);
        percent += increment;
        if (percent > 100.0) percent = 0.0;
      }
    } catch (InterruptedException e) {
    }
  }

  private void updateDialog(final double percent) {
      try {
        // invokeAndWait sets the bar value on the event thread and blocks this thread until it is
        // done, so updates never pile up in the event queue.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            dialog.setValue(percent);
          }
        });
      } catch (InterruptedException e) {
        AppLogger.logException(e);
      } catch (InvocationTargetException e) {
        AppLogger.logException(e);
      }
  }

  public synchronized void setFinished(boolean finished) {
    this.finished = finished;
  }
}
// END: ProgressDialogAnimator
