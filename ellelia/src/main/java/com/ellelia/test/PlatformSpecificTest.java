package com.ellelia.test;

/**
 * Marks a test that runs on one platform only. Implementers declare
 * public static String getPlatform().
 */
public interface PlatformSpecificTest {
}
