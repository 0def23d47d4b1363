package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 GetPasswordDialog is a dialog that gets a password from a user.

*/
public class GetPasswordDialog extends JDialog {
    /** Center layout. **/
    private static final String CENTER = "Center";
    /** North layout. **/
    private static final String NORTH = "North";
    /** South Layout. **/
    private static final String SOUTH = "South";

    /** The password field. **/
    protected JPasswordField password;

    /** The result of the password. **/
    protected String result = null;

    /**
     Constructs a GetPasswordDialog with the given title and prompt
     string.  The dialog is shown centered on App.getApp().getConsole().

     @param title the title of the dialog.
     @param prompt the prompt displayed in the dialog.
     **/
    public GetPasswordDialog(String title, String prompt) {
        // Modal, and setVisible(true) comes last, so the constructor blocks until the dialog
        // closes and getResult can be read right after it.
        super(App.getApp().getConsole(), title, true);
        JLabel label = new JLabel(prompt);
        // The string constraints match BorderLayout, the content pane's default layout.
        getContentPane().add(NORTH, label);
        password = new JPasswordField(20);
        password.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // result is set in the same handler as dispose, so it is set before the blocked
                // constructor returns.
                dispose();
                result = new String(password.getPassword());
            }
        });
        getContentPane().add(CENTER, password);
        JPanel panel = new JPanel();

        JButton ok = new JButton(GuiConstants.get("ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
                result = new String(password.getPassword());
            }
        });
        panel.add(ok);
        JButton cancel = new JButton(GuiConstants.get("cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel or closing the window leaves result null.
                dispose();
            }
        });
        panel.add(cancel);
        getContentPane().add(SOUTH, panel);
        pack();
        App.centerDialog(this);
        setVisible(true);
    }

    /**
     Return the password.
     @return The result of the password.
     **/
    public String getResult() {
        return result;
    }
}
