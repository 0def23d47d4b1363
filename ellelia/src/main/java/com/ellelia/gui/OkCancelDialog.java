package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 *  Displays a dialog with OK and Cancel buttons.
 *
 *  Usage:
 *    MyDialog myDlg = new MyDialog( JFrame, "Title" );
 *    myDlg.display();
 *
 *  The ESC key, the Cancel button and closing the window all call
 *  onCancel().
 *
 *  To intercept the close call do the following in your derived class:
 *
 *  protected void onCancel() {
 *    // do stuff here BEFORE calling superclass
 *    // or not at all
 *    super.onCancel();
 *    // do stuff here AFTER calling superclass
 *  }
 *
 */
public class OkCancelDialog extends OkDialog {
  /**
   * Label of the button added by addCancel.
   */
  protected static final String STR_CANCEL =
      GuiConstants.get("cancel");
  protected JButton cancelButton;

  // Constructors
  public OkCancelDialog(String title) {
    super(title);
  }

  public OkCancelDialog(String title, boolean isModal) {
    super(title, isModal);
  }

  public OkCancelDialog(Frame parent, String title) {
    super(parent, title);
  }

  public OkCancelDialog(Frame parent, String title, boolean isModal) {
    super(parent, title, isModal);
  }

  public OkCancelDialog(Dialog parent, String title) {
    super(parent, title);
  }

  public OkCancelDialog(Dialog parent, String title, boolean isModal) {
    super(parent, title, isModal);
  }

  public OkCancelDialog(Component content, String title) {
    super(content, title);
  }

  public OkCancelDialog(Component content, String title, boolean isModal) {
    super(content, title, isModal);
  }
  
  public OkCancelDialog(Frame parent, Component content, String title) {
    super(parent, content, title);
  }

  public OkCancelDialog(Dialog parent, Component content, String title) {
    super(parent, content, title);
  }

  public OkCancelDialog(Frame parent, Component content, String title,
                        boolean isModal) {
    super(parent, content, title, isModal);
  }

  public OkCancelDialog(Dialog parent, Component content, String title, 
                        boolean isModal) {
    super(parent, content, title, isModal);
  }

  // Initialize the dialog
  protected void initDialog(Component component) {
    // Runs inside the OkDialog constructor, before this subclass's field initializers;
    // cancelButton has no initializer, as one would reset it to null.
    super.initDialog(component);
    // Added after OK, so in the flow-laid button panel Cancel sits to its right.
    addCancel();
    addWindowClosingListener();
  }

  // **************************************************************
  // Key listeners
  // **************************************************************

  /**
   * Create the ESC launcher.
   */
  protected void createEscapeKeyListener() {
    // Replaces OkDialog's ESC handling so ESC goes through onCancel, like Cancel and the close
    // box. Runs from createRootPane during JDialog construction.
    escapeKeyListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel();
      }
    };
  }

  // **************************************************************
  // Push buttons etc.
  // **************************************************************

  /**
   * Add a cancel button linked to onCancel().
   */
  protected final void addCancel() {
    cancelButton = new JButton(STR_CANCEL);
    cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel();
      }
    });

    buttonPanel.add(cancelButton);
  }

  /**
   * Subclasses hook here; ESC, the Cancel button and window closing all arrive here.
   */
  protected void onCancel() {
    close();
  }

  // **************************************************************
  // Support stuff
  // **************************************************************

  /**
   * Calls onCancel() when the window is closed.
   */
  protected void addWindowClosingListener() {
    // windowClosing fires before the window hides; onCancel then disposes it through close().
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        onCancel();
      }
    });
  }
}
