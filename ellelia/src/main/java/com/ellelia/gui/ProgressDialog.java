package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SecondaryLoop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog extends JDialog {

  /**
   * MAX of 10000 gives the bar a resolution of 0.01 percent, e.g. 37.5 percent becomes 3750.
   */
  private final int MIN = 0;       // minimum value for progress bar
  private final int MAX = 10000; // maximum value for progress bar
  private final int PD_WIDTH = 240; // width of dialog in pixels
  private final int PD_HEIGHT = 90; // height of dialog in pixels
  private final int BAR_WIDTH = 200; // width of progress bar in pixels
  private final int BAR_HEIGHT = 15; // height of progress bar in pixels

  private static final String NL_ELLIPSIS = "...";

  private Frame owner;
  private JProgressBar progress;
  private JButton actionButton;

  private volatile boolean cancelled;

  /**
   *  Constructor.
   *
   *@param  title  The title of the dialog box.
   *@param  f      Parent frame for this dialog box.
   */
  public ProgressDialog(String title, Frame f) {
    super(f);
    initModality();

    owner = f;
    cancelled = false;

    setTitle(title + NL_ELLIPSIS);
    setSize(PD_WIDTH, PD_HEIGHT);

    // Centers the dialog over the owner. An owner 800 wide at x=100 gives 400 - 120 + 100 = 380.
    // The owner must be showing, or getLocationOnScreen throws.
    int parentWidth = owner.getSize().width;
    int parentHeight = owner.getSize().height;
    int parentX = owner.getLocationOnScreen().x;
    int parentY = owner.getLocationOnScreen().y;
    setLocation(new Point(parentWidth/2 - PD_WIDTH/2 + parentX, parentHeight/2 - PD_HEIGHT/2 + parentY));

    getContentPane().setLayout(new GridLayout(2, 1));

    progress = new JProgressBar(MIN, MAX);
    progress.setPreferredSize(new Dimension(BAR_WIDTH, BAR_HEIGHT));
    progress.setBackground(Color.white);
    progress.setForeground(Color.blue);

    actionButton = new JButton(GuiConstants.get("cancel"));

    JPanel progressPanel = new JPanel();
    progressPanel.add(progress);
    getContentPane().add(progressPanel);
    JPanel actionButtonPanel = new JPanel();
    actionButtonPanel.add(actionButton);
    getContentPane().add(actionButtonPanel);

    registerListeners();
  }

  /**
   * Registers listeners.
   */
  private void registerListeners()
  {
    actionButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // Cancelling only sets the flag and closes the dialog. The work stops when it checks
            // the return of setValue or increment, or isCancelled, or reacts to the interrupt from
            // doAction.
            actionButton.setEnabled(false);
            cancelled = true;
            close();
          }
        }
        );

    addWindowListener(new WindowAdapter()
                      {
                        public void windowClosing(WindowEvent e)
                        {
                          cancelled = true;
                          close();
                        }
                      });
  }

  /**
   *  Sets the modal options.
   */
  private void initModality() {
    // Non-modal. doAction disables the owner instead, and every close path enables it again.
    setModal(false);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        owner.setEnabled(true);
      }
    });
  }

  /**
   *  Sets this dialog's displayed percentage.
   *
   *@param  percentage  This dialog's percentage set
   */
  public boolean setValue(double percentage)
  {
    // Takes a 0 to 100 scale, e.g. 25 becomes 2500. Returns false once cancelled so the caller can
    // stop.
    double value = 0.01*percentage * MAX;
    progress.setValue((int)value);
    return !cancelled;
  }

  /**
   *  Increments this dialog's percentage by
   *    the given amount.
   *
   *@param percentage This dialog's percentage set
   */
  public boolean increment(double percentage)
  {
    double value = 0.01*percentage * MAX;
    // Adds to the current bar value, truncating on each call. The bar's range model clamps any
    // total above MAX.
    progress.setValue((int)(value + progress.getValue()));
    return !cancelled;
  }

  /**
   *  Closes this dialog box.
   */
  public void close() {
    owner.setEnabled(true);
    dispose();
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  /**
   * Shows the progress dialog and performs specified action. The
   * dialog closes once the action has finished.
   */
  public void doAction(final Runnable action)
  {
    // Called on the event thread, a secondary loop keeps painting and the cancel button working
    // until the action has ended.
    final SecondaryLoop loop = getToolkit().getSystemEventQueue().createSecondaryLoop();
    final Thread actionThread = new Thread(new Runnable()
      {
        public void run()
        {
          try { action.run(); } finally { loop.exit(); }
        }
      });
    // While the action runs, the cancel button also interrupts its thread. The action must check
    // for interruption to stop early.
    ActionListener listener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          actionThread.interrupt();
        }
      };
    actionButton.addActionListener(listener);

    // The owner is disabled before the dialog shows, so the dialog behaves as modal while the
    // action runs.
    owner.setEnabled(false);
    setVisible(true);
    actionThread.start();
    if (SwingUtilities.isEventDispatchThread()) loop.enter();
    try
    {
      actionThread.join();
    }
    catch(InterruptedException e)
    {
      AppLogger.logException(e);
    }
    finally
    {
      // Removed even on failure, so a later doAction call never interrupts a finished thread.
      actionButton.removeActionListener(listener);
    }
    close();
  }
}
// END: ProgressDialog
