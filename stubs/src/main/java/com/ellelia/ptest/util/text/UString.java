/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: string helper.
 */
package com.ellelia.ptest.util.text;

public class UString {
    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }
}
