package com.ellelia.file;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

public class FileSearchTest extends TestCase {

    public void testFindsNamesContainingTheFilter() throws Exception {
        File dir = File.createTempFile("search", "");
        dir.delete();
        new File(dir, "sub").mkdirs();
        new File(dir, "abc.txt").createNewFile();
        new File(dir, "other.txt").createNewFile();
        new File(dir, "sub/xabcx.java").createNewFile();

        FileSearch flat = new FileSearch("abc", dir.getPath());
        assertEquals(Arrays.asList("abc.txt"), Arrays.asList(flat.getFileList()));
        assertEquals(Arrays.asList("abc.txt"), Arrays.asList(new FileSearch("a*.txt", dir.getPath()).getFileList()));

        FileSearch deep = new FileSearch();
        deep.setFilterStr("abc");
        deep.setRecurseFS(true);
        deep.process(dir.getPath());
        assertEquals(Arrays.asList("abc.txt", "xabcx.java"), Arrays.asList(deep.getFileList()));
    }
}
