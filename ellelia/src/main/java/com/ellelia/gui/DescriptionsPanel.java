package com.ellelia.gui;

import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Description Panel that has a short header and more in depth description
 */
public class DescriptionsPanel extends JPanel {

	private static final int ROW_COUNT = 5;
	private static final String STR_DEFAULT_TEXTAREA_LABEL = GuiConstants.get("description");
	private static final String STR_PLEASE_MAKE_SELECTION = GuiConstants.get("please.make.selection");

	private JPanel aPanel;
	private JLabel descriptionLabel;
	private JScrollPane scrollPane;
	private JTextArea descriptionText;
	private int rowSize;

	/**
	 * Constructs a Description panel with default of 5 rows for text
	 */
	public DescriptionsPanel() {
		// Defaults to ROW_COUNT, which is 5 rows.
		this(ROW_COUNT);
	}

	/**
	 * Constructs a Description panel with set rows
	 *
	 * @param row
	 *            number for description text area
	 */

	public DescriptionsPanel(int row, String label) {
		super(new BorderLayout());
		rowSize = row;
		descriptionLabel = new JLabel(label);
		init();
	}

	public DescriptionsPanel(String label) {
		this(ROW_COUNT, label);
	}

	public DescriptionsPanel(int row) {
		this(row, STR_DEFAULT_TEXTAREA_LABEL);
	}

	private void init() {

		aPanel = new JPanel();
		aPanel.setLayout(new BorderLayout());
		// next to description text area
		JPanel northPanel = new JPanel(new BorderLayout());
		// The blank label adds one line of space above the description label.
		northPanel.add(new JLabel(" "), BorderLayout.NORTH);
		northPanel.add(descriptionLabel, BorderLayout.SOUTH);

		scrollPane = new JScrollPane();
		initDescription();
		// adding components to the aPanel
		aPanel.add(northPanel, BorderLayout.NORTH);
		aPanel.add(scrollPane, BorderLayout.SOUTH);

		// Everything is placed in SOUTH, so the content stays at the bottom when the panel is
		// taller.
		add(aPanel, BorderLayout.SOUTH);
	}

	private void initDescription() {
		descriptionText = new JTextArea(STR_PLEASE_MAKE_SELECTION);
		descriptionText.setEditable(false);
		descriptionText.setLineWrap(true);
		descriptionText.setWrapStyleWord(true);
		descriptionText.setRows(rowSize);
		descriptionText.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.lightGray), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		descriptionText.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
		scrollPane.setViewportView(descriptionText);
		// Putting the caret at the start makes the scroll pane show the first line.
		descriptionText.setCaretPosition(0);
	}

	/**
	 * Updates the description text (principal description) according to the
	 * parameter
	 *
	 * @param displayed
	 *            The description text
	 */
	public void updateDescription(String displayed) {

		// Text that StringUtil.hasContent rejects is replaced by the selection prompt.
		if (!StringUtil.hasContent(displayed)) {
			displayed = STR_PLEASE_MAKE_SELECTION;
		}

		descriptionText.setText(displayed);
		// The caret is reset after setText so that long text is shown from its first line.
		descriptionText.setCaretPosition(0);

	}

}
