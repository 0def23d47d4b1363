package com.ellelia.data;

import com.ellelia.file.FileUtil;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The table of a file data source: contents, name, size and path of each file of a folder.
 * Paths are kept relative to the project or absolute.
 */
public class FileSpreadsheet extends Spreadsheet {
    public static final String STR_FILE_CONTENTS = DataConstants.get("file.contents");
    public static final String STR_FILE_NAME = DataConstants.get("file.name");
    public static final String STR_FILE_SIZE = DataConstants.get("file.size");
    public static final String STR_FILE_PATH = DataConstants.get("file.path");

    private static final int CONTENTS_COLUMN = 0;
    private static final int PATH_COLUMN = 3;

    private final SpreadsheetModel model;
    private final DataSource source;
    private boolean persistAsRelative;

    public FileSpreadsheet(SpreadsheetModel model, DataSource source) {
        super(model);
        this.model = model;
        this.source = source;
        String first = (String) model.getValueAt(0, CONTENTS_COLUMN);
        persistAsRelative = first.length() == 0 || !new File(first).isAbsolute();
    }

    public boolean getPersistAsRelative() {
        return persistAsRelative;
    }

    /**
     * Rewrites the listed paths in the chosen form.
     */
    public void setPersistAsRelative(boolean persistAsRelative) {
        this.persistAsRelative = persistAsRelative;
        for (int row = 0; row < model.getRowCount(); row++) {
            String path = (String) model.getValueAt(row, PATH_COLUMN);
            if (path != null && path.length() > 0) {
                path = getRelativePath(path);
                model.setValueAt(path, row, CONTENTS_COLUMN);
                model.setValueAt(path, row, PATH_COLUMN);
            }
        }
    }

    /**
     * The path in the form the table keeps: relative to the project, or absolute.
     */
    public String getRelativePath(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }
        File file = FileUtil.getFileFromString(path, source.getParentBranch());
        return FileUtil.resolveFileName(persistAsRelative, source.getParentBranch(), file);
    }

    /**
     * Asks for a folder and lists its files. Returns the folder's path, or null when none was
     * chosen.
     */
    public String importFromDirectory() {
        JFileChooser chooser = new JFileChooser(FileUtil.getFileFromString(
            source.getLastImportDir(), source.getParentBranch()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        String dir = getRelativePath(chooser.getSelectedFile().getAbsolutePath());
        model.refresh(dir, source.getParentBranch());
        setPersistAsRelative(persistAsRelative);
        return dir;
    }
}
