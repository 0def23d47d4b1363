package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.SwingWorker;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A result window which displays simple text which can be scrolled. An
 * optional view tool is applied to display results in a better form, and a
 * source tool is used to take us back to the file where an event occured.
 */

public class TextResultWindow extends ResultWindow
{
	// nlsi-constant-start - some of these values can not be translated
	// (eg. new line characters)
	private static final String NL_LINE_SEPARATOR = "line.separator";
	// nlsi-constant-end

	protected JTextArea textArea = new JTextArea();
	protected JScrollPane component;
	protected StringBuffer nonGuiTextArea = new StringBuffer();

	/**
	 * A tool which allows us to switch to the file associated with this line.
	 */
	protected Tool sourceTool;

	/**
	 * A tool used for viewing the results in a much nicer form.
	 */
	protected Tool viewTool;

	protected ResultWindowUser resultWindowUser;

	/**
	 * Constructor.
	 */
	public TextResultWindow(String title)
	{
		super(title);
		// Without the app console no Swing components are wired: component stays null and the text
		// lives in nonGuiTextArea.
		if (App.showAppConsole())
		{
			textArea.setLineWrap(false);
			textArea.setEditable(false);

			// override the default text popup and handle double clicks
			textArea.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					// Checked on both press and release because the platform decides which event
					// is the popup trigger.
					if (e.isPopupTrigger())
						doPopup(e, textArea);
				}

				public void mouseReleased(MouseEvent e)
				{
					if (e.isPopupTrigger())
						doPopup(e, textArea);
				}

				public void mouseClicked(MouseEvent e)
				{
					if (sourceTool == null)
						return;
					if (e.getClickCount() != 2)
						return;
					// The source tool gets everything from the start of the clicked line to the
					// end of the text. Example: for text "a\nfoo:12\n" and a click at offset 4,
					// begin is 2 and the tool gets "foo:12\n".
					int i = textArea.viewToModel(e.getPoint());
					String text = textArea.getText();
					if (i >= text.length())
						return;
					int begin = text.lastIndexOf('\n', i - 1);
					if (begin < 0)
						begin = 0;
					else
					{
						begin++;
						// A click after a trailing newline has no line to pass on.
						if (begin == text.length())
							return;
					}
					sourceTool.activateResults(TextResultWindow.this, text
							.substring(begin));
				}
			});

			this.component = createScrollPane(this.textArea);
		}
		else
		{
			nonGuiTextArea = new StringBuffer();
		}
	}

	protected JScrollPane createScrollPane(JComponent textArea)
	{
		return new JScrollPane(textArea);
	}

	/**
	 * Sets the tool used to process a double click in the text window and
	 * the tool used to view the results. Either may be null.
	 * 
	 * @param sourceTool source tool
	 * @param view view tool
	 */
	public void setTools(Tool sourceTool, Tool view)
	{
		this.sourceTool = sourceTool;
		this.viewTool = view;
	}

	public JComponent getComponent()
	{
		return component;
	}

	public void setText(String text)
	{
		if (App.showAppConsole())
		{
			textArea.setText(text);
		}
		else
		{
			nonGuiTextArea = new StringBuffer(text);
		}
	}

	public void setText(final JTextArea textArea)
	{
		// set the viewport view from a worker thread
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{

				component.setViewportView(textArea);
				return null;
			}
		};
		worker.start();

		// The field is replaced at once, without waiting for the worker to install the new view.
		this.textArea = textArea;
	}

	public synchronized void append(String text)
	{
		if (App.showAppConsole())
		{
			try
			{
				textArea.append(text);

			} catch (Error e)
			{
				// An Error from append is swallowed, and the calling thread's interrupt flag is
				// set instead.
				Thread.currentThread().interrupt();
			}
		}
		else
		{
			nonGuiTextArea.append(text);
		}
	}

	public void remove(int begin, int end)
	{
		if (App.showAppConsole())
		{
			textArea.replaceRange("", begin, end);
		}
		else
		{
			// StringBuffer.delete clamps end to the length, e.g. delete(2, 100) on "abcde" leaves
			// "ab". replaceRange throws on an out-of-range end instead.
			nonGuiTextArea.delete(begin, end);
		}
	}

	public void removeLines(int begin, int end)
	{
		if (App.showAppConsole())
		{
			try
			{
				// Line indices are zero-based and inclusive at both ends: removeLines(0, 1)
				// removes the first two lines, including the newline ending the second. An invalid
				// index removes nothing.
				textArea.replaceRange("", textArea.getLineStartOffset(begin),
						textArea.getLineEndOffset(end));
			} catch (BadLocationException e)
			{
			}
		}
		else
		{
			AppLogger
					.firewall("TextResultWindow cannot remove lines in non-GUI mode.");
		}
	}

	/**
	 * Starts the view tool by telling it to apply expression in a certain
	 * context.
	 */
	public void view(ToolUsable box)
	{
		if (viewTool != null)
			try
			{
				viewTool.apply(box, null, null);
			} catch (InterruptedException e)
			{
				AppLogger.logException(e);
			}
	}

	/**
	 * Clears the results.
	 */
	public void clear()
	{
		if (App.showAppConsole())
		{
			textArea.setText("");
		}
		else
		{
			nonGuiTextArea.delete(0, nonGuiTextArea.length());
		}

	}

	public String getText()
	{
		if (App.showAppConsole())
		{
			return textArea.getText();
		}
		else
		{
			return nonGuiTextArea.toString();
		}

	}

	/**
	 * Writes the results to a writer, converting new lines to the
	 * platform line separator.
	 */
	public void write(Writer out) throws IOException
	{
		String text = getText();
		char[] b = text.toCharArray();
		for (int i = 0; i < b.length; i++)
		{
			// Only '\n' is translated, so "\r\n" in the text is written as '\r' followed by the
			// separator.
			if (b[i] == '\n')
				out.write(System.getProperty(NL_LINE_SEPARATOR));
			else
				out.write(b[i]);
		}
	}

	/**
	 * Shows the popup menu with copy items added.
	 */
	protected void doPopup(MouseEvent e, JTextComponent text)
	{
		JPopupMenu menu = getPopupMenu(e);

		// add the copy items to the menu
		menu = ClipboardUtil.addCopyMenu(menu, text);
		// A null menu shows no popup.
		if (menu != null)
		{
			PopupUtil.show(menu, textArea, e.getX(), e.getY());
		}
	}
	
	public void scrollToTop ()
	{
		// scroll from a separate worker thread
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				component.getViewport().setViewPosition(new Point(0, 0));
				return null;
			}
		};
		worker.start();

	}

	void setResultWindowUser (ResultWindowUser user) 
	{
		this.resultWindowUser = user;
	}
	
	/**
	 * Closes this text result window. The TextResultWindow instance is removed
	 * from its TextResultStream if it exists, so that the close doesn't prevent
	 * creating a new text result window in the future.
	 */
	public void close() {
		super.close();
		if (resultWindowUser instanceof TextResultStream)
			((TextResultStream)resultWindowUser).removeTextResultWindow();
	}
}
