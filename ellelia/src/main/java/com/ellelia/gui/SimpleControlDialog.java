package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/** A modal dialog which presents the given control and an OK button at the bottom.
  */
public class SimpleControlDialog extends ModalDialog {

  protected Applyable control;

  /** Creates a new instance with the provided control and title.
    * @param control the nested control.
    * @param title the dialog's title. */
  public SimpleControlDialog(Applyable control, String title) {
    super(title);

    this.control = control;

    getContentPane().setLayout(new BorderLayout());
    // Holds only the OK button, placed at the bottom.
    JPanel userChoicePanel = new JPanel();
    // The control must also be a Component, or this cast throws.
    getContentPane().add("Center", (Component) control);

    Button okButton = new Button("OK");
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) { onOk(); }
    });
    userChoicePanel.add(okButton);
    getContentPane().add("South", userChoicePanel);
  }

  /** @return true - overridable hook method. */
  protected boolean canClose() { return true; }

  /** Called when the the OK button is clicked. By default, calls <code>control.apply()</code>. */
  protected void onOk() {
    // Changes are applied on every OK click, even when canClose keeps the dialog open.
    control.apply();
    if (canClose()) {
      close();
    }
  }
}
