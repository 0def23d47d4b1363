package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class provides a window into which it is possible to write text as if to
 * standard output.
 */
public class OutputWindow extends OutputStream {
	private static final String NL_OUTPUT_TXT = "output.txt";
	/** The main TextArea within this window */
	protected JTextArea area;

	/**
	 * Create a window (and show it) for holding text written to standard out.
	 */
	public OutputWindow() {
		this("");
	}

	/**
	 * Create a window (and show it) for holding text written to standard out.
	 * 
	 * @param appName
	 *            Name of the tool
	 */
	public OutputWindow(String appName) {
		JFrame frame = new JFrame(appName + " " + GuiConstants.get("output.window"));
		frame.setSize(300, 400);

		// Establish the Window layout
		Box outsideBox = Box.createVerticalBox();
		Box upperBox = Box.createHorizontalBox();

		// The user may clear the window or save its contents to a file
		JButton clearButton = new JButton(GuiConstants.get("clear"));
		JButton saveButton = new JButton(GuiConstants.get("save.to.output.txt"));

		upperBox.add(clearButton);
		upperBox.add(saveButton);

		area = new JTextArea();
		ClipboardUtil.addMenu(area);
		JScrollPane pane = new JScrollPane(area);
		outsideBox.add(upperBox);
		outsideBox.add(pane);
		frame.getContentPane().add(outsideBox);
		// Closing the frame only hides it by default; writes keep appending afterwards.
		frame.setVisible(true);

		// The Clear Button clears the text screen.
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				area.setText(null);
			}
		});

		// Send output to a file.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileOutputStream f = null;
				try {
					// Relative name: the file lands in the working directory, and each save
					// truncates any earlier one.
					f = new FileOutputStream(NL_OUTPUT_TXT);
					// Encoded with the platform default charset.
					f.write(area.getText().getBytes());
				} catch (Exception ex) {
					System.out.println(GuiConstants.get("cannot.save.to.file"));
				} finally {
					// Null when opening failed, so there is nothing to close.
					if (f != null) {
						try {
							f.close();
						} catch (IOException io) {
							AppLogger.logException(io);
						}
					}
				}
			}
		});
	}

	/**
	 * Write one character to the OutputWindow.
	 */
	@Override
	public synchronized void write(int b) {
		// Appends one char per call with no charset decoding, so 0x41 appends 'A'.
		char c = (char) b;
		area.append(String.valueOf(c));
	}

	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public synchronized void write(byte[] data, int offset, int length) {
		// Decodes with the platform default charset; both write methods lock this object, so two
		// calls never interleave.
		area.append(new String(data, offset, length));
	}
}
