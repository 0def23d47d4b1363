package com.ellelia.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel of wizard control buttons.
 */
public class WizardControlPanel extends JPanel {

	private static final String STR_BACK_ARROW = GuiConstants.get("back.arrow"); //$NON-NLS-1$
	private static final String STR_NEXT_ARROW = GuiConstants.get("next.arrow"); //$NON-NLS-1$
	private static final String STR_FINISH = GuiConstants.get("finish"); //$NON-NLS-1$
	private static final String STR_CANCEL = GuiConstants.get("cancel"); //$NON-NLS-1$

	private JButton back;
	private JButton next;
	private JButton finish;
	private JButton cancel;

	private WizardControlListener listener;

	/**
	 * Constructs a new WizardControlPanel displaying the Back, Next, Finish, and Cancel buttons.
	 *
	 * @param hasControl if false, the Finish and Cancel buttons are omitted    
	 */
	public WizardControlPanel(WizardControlListener listener, boolean hasControl) {
		this(listener, hasControl, true);
	}
	
	/**
	 * Constructs a new WizardControlPanel displaying the Back, Next, Finish, and Cancel buttons.
	 *
	 * @param hasControl if false, the Finish and Cancel buttons are omitted 
	 * @param showMsgPanel if false, does not display getMsgPanel()    
	 */
	public WizardControlPanel(WizardControlListener listener, boolean hasControl, boolean showMsgPanel) {
		// Row 0 holds a stretching spacer and then the buttons. A message panel, if present, takes
		// row 0 and pushes them to row 1.
		super(new GridBagLayout());

		this.listener = listener;

		// A light gray line over a white line draws an etched separator along the top edge.
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY),
			BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.WHITE),
				BorderFactory.createEmptyBorder(5, 0, 5, 0)
			)
		));

		GridBagLayout bag = (GridBagLayout) getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.insets = new Insets(10, 10, 10, 10);
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;

		if (showMsgPanel) {
			// add message panel (if any)
			JPanel msgPanel = getMsgPanel();
			if (msgPanel != null) {
				c.insets = new Insets(0, 10, 10, 10);
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.fill = GridBagConstraints.HORIZONTAL;
				bag.setConstraints(msgPanel, c);
				add(msgPanel);
				// everything below should be positioned to the right
				c.gridwidth = 1;
				++c.gridy;
				c.fill = GridBagConstraints.NONE;
				c.insets = new Insets(10, 10, 10, 10);
			}
		}

		// add spacer label to push everything else to the right
		JLabel spacer = new JLabel(""); //$NON-NLS-1$
		// Only the spacer has weightx 1, so it takes all extra width and keeps the buttons against
		// the right edge.
		bag.setConstraints(spacer, c);
		add(spacer);

		c.weightx = 0;
		// setConstraints stores a copy of c, so later changes to c.insets do not affect components
		// already added.
		c.insets.left = 1;
		c.insets.right = 1;
		
        back = new JButton(STR_BACK_ARROW);
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				back();
			}
		});
		bag.setConstraints(back, c);
		add(back);

        next = new JButton(STR_NEXT_ARROW);
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				next();
			}
		});
		bag.setConstraints(next, c);
		add(next);

        JLabel smallSpacer = new JLabel("  ");
        bag.setConstraints(smallSpacer, c);
        add(smallSpacer);

		// Without control, finish and cancel stay null, and their setters below ignore calls. back
		// and next always exist.
		if (hasControl) {
		    finish = new JButton(STR_FINISH);
	        finish.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent event) {
	                finish();
	            }
	        });
	        bag.setConstraints(finish, c);
	        add(finish);
	
	        JLabel smallSpacer2 = new JLabel("  ");
	        bag.setConstraints(smallSpacer2, c);
	        add(smallSpacer2);
	
	        cancel = new JButton(STR_CANCEL);
	        cancel.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent event) {
	                cancel();
	            }
	        });
			// Only the rightmost button gets a 10 pixel gap from the panel edge.
			c.insets.right = 10;
		    bag.setConstraints(cancel, c);
		    add(cancel);
		}

		// add extension panel (if any)
		JPanel extensionPanel = getExtensionPanel();
		if (extensionPanel != null) {
			// The extension panel gets its own row below the buttons, right-aligned with zero
			// insets.
			c.anchor = GridBagConstraints.EAST;
			c.insets = new Insets(0, 0, 0, 0);
			++c.gridy;
			c.gridwidth = GridBagConstraints.REMAINDER;
			bag.setConstraints(extensionPanel, c);
			add(extensionPanel);
		}
		
	}

	/**
	 * Override this method in a subclass to display a message to the client.
	 */
	protected JPanel getMsgPanel() {
		// Called from the constructor, so an override runs before subclass fields are initialized
		// and must not rely on them.
		return null;
	}

	/**
	 * Also called from the constructor, with the same restriction as getMsgPanel.
	 */
	protected JPanel getExtensionPanel() {
		return null;
	}

	public void setBackEnabled(boolean enabled) {
		back.setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled) {
		next.setEnabled(enabled);
	}

	public void setFinishEnabled(boolean enabled) {
		if (finish != null) {
		    finish.setEnabled(enabled);
		}
	}

	public void setCancelEnabled(boolean enabled) {
		if (cancel != null) {
		    cancel.setEnabled(enabled);
		}
	}

	/**
	 * Each action forwards to the listener, which must be non-null once a button can be pressed.
	 */
	public void back() {
		listener.back();
	}

	public void next() {
		listener.next();
	}

	public void finish() {
		listener.finish();
	}

	public void cancel() {
		listener.cancel();
	}

}
