package com.ellelia.dnd;

import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses receive every drop as a single Usable through dropUsable.
 */
public abstract class UsableTarget extends GenericDropTarget {

	/**
	 * Present the dropped item as a Usable object.
	 * 
	 * For FileUsables, an AssortedBatch is dropped if and only if multiple
	 * FileUsables were dropped.
	 *
	 */
	public abstract void dropUsable(Usable usable);

	/**
	 * Convert a String to a URLUsable.
	 */
	protected void dropString(String drop) {
		// Text that is not a well-formed URL is logged and discarded, so dropUsable is not called.
		try {
			URL url = new URL(drop);
			dropUsable(new URLUsable(url));
		} catch (MalformedURLException exc) {
			AppLogger.logException(exc);
		}
	}

	/**
	 * Convert a List of Files to a FileUsable or AssortedBatch.
	 */
	protected void dropFiles(List files) {

		// Only FileUsables are added, so the cast on a single element holds. An empty list
		// produces no dropUsable call.
		AssortedBatch dropTarget = new AssortedBatch();
		for (Iterator looper = files.iterator(); looper.hasNext();) {
			File willBeTarget = (File) looper.next();
			dropTarget.add((ToolUsable) new FileUsable(willBeTarget));
		}
		if (dropTarget.size() != 0) {
			if (dropTarget.size() == 1) {
				dropUsable(((FileUsable) dropTarget.elementAt(0)));
			} else {
				dropUsable(dropTarget);
			}
		}
	}
}
