package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpCallback;
import com.ellelia.html.HTMLUtil;
import com.ellelia.swing.TreeUtil;
import com.ellelia.util.AppLogger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * This class contains a tree model and writes it out as requested by its user.
 */
public class TreeResultWindow extends ResultWindow {

	/**
	 * The tree result displayed in this window. It will be put in a scroll pane and added to
	 * this window's contents.
	 */
	protected JTree tree;
	protected JScrollPane component;

	/**
	 * Creates a tree result window with a new empty scroll pane. The tree must be set with
	 * setTree before anything is written.
	 */
	public TreeResultWindow(String title) {
		super(title);
		component = new JScrollPane();		 
	}

	/**
	 * Creates a tree result window that uses the given scroll pane and is labelled with the
	 * given title.
	 */
	public TreeResultWindow(String title, JScrollPane component) {
		super(title);
		this.component = component;	 
	}

	/**
	 * Returns the component to display in this result window. This is the scroll pane containing
	 * the tree.
	 */
	public JComponent getComponent() {
		return component;
	}

	/**
	 * Specifies the help for this tree result window. Should be overidden by subclasses.
	 */
	protected String getHelp() {
		return null;
	}

	/**
	 * Writes the tree model as a textual tree.
	 */
	public void write(Writer out) {
		TreeUtil.writeText(out, tree.getModel());
	}

	/**
	 * Writes out the given tree model as a textual tree.
	 */
	public static void write(Writer out, TreeModel model) {
		TreeUtil.writeText(out, model);
	}

	/**
	 * Writes out the tree model as HTML, using the title given to this window.
	 */
	public void writeHTML(Writer out) {
		writeHTML(out, tree.getModel(), getTitle());
	}

	/**
	 * Writes out the given tree model as HTML between a header with the given title and
	 * a footer.
	 */
	public static void writeHTML(Writer out, TreeModel model, String title) {
		// Header, tree body and footer go through one PrintWriter in that order. The caller's
		// writer is not closed here.
		PrintWriter pw = new PrintWriter(out);
		HTMLUtil.writeHTMLHeader(pw, title);
		TreeUtil.writeHTML(pw, model);
		HTMLUtil.writeHTMLFooter(pw);
	}

	/**
	 * Sets the tree and adds it in a scroll pane as the main display componet of this window.
	 */
	public void setTree(JTree t) {

		App.setHelp(t, new HelpCallback() {
			public String getID() {
				return getHelp();
			}
		});
		tree = t;
		// Clicks are tracked only for an ActiveTree. Only single clicks reach doSingleClick, which
		// does nothing unless overridden.
		if (t instanceof ActiveTree) {
			tree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 1) {
						doSingleClick(e);
					}
				}
			});
		}

		// The viewport is replaced on each call, so a later setTree swaps the displayed tree.
		component.setViewport(new GradientViewport(tree));

	}

	/**
	 * Returns the text of this window as a string.
	 */
	public String getText() {
		StringWriter sw = new StringWriter();
		write(sw);
		sw.flush();
		try {
			// Closing a StringWriter has no effect, and its text is still read afterwards.
			sw.close();
		} catch (IOException e) {
			AppLogger.logException(e);
		}
		return sw.toString();
	}

	protected boolean supports(int format) {
		if (format != AS_TEXT && format != AS_HTML) return false;
		return true;
	}

	protected void doPopup(MouseEvent e) {
		JPopupMenu menu = getPopupMenu(e);
		// The menu is placed at the event's coordinates relative to the tree. Nothing is shown
		// when getPopupMenu returns null.
		if (menu != null) PopupUtil.show(menu, tree, e.getX(), e.getY());
	}

	public void doSingleClick(MouseEvent e) {
	}
}
