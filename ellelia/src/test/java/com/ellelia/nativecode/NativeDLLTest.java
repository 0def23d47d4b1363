package com.ellelia.nativecode;

import junit.framework.TestCase;

public class NativeDLLTest extends TestCase {

    public void testNoLibraryFailsCleanly() {
        assertFalse(NativeDLL.load("nativeprocess"));
        assertFalse(NativeDLL.getFailedFilenames().isEmpty());
        try {
            NativeProcess.getPID();
            fail();
        } catch (NativeCodeException e) {
        }
    }
}
