package com.ellelia.data;

/**
   A position set to the row just before the data source start.
*/

class InternalDataSourcePosition extends DataSourcePosition {
	InternalDataSourcePosition(DataSource source) {
		super(source);
	}

	public void reset() {
		// The row is one before the start, so a start of 5 gives row 4.
		currentRow = source.createDataRow(source.getStart() - 1);
	}
}
