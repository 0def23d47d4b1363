/*
 * Wraps a ToolControl in a modal dialog with OK and Cancel buttons, keeping OK enabled only while
 * the control reports itself valid. The constructors register the OK and validity listeners.
 * showDialog then adds the dialog itself as a listener, sets the unique-name provider, builds the
 * layout through init, centers the dialog on its owner and shows it. apply runs the control's
 * apply at most once and disposes the dialog; Cancel undoes the name change instead. Closing the
 * window detaches the listeners and the provider added for that showing.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.HelpProvider;
import com.ellelia.tool.UniqueToolNameProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ControlDialog extends ModalDialog implements HelpCallback, ToolControlListener {
  private static final String OK = GuiConstants.get("ok");
  private static final String CANCEL = GuiConstants.get("cancel");

  private final static String NL_CENTER = "Center";
  private final static String NL_SOUTH = "South";

  /**
   * Keeps apply to one run: a click on OK can reach apply through both the listener from
   * addListeners and the one-shot listener from showDialog, and only the first call applies the
   * control.
   */
  protected boolean applied = false;
  protected JButton ok = new JButton(OK);
  protected ToolControl control;

  protected JPanel borderPanel = new JPanel(new BorderLayout());

  private ToolControlListener validityListener;

  public ControlDialog(Frame owner, ToolControl control) {
    super(owner, control.tool.getName());

    this.control = control;
    addListeners();
    App.setHelp(getRootPane(), this);
  }

  public ControlDialog(Dialog owner, ToolControl control) {
    super(owner, control.tool.getName());

    this.control = control;
    addListeners();
    App.setHelp(getRootPane(), this);
  }

  public String getID() {
    String id = null;
    if (control instanceof HelpProvider) {
      id = ((HelpProvider)control).getHelp();
    }
    return id;
  }

  protected void addListeners() {
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        apply();
      }
    });

    // Held in a field so the window-closed handler can remove this exact listener instance from
    // the control.
    validityListener = new ToolControlListener() {
      public void isValid(boolean valid) {
        ok.setEnabled(valid);
      }
    };
    control.addToolControlListener(validityListener);
  }

  public void addControl() {
    if (control.embedInScrollPane()) {
      borderPanel.add(NL_CENTER, new JScrollPane(control));
    } else {
      borderPanel.add(NL_CENTER, control);
    }
  }


  public void addOK(Container c) {
    c.add(ok);
    // Sets the starting state from the control's current validity, since the listeners only change
    // it when the control calls isValid.
    ok.setEnabled(control.isToolValid());
  }

  public void addCancel(Container c) {
    JButton cancel = new JButton(CANCEL);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reverts the control's name change and closes without applying anything.
        control.undoNameChange();
        dispose();
      }
    });
    c.add(cancel);
  }

  public void addButtons() {
    JPanel bottomPanel = new JPanel();
    addOK(bottomPanel);
    addCancel(bottomPanel);
    borderPanel.add(NL_SOUTH, bottomPanel);
  }

  public void addBorderPanel() {
    getContentPane().add(borderPanel);
  }

  protected void applyControl() {
    control.apply();
  }

  public void apply() {
    if (!applied) {
      applyControl();
      applied = true;
      dispose();
    }
  }

  /**
   * The border panel goes into the content pane first, then the control in the center and the
   * buttons at the south; pack then sizes the dialog to fit them.
   */
  public void init() {
    addBorderPanel();
    addControl();
    addButtons();

    pack();
  }

  public void isValid(boolean valid) {
    ok.setEnabled(valid);
  }

  public void showDialog(ActionListener applyListener) {
    control.addToolControlListener(this);
    control.setUniqueNameProvider(App.getAppFeature(UniqueToolNameProvider.class));

    init();

    DialogUtil.centerDialog(getOwner(), this);

    // If listener is non-null, then we need to put it into the loop most recently
    if (applyListener != null) {
      // Need to create a self-referential listener to remove itself after firing once
      ActionListener selfRemover = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Swing notifies the most recently added listener first, so this runs before the OK
          // listener from addListeners; applying here makes sure the control is applied before
          // applyListener sees the event.
          apply();  // Make sure this happens FIRST
          applyListener.actionPerformed(event);
          // Removes itself after one firing, so later clicks do not call applyListener again.
          ok.removeActionListener(this);
        }
      };

      ok.addActionListener(selfRemover);
    }

    super.show();

    // Undoes the registrations made for this showing once the dialog has closed.
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        control.setUniqueNameProvider(null);
        control.removeToolControlListener(
          ControlDialog.this
        );
        control.removeToolControlListener(validityListener);
        removeWindowListener(this);
      }
    });
  }
}
