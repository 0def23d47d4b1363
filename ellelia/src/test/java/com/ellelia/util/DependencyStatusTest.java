package com.ellelia.util;

import com.ellelia.file.BaseFile;

import junit.framework.TestCase;

public class DependencyStatusTest extends TestCase {

    public void testCountsReportedClasses() {
        assertEquals(2, new DependencyStatus(BaseFile.class).v.size());
        assertEquals(0, new DependencyStatus(StringUtil.class).v.size());
    }
}
