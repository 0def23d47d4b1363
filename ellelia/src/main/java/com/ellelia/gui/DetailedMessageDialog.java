/*
 * Shows a message in a dialog with an icon chosen by message type, cutting the text after a fixed
 * number of lines. When the text was cut, a toggle button adds or removes a scroll pane holding
 * the full message below the short text and re-packs the dialog. The truncate method decides
 * whether the text was cut; the show method compares its result with the original to decide
 * whether the toggle appears.
 */
package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * <code>DetailedMessageDialog</code> shows a message truncated to a few
 * lines. If the message is longer, the full text can be shown in a
 * scroll pane on request.
 */
public class DetailedMessageDialog extends OkDialog {

    /**
     * Number of newline-ended lines kept in the short view; truncate stops after this many.
     */
    protected static final int MAX_DESCRIPTION_LINES = 5;
    private static final String STR_DETAILED_MESSAGE_NOTICE = GuiConstants.get("detailed.message.notice");
    private static final String STR_SHOW_DETAILS = GuiConstants.get("show.details");
    private static final String STR_HIDE_DETAILS = GuiConstants.get("hide.details");
    /**
     * Appended to the cut text; the cut text always ends in a newline, so these dots sit on their
     * own line.
     */
    private static final String APPENDIX = ".................\n";

    /**
     * Holds the details pane created by the latest "show" click, so the "hide" click can remove
     * that same pane.
     */
    protected JScrollPane scroll;
    protected JPanel southPanel;
    /**
     * Kept so the details pane and getMessageJUnit can reach the full text after this method
     * returns.
     */
    private String message;

    public DetailedMessageDialog() {
        super(STR_DETAILED_MESSAGE_NOTICE);
    }

    public DetailedMessageDialog(Frame parent) {
        super(parent, STR_DETAILED_MESSAGE_NOTICE);
    }

    public DetailedMessageDialog(Dialog parent) {
        super(parent, STR_DETAILED_MESSAGE_NOTICE);
    }

    public void showMessageDialog(String message,
                                  String title,
                                  int messageType) {

        SwingUtil.assertSwingThread();

        setTitle(title);
        this.message = message;
        JLabel label = null;

        // Unknown message types get a label with no icon rather than failing.
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                label = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
                break;
            case JOptionPane.INFORMATION_MESSAGE:
                label = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
                break;
            case JOptionPane.WARNING_MESSAGE:
                label = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
                break;
            case JOptionPane.QUESTION_MESSAGE:
                label = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
                break;
            default:
                label = new JLabel();
        }

        JPanel panel = new JPanel(new BorderLayout(10, 0));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        String truncMsg = truncate(message);
        JTextArea msg = new JTextArea(truncMsg);
        msg.setEditable(false);
        msg.setBackground(panel.getBackground());
        panel.add(msg, BorderLayout.CENTER);
        // The text area is made non-opaque so the panel background shows through and the text
        // reads like a label.
        msg.setOpaque(false);
        panel.add(label, BorderLayout.WEST);

        JPanel p = new JPanel(new BorderLayout());
        p.add(panel, BorderLayout.NORTH);

        southPanel = new JPanel(new BorderLayout());
        p.add(southPanel, BorderLayout.CENTER);

        // The two strings differ only when truncate cut the message, so short messages get no
        // details button.
        if (! message.equals(truncMsg)) {
            msg.append(APPENDIX);
            final JButton button = new JButton(STR_SHOW_DETAILS);
            panel.add(button, BorderLayout.SOUTH);

            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button's own text holds the toggle state: showing the "show" text means
                    // the details are hidden.
                    if (button.getText().equals(STR_SHOW_DETAILS)) {
                        button.setText(STR_HIDE_DETAILS);
                        JTextArea details = new JTextArea(message);
                        details.setEditable(false);
                        ClipboardUtil.addMenu(details);
                        scroll = new JScrollPane(details) {
                            public Dimension getPreferredSize() {
                            	// The pane asks for whatever size southPanel has at that moment;
                            	// setting southPanel to 200x200 just before pack gives the full
                            	// text that much room.
                            	return southPanel.getSize();
                            }
                        };
                        southPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
                        southPanel.add(scroll, BorderLayout.SOUTH);
						southPanel.setSize(new Dimension(200, 200));
                        pack();
                    } else {
                        button.setText(STR_SHOW_DETAILS);
                        southPanel.remove(scroll);
                        pack();
                    }
                }
            });
        }

        addContent(p);
        display();
    }

    /**
     * Show a new message dialog that as a default, contains the provided
     * string. If given string exceeds MAX_DESCRIPTION_LINES, displays
     * truncated description of the message instead. Dialog extends with
     * bigger scroll pane, once detailed view requested.
     */
    public void showMessageDialog(Component parent, String message,
                                  String title, int messageType) {

        // Delegates with the same message, title and type.
        showMessageDialog(message, title, messageType);
    }

    /**
     * @return a truncated message.
     */
    protected String truncate(String str) {
        int index = 0;
        // A message with no newline is returned whole; a null message throws NullPointerException
        // here.
        if (str.indexOf('\n', 0) == -1) {
            return str;
        }

        // Each pass moves index just past the next newline. For "a\nb\nc\nd\ne\nf" the fifth pass
        // ends at the 'f', so "a\nb\nc\nd\ne\n" is returned.
        for (int i = 0 ; i < DetailedMessageDialog.MAX_DESCRIPTION_LINES; i ++) {
            index = str.indexOf('\n', index) + 1;
            // indexOf returned -1, so fewer newlines than the limit exist and nothing is cut;
            // "a\nb" returns whole on the second pass.
            if (index == 0) {
                return str;
            }
        }
        return str.substring(0, index);
    }

    /**
     * Returns the full message from the last showMessageDialog call, or null before the first.
     */
    public String getMessageJUnit() {
        return message;
    }
}
