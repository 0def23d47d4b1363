/*
 * Leaf tree node that wraps one file; DirCache extends it with lazily loaded children, so the
 * child accessors here describe a node that has none.
 */
package com.ellelia.tool;

import java.io.File;
import java.io.IOException;

public class FileCache extends DefaultToolUsable {
    protected File file;

    public FileCache(File f) {
        file = f;
    }

    public FileCache(String s) {
        file = new File(s);
    }

    /**
     * A leaf has no children, so every index is out of range.
     */
    public FileCache getChild(int index) {
        throw new IndexOutOfBoundsException();
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndexOfChild(Object obj) {
        throw new IndexOutOfBoundsException();
    }

    public boolean isLeaf() {
        return true;
    }

    public String toString() {
        String ret;
        // Falls back to the abstract path form when the canonical path cannot be resolved.
        try {
            ret = file.getCanonicalPath();
        } catch (IOException e) {
            ret = file.toString();
        }
        return ret;
    }

    public String getName() {
        return file.getName();
    }

    public File getFile() {
        return file;
    }

    public String getPathname() {
        return file.getAbsolutePath();
    }

    public String getFilename() {
        return file.getName();
    }

    public Object getSpecific() {
        return file;
    }
}
