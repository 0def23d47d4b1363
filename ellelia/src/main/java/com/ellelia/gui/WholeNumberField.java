package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * This class is a field that will accept whole number entries.
 * Valid values are limited by the min and max values.
 */
public class WholeNumberField extends JTextField {

	private static final String NL_JAVA_VERSION = "java.version"; //$NON-NLS-1$
	private static final String NL_14 = "1.4"; //$NON-NLS-1$
	private static final String NL_15 = "1.5"; //$NON-NLS-1$
	private static final String NL_16 = "1.6"; //$NON-NLS-1$
	
	protected int latestValue;
	protected ActionListener listener;

	public WholeNumberField(int initialValue, final int min, final int max,
																	final WholeNumberFieldGroupController controller) {
		super();
		// The field is three columns wide on runtimes whose java.version starts with one of the
		// listed prefixes, and two columns otherwise.
		if (System.getProperty(NL_JAVA_VERSION).startsWith(NL_14) || 
			  System.getProperty(NL_JAVA_VERSION).startsWith(NL_15) ||
				System.getProperty(NL_JAVA_VERSION).startsWith(NL_16))
		{
			setColumns(3);
		}
		else
		{
			setColumns(2);
		}

		latestValue = initialValue;
		setText(String.valueOf(latestValue));

		addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				// Empty text is left as typed so the user can clear the field. Losing focus
				// restores latestValue.
				if (getText().length() == 0) return;

				try {
					// The user might just be entering the '-' character to create a negative value.
					// Keep the last value while the text does not parse yet.
					int newValue;
					// Text starting with '-' that does not parse yet, such as a lone "-", keeps
					// latestValue and stays on screen. The listener still fires with the old
					// value.
					if (min < 0 && (e.getKeyChar() == '-' || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) &&
											getText().indexOf('-') == 0)
						try {
							newValue = Integer.parseInt(getText());
						} catch (NumberFormatException e1) {
							newValue = latestValue;
						}
					else
						newValue = Integer.parseInt(getText());
					// Bounds are inclusive. Out-of-range input or a veto from the controller puts
					// back the last accepted text. For example, with max 99 and "10" accepted,
					// typing a third "0" turns "100" back into "10".
					if (newValue < min || newValue > max) {
						throw new NumberFormatException();
					}
					if (controller != null &&
							!controller.allowFieldValueChange(WholeNumberField.this, newValue, latestValue))
					{
						throw new NumberFormatException();
					}
					latestValue = newValue;
					if (listener != null) {
						ActionEvent ev = new ActionEvent(WholeNumberField.this,
							ActionEvent.ACTION_PERFORMED, WholeNumberField.this.getClass().getName());
						listener.actionPerformed(ev);
					}
				} catch (NumberFormatException e1) {
					setText(String.valueOf(latestValue));
				}
			}

		});

		addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				// Partial input, such as a lone "-", is always replaced by the last accepted
				// value.
				setText(String.valueOf (latestValue));
			}
		});
	}

	public void addCustomListener(ActionListener listener) {
		// Only one listener is kept; a later call replaces it.
		this.listener = listener;
	}

	// These guys should always return valid integer argument.
	public int getValue() {
		// Parses the current text without range or controller checks. Empty or unparsable text
		// gives latestValue; a parse failure is also logged.
		int value = latestValue;
		try {
			if (getText ().length () != 0)	{
					value = Integer.parseInt (getText());
			}
		} catch (NumberFormatException e) {
			AppLogger.firewall (e.getMessage ());
		}
		return value;
	}

	public void setValue(int value) {
		// Neither range nor controller is checked, and no listener is notified.
		latestValue = value;
		setText(String.valueOf(value));
	}

	/**
	 * Uses the preferred size as the minimum size.
	 */
	public Dimension getMinimumSize() {
		// Keeps layouts from shrinking the field below its column width.
		return getPreferredSize();
	}

}
