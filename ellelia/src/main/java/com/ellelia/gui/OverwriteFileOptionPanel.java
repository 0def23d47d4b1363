package com.ellelia.gui;

import com.ellelia.app.App;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Panel that asks whether to overwrite existing files.
 */
public class OverwriteFileOptionPanel {

	/**
	 * Presents the user with an option panel where he can choose to overwrite
	 * files.
	 * 
	 * @return boolean array of user choices
	 */
	public boolean[] getUserChoices(Vector fileNames) {
		Iterator it = fileNames.iterator();
		boolean[] result = new boolean[fileNames.size()];

		// Without the app console nobody is asked: every entry is true, whether or not the file
		// exists.
		if (!App.showAppConsole()) {
			result = setAll(result, true);
			return result;
		}
		result = setAll(result, false);
		boolean overwriteAll = false;
		boolean shouldNotOverwriteAll = false;
		for (int i = 0; i < fileNames.size(); i++) {
			String fileName = (String) it.next();
			boolean canOverwrite = false;
			boolean fileExists = isFileExist(fileName);
			boolean iClickedCancel = false;

			// Show a dialog only if a file matching a name already exists.
			if (fileExists && !shouldNotOverwriteAll && !overwriteAll) {
				Object[] options = {
						GuiConstants.get("yes"),
						GuiConstants.get("no"),
						GuiConstants.get("yes.to.all"),
						GuiConstants.get("no.to.all"),
						GuiConstants.get("cancel") };
				// Closing the dialog returns -1 and falls to default, which leaves this file false
				// and keeps asking.
				int response = JOptionPane.showOptionDialog(
						null,
						GuiConstants.get("file.already.exists.do.you.compound",
								new Object[] { fileName }),
						GuiConstants.get("warning"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
				switch (response) {
				case 0:
					canOverwrite = true;
					break;
				case 1:
					canOverwrite = false;
					break;
				case 2:
					overwriteAll = true;
					canOverwrite = true;
					break;
				case 3:
					shouldNotOverwriteAll = true;
					break;
				case 4:
					iClickedCancel = true;
					break;
				default:
					break;
				}
			} else if (fileExists && shouldNotOverwriteAll) {
				result[i] = false;
			} else {
				result[i] = true;
			}

			// Cancel stops asking; the remaining files are not overwritten.
			if (iClickedCancel) {
				// Ends the loop; canOverwrite stays false, so result[i] below is never written
				// with i past the end.
				i = fileNames.size();
			}

			if (fileExists && canOverwrite) {
				result[i] = true;
			}
		}
		return result;
	}

	/**
	 * Check to see if a file already exists at a fileLocation
	 */
	public boolean isFileExist(String fileLocation) {
		File temp = new File(fileLocation);
		return temp.exists();
	}

	/**
	 * Sets all elements in a booleanArray to a given boolean value.
	 */
	private boolean[] setAll(boolean[] booleanArray, boolean value) {
		// Fills the given array in place and returns that same array.
		boolean[] tempArray = booleanArray;
		for (int i = 0; i < tempArray.length; i++) {
			tempArray[i] = value;
		}
		return tempArray;
	}
}
