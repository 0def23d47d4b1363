/*
 * Shows a modal preview of a PrintUtil one page at a time, with buttons to close, print, open page
 * setup and step between pages, plus a font-size chooser. Each page image comes from createImage,
 * which has printUtil draw that page onto a white image the size of the paper. currentImage holds
 * the shown page, and the previous and next buttons are enabled from it and numberOfPages. Picking
 * a new font size rebuilds the book on a separate thread, and refreshView then goes back to the
 * first page.
 */
package com.ellelia.print;

import com.ellelia.app.App;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.GuiConstants;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class PrintPreviewDialog extends JDialog implements ActionListener {

	private static final String NL_CENTER = "Center";
	private static final String NL_NORTH = "North";

	private static final String STR_CLOSE = GuiConstants.get("close");
	private static final String STR_PRINT = GuiConstants.get("print");
	private static final String STR_PAGE_SETUP = GuiConstants.get("page.setup");
	private static final String STR_PREV_PAGE = GuiConstants.get("prev.page");
	private static final String STR_NEXT_PAGE = GuiConstants.get("next.page");

	private static final String[] sizes = {
		"6",
		"7",
		"8",
		"9",
		"10",
		"11",
		"12",
		"14",
		"16",
		"18" };

	/**
	 * Branches on the action command; since createButton sets no command, a JButton reports its
	 * label text, which is why the label constants are compared here.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(STR_CLOSE)) {
			dispose();
		}
		else if (e.getActionCommand().equals(STR_PRINT)) {
			// The preview is disposed before printing begins, so it is off screen during the
			// print.
			dispose();
			printUtil.doPrint();
		}
		else if (e.getActionCommand().equals(STR_PAGE_SETUP)) {
			printUtil.pageSetup(this);
		}
		else if (e.getActionCommand().equals(STR_NEXT_PAGE)) {
			// Next stays enabled only while a later page exists; with 3 pages it is disabled on
			// reaching index 2.
			currentImage++;
			label.setIcon(new ImageIcon(createImage(currentImage)));
			if (currentImage >= (printUtil.numberOfPages() - 1)) {
				next.setEnabled(false);
			}
			if (currentImage > 0) {
				prev.setEnabled(true);
			}
			repaint();
		}
		else if (e.getActionCommand().equals(STR_PREV_PAGE)) {
			currentImage--;
			label.setIcon(new ImageIcon(createImage(currentImage)));
			if (currentImage < (printUtil.numberOfPages() - 1)) {
				next.setEnabled(true);
			}
			if (currentImage <= 0) {
				prev.setEnabled(false);
			}
			repaint();
		}
	}

	JLabel label;
	JButton next, prev;
	PrintUtil printUtil;
	int currentImage = 0;

	public PrintPreviewDialog(JFrame frame, PrintUtil pu) {
		// The final argument makes the dialog modal.
		super(frame, GuiConstants.get("print.preview", new Object[] { pu.getName()}), true);
		printUtil = pu;

		PageFormat format = printUtil.getFormat();
		JPanel panel = new JPanel(new BorderLayout());

		label = new JLabel();
		label.setIcon(new ImageIcon(createImage(0)));
		JPanel p = new JPanel();
		p.add(label);
		p.setBackground(Color.gray);
		JScrollPane scrollPane = new JScrollPane(p);

		double scrHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// If the paper height fits within 90% of the screen height, the view is sized to the full
		// page; otherwise it is sized to half the page height. Example: a 1080-pixel screen allows
		// 972, so an 842-point page is shown whole.
		if (((int) (0.9 * scrHeight)) > (int) format.getHeight()) {
			scrollPane.setPreferredSize(new Dimension((int) format.getWidth() + 15, (int) format.getHeight() + 15));
		}
		else {
			scrollPane.setPreferredSize(new Dimension((int) format.getWidth() + 30, (int) format.getHeight() / 2 + 30));
		}

		panel.add(scrollPane, NL_CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 1));
		createButton(buttons, STR_CLOSE, 'c', true);
		createButton(buttons, STR_PRINT, 'p', true);
		createButton(buttons, STR_PAGE_SETUP, 's', true);
		prev = createButton(buttons, STR_PREV_PAGE, 'v', false);
		// Next starts enabled only when there is more than one page.
		next = createButton(buttons, STR_NEXT_PAGE, 'n', (printUtil.numberOfPages() > 1));

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 1));
		p1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		p1.add(new JLabel(GuiConstants.get("font.size")));
		JComboBox combo = new JComboBox(sizes);
		int fontSize = printUtil.getFont().getSize();
		// Preselects the entry that matches the current font size; when none matches, the combo
		// keeps its default first entry.
		for (int i = 0; i < sizes.length; i++) {
			try {
				if (Integer.parseInt(sizes[i]) == fontSize) {
					combo.setSelectedIndex(i);
				}
			}
			catch (NumberFormatException nfe) {
			}
		}
		// The listener is added after the preselection so that setting the start value does not
		// trigger a rebuild.
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				String s = (String) ie.getItem();
				// A change fires DESELECTED for the old item and SELECTED for the new one; only
				// the new size is applied.
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					try {
						printUtil.setFont(printUtil.getFont().deriveFont(Float.parseFloat(s)));
					}
					catch (NumberFormatException nfe) {
						AppLogger.logException(nfe);
					}
					// The book is rebuilt off the event thread while the progress dialog disables
					// this preview, and the view is refreshed on the event thread. If the rebuild is
					// interrupted, the preview is closed.
					Thread thread = new Thread() {
						public void run() {
							try {
								printUtil.createBook(PrintPreviewDialog.this);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										refreshView();
									}
								});
							}
							catch (InterruptedException iex) {
							}
						}
					};
					thread.start();
				}
			}
		});
		p1.add(combo);
		buttons.add(p1);

		panel.add(buttons, NL_NORTH);
		getContentPane().add(panel);
		pack();

		// Centres over the application console when an App exists, otherwise on the screen.
		if (App.getApp() != null) {
			DialogUtil.centerDialog(App.getApp().getConsole(), this);
		}
		else {
			setLocationRelativeTo(null);
		}
		// show blocks for a modal dialog, so the constructor returns only after the preview
		// closes.
		show();
	}

	/**
	 * The image covers the whole paper rather than just the imageable area, so margins show as
	 * white.
	 */
	private BufferedImage createImage(int pageIndex) {
		PageFormat format = printUtil.getFormat();
		int w = (int) format.getWidth();
		int h = (int) format.getHeight();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		printUtil.print(g, format, pageIndex);
		return image;
	}

	/**
	 * Every button reports to this dialog's actionPerformed, and the mnemonic gives it an Alt
	 * shortcut.
	 */
	private JButton createButton(JPanel p, String actionName, char mn, boolean enabled) {
		JButton button = new JButton(actionName);
		button.setEnabled(enabled);
		button.setMnemonic(mn);
		button.addActionListener(this);
		p.add(button);
		return button;
	}

	/**
	 * Resets to the first page after a rebuild, since the old index may no longer exist.
	 */
	public void refreshView() {
		currentImage = 0;
		label.setIcon(new ImageIcon(createImage(currentImage)));
		next.setEnabled(printUtil.numberOfPages() > 1);
		prev.setEnabled(false);
		repaint();
	}
	
}
