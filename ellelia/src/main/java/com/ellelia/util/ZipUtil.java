package com.ellelia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void writeEntry(ZipInputStream ins, ZipEntry entry,
            String parent) throws IOException {
        writeEntry(ins, entry, parent, true);
    }

    /**
     * Writes a single zip file entry from a ZipInputStream to the specified
     * parent directory. Note: Upon completion of this method, the
     * ZipInputStream's getNextEntry() method will not have yet been called. The
     * caller should call getNextEntry() to retrieve the next entry.
     */
    public static void writeEntry(ZipInputStream ins, ZipEntry entry,
            String parent, boolean overWriteExistingFiles) throws IOException {
        // A null parent resolves the entry against the current directory, which matches the
        // canonical check below.
        File file = new File(parent, entry.getName());

        // Reject entries that would be written outside the parent directory
        String parentPath = new File(parent == null ? "" : parent).getCanonicalPath();
        // The trailing separator stops a sibling such as "/out2" from passing a prefix check meant
        // for "/out".
        String prefix = parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(parentPath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entry.getName()); //$NON-NLS-1$
        }

        if (entry.isDirectory()) {
            // Only the last directory level is created here. File entries create their missing
            // parents below.
            file.mkdir();
        } else {
            // When the file exists and overwriting is off, it is left untouched and the entry data
            // is not read.
            if (!file.exists() || overWriteExistingFiles) {
                if (file.getParentFile() != null
                        && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                byte[] buffer = new byte[1024];
                int length_buffer;
                FileOutputStream outs = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not the end of the archive.
                    while ((length_buffer = ins.read(buffer)) != -1) {
                        outs.write(buffer, 0, length_buffer);
                    }
                } finally {
                    outs.close();
                }
            }
        }
    }

    public static void writeAllEntries(InputStream in, String rootFileDir)
            throws IOException {
        writeAllEntries(in, rootFileDir, true);
    }

    /**
     * Writes the contents of a zip input stream to the specified directory.
     * 
     * @param in
     * @param rootFileDir
     * @throws IOException
     */
    public static void writeAllEntries(InputStream in, String rootFileDir,
            boolean overWriteExistingFiles) throws IOException {
        // in is not closed here; closing it is left to the caller.
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry = zis.getNextEntry();
        while (entry != null) {
            writeEntry(zis, entry, rootFileDir, overWriteExistingFiles);
            entry = zis.getNextEntry();
        }
    }

    /**
     * Counts the entries in a zip input stream.
     * 
     * @param in
     * @return number of entries
     * @throws IOException
     */
    public static long getZipSize(InputStream in) throws IOException {
        long ret = 0;
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry = zis.getNextEntry();
        // Consumes the stream. Each getNextEntry skips the data of the previous entry.
        while (entry != null) {
            entry = zis.getNextEntry();
            ret += 1;
        }

        return ret;
    }
}
