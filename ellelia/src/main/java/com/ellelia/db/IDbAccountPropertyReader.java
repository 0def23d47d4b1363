/*
 * Single-method contract for copying stored account properties into settings.
 */
package com.ellelia.db;

public interface IDbAccountPropertyReader {
	public void read();
}
