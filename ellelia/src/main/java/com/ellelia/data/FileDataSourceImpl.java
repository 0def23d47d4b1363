package com.ellelia.data;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

/**
 * Data source listing the files of a folder: one row per file with its contents, name, size and
 * path. The table is filled by SpreadsheetModel.refresh from the last import folder; the contents
 * column is read from each file when the data is read.
 */
public class FileDataSourceImpl extends TableDataSourceImpl {
    private static final int VERSION = 1;
    private static final int CONTENTS_COLUMN = 0;
    private static final int PATH_COLUMN = 3;

    private String lastImportDir = "";

    public FileDataSourceImpl() {
    }

    public FileDataSourceImpl(SpreadsheetModel model, String lastImportDir, DataSource source) {
        super(model);
        this.lastImportDir = lastImportDir;
        this.parentBranch = source;
    }

    public String getLastImportDir() {
        return lastImportDir;
    }

    public void setLastImportDir(String lastImportDir) {
        this.lastImportDir = lastImportDir;
    }

    /**
     * Remembers the folder as the import folder, relative or absolute as the location persists.
     */
    public void setDirectory(RelativeLocation location) {
        BaseLocation dir = location.getFile();
        File file = dir instanceof BaseFile ? ((BaseFile) dir).getFile() : new File(dir.getIdentifier());
        lastImportDir = FileUtil.resolveFileName(location.getPersistAsRelativePath(),
            location.getParentBranch(), file);
    }

    public String getType() {
        return DataSourceControl.FILE;
    }

    public DataSourceImpl createCopy() {
        return new FileDataSourceImpl(model, lastImportDir, null);
    }

    /**
     * The table's rows, with the contents column holding the text of the file each row names.
     */
    protected Data readData(RowSpecifier rows) throws DataSourceException {
        Data result = super.readData(rows);
        if (result.getColumnCount() <= PATH_COLUMN) {
            return result;
        }
        for (int row = 0; row < result.getRowCount(); row++) {
            String path = result.getColumn(PATH_COLUMN).getValue(row);
            File file = FileUtil.getFileFromString(path, parentBranch);
            if (file != null && file.isFile()) {
                try {
                    result.putValue(FileUtil.getContents(file), row, CONTENTS_COLUMN);
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
        return result;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        super.writeExternal(out);
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, lastImportDir, "lastImportDir");
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        lastImportDir = FileUtil.readUTF(in, "lastImportDir", "");
    }
}
