package com.ellelia.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Simple text field which only allows the entry of
 * unsigned integers.
 */
public class IntegerTextField extends JTextField
{
	boolean allowsZero = false;

	public IntegerTextField()
	{
		addKeyListener();
	}

	/**
	 * Denotes whether or not a value of zero is allowed.
	 * @param allows true if allows, false if not.
	 */
	public void setAllowsZero(boolean allows)
	{
		this.allowsZero = allows;
	}

	public void setText(int i)
	{
		setText(String.valueOf(i));
	}

	public int getInt()
	{
		try
		{
			return Integer.parseInt(getText());
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}

	private void addKeyListener()
	{
		// keyPressed keeps the text from before the first key of an edit. Unparsable text, such as
		// letters or an overflow, is rolled back to it on release.
		addKeyListener(new KeyAdapter()
		{
			String text = null;
			public void keyPressed(KeyEvent event)
			{
				if (text == null)
					text = getText();
			}
			public void keyReleased(KeyEvent event)
			{
				try
				{
					String newText = getText();
					if (! newText.equals(""))
					{
						int number = Integer.parseInt(newText);

						// If negative number, make positive.
						if (number < 0)
							setText(String.valueOf(-number));

						// If zero...
						else if (number == 0 && ! allowsZero)
							setText("");
					}
				}
				catch (NumberFormatException ex)
				{
					setText(text);
				}
				// Cleared so that the next key press takes a fresh snapshot.
				text = null;
			}
		});
	}
}
