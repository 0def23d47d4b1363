package com.ellelia.swing;

import com.ellelia.app.App;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Remembers the directory a user chose in a previous JFileChooser.
 */
public class StickyFileChooser extends JFileChooser
{
	/**
	 * Checks for a sticky directory when it is instantiated.
	 */
	public StickyFileChooser()
	{
		this(App.getAppFeature(StickyDirectoryManager.class));
	}

	public StickyFileChooser(String usePath)
	{
		this(App.getAppFeature(StickyDirectoryManager.class), usePath);
	}
	
	public StickyFileChooser(StickyDirectoryManager manager)
	{
		this(manager, null);
	}

	/**
	 * Instantiates this chooser using a sticky directory.
	 * @param manager the manager that knows about a sticky directory.
	 */
	public StickyFileChooser(StickyDirectoryManager manager, String usePath)
	{
		// An existing usePath takes precedence over the sticky directory. If canonicalization
		// fails, the sticky directory is used.
		if (usePath != null && !usePath.equals(""))
		{
			try
			{
				File f = new File(usePath).getCanonicalFile();
				if (f.exists())
				{
					// Stores the manager before returning, so the chosen directory is still remembered.
					this.manager = manager;
					setCurrentDirectory(f);
					return;
				}
			}
			catch (IOException ioe)
			{
				// ignore, and use previous sticky directory
			}
		}
		this.manager = manager;
		if (manager != null)
		{
			String path = manager.getStickyDirectory();
			if (path != null)
				setCurrentDirectory(new File(path));
		}
	}

	/**
	 * Displays a dialog box using this chooser and remembers
	 * the chosen directory. This is analogous to the
	 * {@link #showDialog} method, but will remember the
	 * chosen directory.
	 * @param parent the parent component or null.
	 * @param approveButtonText the approval button text.
	 * @return JFileChooser.APPROVE_OPTION or JFileChooser.CANCEL_OPTION.
	 */
	public int showDialog(Component parent, String approveButtonText)
	{
		// A cancelled dialog leaves the stored directory unchanged.
		int retVal = super.showDialog(parent, approveButtonText);
		// Store the chosen directory only when the dialog was approved.
		if (retVal == JFileChooser.APPROVE_OPTION && manager != null)
			manager.setStickyDirectory(getCurrentDirectory().getAbsolutePath());
		return retVal;
	}

	/**
	 * @return the manager setting the sticky directory.
	 */
	public StickyDirectoryManager getManager()
	{
		return manager;
	}

	/**
	 * Gets the selected file with some post processing.
	 * Given input "Foo/Foo", if "Foo" is/was a directory,
	 * selecting it will return the directory "Foo", not the file "Foo".
	 * @see javax.swing.JFileChooser#getSelectedFile()
	 */
	public File getSelectedFile() {
		// For example, a nonexistent ".../Foo/Foo" is reduced to ".../Foo". This happens only when
		// the file is missing and its name repeats its parent's name.
		File file = super.getSelectedFile();
		if (file != null && ! file.exists()) {
			String filename = file.getName();
			File parentFile = file.getParentFile();			
			String parent = parentFile.getName();
			if (StringUtil.equals(filename, parent))
				file = parentFile;
		}
		return file;
	}

	StickyDirectoryManager manager;

}
