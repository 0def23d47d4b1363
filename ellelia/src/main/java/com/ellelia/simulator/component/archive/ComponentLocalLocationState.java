/*
 * Wizard step for picking a local archive file. It is a final step with no successor. It lets the
 * wizard finish once a file has been set and exists on disk, and finish hands a new archive
 * location for that file to the listener.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.gui.WizardModelState;
import com.ellelia.simulator.view.ResourceBundleManager;

import java.io.File;

public class ComponentLocalLocationState extends WizardModelState {
    private static final String STR_SELECT_A_FILE = ResourceBundleManager.getString("select.a.file");
    private static final String STR_SELECT_ARCHIVE_LOCATION = ResourceBundleManager.getString("select.archive.location");
    private ArchiveSelectionListener listener;
    private File localLocation;

    public ComponentLocalLocationState(ArchiveSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canFinish() {
        // Checked on each call, so a file deleted after selection turns finishing off again.
        if (localLocation != null && localLocation.exists()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return STR_SELECT_A_FILE;
    }

    @Override
    public String getDescription() {
        return STR_SELECT_ARCHIVE_LOCATION;
    }

    @Override
    public WizardModelState getNext() {
        return null;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    public void setLocalLocation(File localLocation) {
        this.localLocation = localLocation;
    }

    @Override
    public void finish() {
        // The location is built with no configuration; only its jar file path is set before it is
        // passed on.
        ComponentArchiveLocation cal = new ComponentArchiveLocation(null);
        cal.setJarFilePath(localLocation);
        listener.archiveSelected(cal);
    }

    @Override
    public String getHelpContextId() {
        return null;
    }

}
