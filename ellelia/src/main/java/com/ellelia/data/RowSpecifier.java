/*
 * Read-only view of a row choice: either all rows, or a first and a last row.
 */
package com.ellelia.data;

public interface RowSpecifier {

	boolean getUseAllRows();

	int getFirstRow();

	int getLastRow();
}
