package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** Status bar capable of displaying informational and progress messages.
  * This is implemented as a JPanel which contains a message bar and a progress bar.
  * Make sure at least one of them is visible or else the status bar will be invisible.
  */
public abstract class StatusBar extends JPanel implements Hideable {

  protected DisplayField message = new DisplayField (this)/* Displays message */;
  protected JProgressBar progress /* Displays progress */;

  /**
   * Progress runs from 0 to 10000, which gives a resolution of one hundredth of a percent.
   */
  protected static final int MAX = 10000;
  protected static final int MIN = 0;

  public StatusBar(LayoutManager layout) {
    super(layout);
    message.setToolTipText("The status bar - displays various messages.");
    progress = new JProgressBar(MIN, MAX);
  }

  //
  // StatusBar interface
  //

  public String getMessage() { return message.getText(); }

  public void setMessage(String s) { message.setText(s); }

  /**
   * No-ops here; subclasses decide how progress is shown.
   */
  public void showProgress() { }

  public void hideProgress() { }

  public void updateProgress(double percent) {
    // 37.5 becomes 3750. The progress bar's model clamps values outside 0 to 100 percent.
    progress.setValue ((int) (percent/100*MAX));
  }

  public boolean disableHideable() { return false; }

}
