/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: preference properties.
 */
package com.ellelia.ptest.util.preference;

import java.util.Properties;

public class PProperties extends Properties {
}
