package com.ellelia.data;

/**
 * The data of one sheet of a workbook: its name, its columns (the header row) and the number of
 * data rows.
 */
public class ExcelSheetData extends Data {
    String name;
    int rows;
    /** Array handling while the sheet is read for a data source; null otherwise. */
    ArrayDataSourceData array;

    ExcelSheetData(String name) {
        this.name = name;
    }
}
