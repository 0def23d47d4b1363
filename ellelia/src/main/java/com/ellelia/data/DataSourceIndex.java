package com.ellelia.data;

/**
 * The row and column of one cell of a data source.
 */
public class DataSourceIndex {
    private final int row;
    private final int column;

    public DataSourceIndex(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
