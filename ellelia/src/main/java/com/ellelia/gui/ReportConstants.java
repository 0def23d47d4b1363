/*
 * Integer codes for test display modes and report types; the groups overlap, so 0 means both
 * ALL_TESTS and SUMMARY.
 */
package com.ellelia.gui;

public interface ReportConstants {
    public static final int ALL_TESTS = 0;
    public static final int FAILED_TESTS = 1;
    public static final int SUMMARY = 0;
    public static final int DETAILED = 1;
    public static final int STRUCTURE = 2;
}
