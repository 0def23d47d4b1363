package com.ellelia.data;

import java.util.Vector;

/**
 * The sheets of a workbook, in workbook order.
 */
public class ExcelWorkbookData {
    private final Vector<ExcelSheetData> sheets = new Vector<ExcelSheetData>();

    public ExcelWorkbookData() {
    }

    void addSheet(ExcelSheetData sheet) {
        sheets.add(sheet);
    }

    public Vector<String> getSheetNames() {
        Vector<String> names = new Vector<String>();
        for (ExcelSheetData sheet : sheets) {
            names.add(sheet.name);
        }
        return names;
    }

    /**
     * Returns null when no sheet has this name.
     */
    public ExcelSheetData getSheet(String name) {
        for (ExcelSheetData sheet : sheets) {
            if (sheet.name.equals(name)) {
                return sheet;
            }
        }
        return null;
    }

    public ExcelSheetData getSheetAtIndex(int index) {
        return sheets.get(index);
    }

    public int numberOfSheets() {
        return sheets.size();
    }
}
