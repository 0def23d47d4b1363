/*
 * Checks a license string for a product name and major/minor version; init takes a path.
 */
package com.ellelia.util;

public interface LicenseProvider {

	boolean isValid(String license, String productName, int iMajor, int iMinor);

	void init(String path);

}
