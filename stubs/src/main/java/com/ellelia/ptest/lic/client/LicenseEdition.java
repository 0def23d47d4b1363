/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a licence edition.
 */
package com.ellelia.ptest.lic.client;

public class LicenseEdition {
}
