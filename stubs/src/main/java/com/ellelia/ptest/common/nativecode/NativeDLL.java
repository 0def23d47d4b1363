/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the loader of the platform's native library; no native library ships, so it loads nothing.
 */
package com.ellelia.ptest.common.nativecode;

public class NativeDLL {
    public static void loadLibrary(String dirPath) {
    }
}
