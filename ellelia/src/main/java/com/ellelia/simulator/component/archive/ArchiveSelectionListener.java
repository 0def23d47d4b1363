package com.ellelia.simulator.component.archive;

/**
 * Notified when a component archive is selected.
 */

public interface ArchiveSelectionListener {
	/**
	 * Called with the location of the archive that was selected.
	 */
	public void archiveSelected(ComponentArchiveLocation archiveLocation);
}
