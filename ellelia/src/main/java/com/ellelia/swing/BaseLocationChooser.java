package com.ellelia.swing;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.DialogUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.tcm.TCMClient;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Shows the file or TCM tree with new compatible {@link StickyFileChooser}.
 */
public class BaseLocationChooser {

	private String title;
	private String[] path;
	private BaseLocation current;
	private StickyFileChooser filechooser;
	private int type;
	private boolean adviseNewThread = false;

	/**
	 * Creates a new <code>BaseLocationChooser</code>
	 * that provides access to the given title as a dialog,
	 * a local file tree, and a TCM tree.
	 *
	 * @param  title       the title of the dialog in case of the TCM is active or file
	 *                     dialog in other case
	 * @param  path        the path passed to the chooser panel
	 */
	public BaseLocationChooser(String title, String path) {
		this(title, path, null);
	}
	/**
	 * Creates a new <code>BaseLocationChooser</code>
	 * that provides access to the given title as a dialog,
	 * a local file tree, and a TCM tree.
	 *
	 * @param  title       the title of the dialog in case of the TCM is active or file
	 *                     dialog in other case
	 * @param  path        the path passed to the chooser panel
	 * @param  type        type of the TCM location that is used by TCM to filter nodes of
	 *                     the hierarchy
	 */
	public BaseLocationChooser(String title, String path, int type) {
		// The single path is wrapped into a one-element array, and no current location is given.
		this(title, new String[] { path}, null, type);
	}
	/**
	 * Creates a new <code>BaseLocationChooser</code>
	 * that provides access to the given title as a dialog,
	 * a local file tree, and a TCM tree.
	 *
	 * @param  title       the title of the dialog in case of the TCM is active or file
	 *                     dialog in other case
	 * @param  path        the path passed to the chooser panel
	 * @param  current     the location currently shown as selected
	 */
	public BaseLocationChooser(String title, String path, BaseLocation current) {
		this(title, new String[] { path}, current);
	}
	/**
	 * Creates a new <code>BaseLocationChooser</code>
	 * that provides access to the given title as a dialog,
	 * a local file tree, and a TCM tree.
	 *
	 * @param  title       the title of the dialog in case of the TCM is active or file
	 *                     dialog in other case
	 * @param  path        the paths passed to the chooser panel
	 * @param  current     the location currently shown as selected
	 */
	public BaseLocationChooser(String title, String[] path, BaseLocation current) {
		// Type 0 is passed when no TCM location type is given.
		this(title, path, current, 0);
	}
	/**
	 * Creates a new <code>BaseLocationChooser</code>
	 * that provides access to the given title as a dialog,
	 * a local file tree, and a TCM tree.
	 *
	 * @param  title       the title of the dialog in case of the TCM is active or file
	 *                     dialog in other case
	 * @param  type        type of the TCM location that is used by TCM to filter nodes of
	 *                     the hierarchy
	 * @param  current     the location currently shown as selected
	 */
	public BaseLocationChooser(String title, int type, BaseLocation current) {
		// No paths are passed to the panel here, only the location type.
		this(title, null, current, type);
	}
	/**
	 * Creates a new <code>BaseLocationChooser</code>
	 * that provides access to the given title as a dialog,
	 * a local file tree, and a TCM tree.
	 *
	 * @param  title       the title of the dialog in case of the TCM is active or file
	 *                     dialog in other case
	 * @param  path        the paths passed to the chooser panel
	 * @param  current     the location currently shown as selected
	 * @param  type        type of the TCM location that is used by TCM to filter nodes of
	 *                     the hierarchy
	 */
	public BaseLocationChooser(String title, String[] path, BaseLocation current, int type) {
		this.title = title;
		this.path = path;
		this.current = current;
		this.type = type;
		String dir = null;
		// Only a local file location seeds the chooser's starting directory. A TCM location leaves
		// it null.
		if(current instanceof BaseFile) {
			dir = current.toString();
		}
		// One chooser serves both modes. It is handed to the panel as well, so filters and
		// selection settings made through this class apply to both.
		filechooser = new StickyFileChooser(dir);
		filechooser.setDialogTitle(title);
	}
	/**
	 * Returns the selected base location.
	 *
	 * @return the selected base location.
	 */
	public BaseLocation getSelectedLocation() {
		BaseLocation selectedLocation = null;
		Vector locations = getSelectedLocations();
		if (locations != null && !locations.isEmpty()) {
			// Only the first of possibly several locations is returned. An empty result gives
			// null.
			selectedLocation = (BaseLocation) locations.elementAt(0);
		}
		return selectedLocation;
	}
	/**
	 * Returns the selected base locations.
	 *
	 * @return the selected base locations.
	 */
	public Vector getSelectedLocations() {
		Vector selectedLocations = new Vector();
		// The TCM panel is used only when the preference enables it and a TCMClient feature is
		// registered. Otherwise the plain file dialog is shown.
		if(AppPreferenceProvider.getTCMPreferenceProvider().isTCMEnabled()
			&& AppFeatureProvider.getAppFeature(TCMClient.class) != null) {
			selectedLocations = getLocationsFromPanel();
		} else {
			if(filechooser.showOpenDialog(App.getAppConsole()) == JFileChooser.APPROVE_OPTION) {
				File[] files = filechooser.getSelectedFiles();
				// The chooser reports no files here when multi-selection is off, so the single
				// selected file is used instead.
				if(files.length == 0) {
					files = new File[1];
					files[0] = filechooser.getSelectedFile();
				}
				for(int i = 0; i < files.length; i++) {
					// Nothing is added when the dialog is cancelled, so the result is then an
					// empty Vector.
					selectedLocations.addElement(new BaseFile(files[i]));
				}
			}
		}
		return selectedLocations;
	}
	private Vector getLocationsFromPanel() {
		try {
			JDialog dialog = new JDialog(App.getAppConsole(), title, true);
			BaseLocationChooserPanel panel =
				new BaseLocationChooserPanel(filechooser, title, path, dialog, current, type);
			dialog.getContentPane().add(panel);
			dialog.pack();
			DialogUtil.centerDialog(App.getAppConsole(), dialog);
			// The dialog is modal, so this blocks until the panel disposes it. The panel's results
			// are read only after that.
			dialog.setVisible(true);
			// This keeps the panel's advice from the last panel run. The file-dialog path never
			// changes it.
			adviseNewThread = panel.adviseNewThread();
			return panel.getSelectedLocations();
		} catch(IOException e) {
			AppLogger.logException(e);
		}
		// Callers get null here when the panel could not be built.
		return null;
	}
	/**
	 * Adds filter to the file chooser.
	 *
	 * @param f filter to be used by the file chooser.
	 */
	public void addChoosableFileFilter(FileFilter f) {
		filechooser.addChoosableFileFilter(f);
	}
	/**
	 * Sets the filter of the file chooser.
	 *
	 * @param f filter to be used by the file chooser.
	 */
	public void setFileFilter(FileFilter f) {
		filechooser.setFileFilter(f);
	}
	/**
	 * Sets the option of using All Files filter by the file chooser.
	 *
	 * @param b usage of the All Files filter by the file chooser.
	 */
	public void setAcceptAllFileFilterUsed(boolean b) {
		filechooser.setAcceptAllFileFilterUsed(b);
	}
	/**
	 * Sets the option of multiple selection by the file chooser
	 * in the additional file location choosing mode.
	 *
	 * @param b new value of the flag.
	 */
	public void setMultiSelectionEnabled(boolean b) {
		filechooser.setMultiSelectionEnabled(b);
	}
	/**
	 * Sets the type of file selection by the file chooser
	 * in the additional file location choosing mode.
	 *
	 * @param type selection type.
	 */
	public void setFileSelectionMode(int type) {
		filechooser.setFileSelectionMode(type);
	}
	/**
	 * Returns information whether new thread should be created for the next run.
	 *
	 * @return true if the locations were chosen from the TCM tree.
	 */
	public boolean adviseNewThread() {
		return adviseNewThread;
	}
}
