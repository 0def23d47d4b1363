package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Describes the wizard's current context.
 */
public class DescriptionPanel extends JPanel implements ComponentListener {

	private static final String NL_DESCRIPTION_FONT = "DialogInput";

	private JPanel headerPanel;
	private JLabel header;
	private JLabel currentStep;
	private JTextArea text;
	private JScrollPane textScrollPane;

	private DescriptiveWizardControl owner;

	/**
	 * Constructs a DescriptionPanel.
	 */
	public DescriptionPanel(DescriptiveWizardControl aOwner) {
		// owner supplies the step index and count that setDescription shows.
		owner = aOwner;

		initComponents();
		layoutComponents();
	}

	/**
	 * Initializes the components used by this panel.
	 */
	private void initComponents() {
		headerPanel = new JPanel();

		setLayout(new BorderLayout());

		currentStep = new JLabel();
		currentStep.setBorder(new EmptyBorder(2, 2, 2, 2));
		currentStep.setHorizontalAlignment(SwingConstants.LEFT);

		header = new JLabel();
		header.setBorder(new EmptyBorder(2, 5, 5, 5));
		// The header is 1.5 times the default label size, truncated. For example, 12 becomes 18.
		header.setFont(new Font(header.getFont().getFontName(), Font.BOLD, (int) (header.getFont().getSize() * 1.5)));

		text = new JTextArea(13, 15);
		// Minimum size is the viewport size for 13 rows by 15 columns.
		text.setMinimumSize(text.getPreferredScrollableViewportSize());
		// This reads the header font after it was enlarged, so it must follow that step. For
		// example, 18 * 0.75 = 13.5, which truncates to 13.
		text.setFont(new Font(NL_DESCRIPTION_FONT, Font.PLAIN, (int) (header.getFont().getSize() * 0.75)));
		text.setBorder(new CompoundBorder(new EmptyBorder(0, 5, 0, 0), new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(5, 5, 5, 5))));
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBackground(header.getBackground());

		// There is never a horizontal scrollbar. Word wrapping keeps lines within the width.
		textScrollPane = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		textScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		textScrollPane.setPreferredSize(new Dimension(160, 100));
	}

	/**
	 * Lays out the components of this panel.
	 */
	private void layoutComponents() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		headerPanel.setLayout(gbl);
		gbc.anchor = GridBagConstraints.WEST;
		// Both labels share one column: currentStep sits in row 1 and header in row 2.
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		headerPanel.add(currentStep, gbc);
		gbc.gridy++;
		headerPanel.add(header, gbc);

		add(headerPanel, BorderLayout.NORTH);
		add(textScrollPane, BorderLayout.CENTER);
	}

	// Listener implementation:

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// The event source is cast to DescriptionProvider. Register this listener only on
		// components that implement it.
		DescriptionProvider provider = (DescriptionProvider) e.getComponent();
		setDescription(provider);
	}

	/**
	 * Sets the description of the wizard panel.
	 *
	 * @param provider
	 *            The provider of description.
	 */
	public void setDescription(DescriptionProvider provider) {
		// The panel index is zero-based but shown one-based. For example, index 0 of 4 panels
		// shows "1" and "4".
		setStep(GuiConstants.get("step.of", new String[] { Integer.toString(owner.getCurrentPanelIndex() + 1), Integer.toString(owner.getNumberOfPanels()) }));
		setHeader(provider.getDescriptionHeader());
		setText(beautifyDescription(provider.getDescriptionText()));
	}

	/**
	 * Sets the current step of the description panel.
	 *
	 * @param s
	 *            What text to display to describe the current step in greater
	 *            detail.
	 */
	public void setStep(String s) {
		currentStep.setText(s);
	}

	/**
	 * Sets the header of the description panel.
	 *
	 * @param h
	 *            What text to display in the boldly, largely fonted header.
	 */
	public void setHeader(String h) {
		header.setText(h);
	}

	/**
	 * Sets the description text of the description panel.
	 *
	 * @param s
	 *            What text to display to describe the current wizard page.
	 */
	public void setText(String s) {
		text.setText(s);
	}

	/**
	 * @param description
	 *            Text to dress up.
	 * @return beautified text
	 */
	private String beautifyDescription(String[] description) {
		StringBuffer newDescription = new StringBuffer();
		// Each entry becomes an indented bulleted line ending in a newline. An empty array gives
		// empty text.
		for (int i = 0; i < description.length; i++) {
			newDescription.append("   \u2022 ");
			newDescription.append(description[i]);
			newDescription.append("\n");
		}
		return newDescription.toString();
	}
}
