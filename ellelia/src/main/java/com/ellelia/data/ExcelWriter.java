package com.ellelia.data;

import com.ellelia.file.FileUtil;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes one workbook with one sheet per map value, in the map's iteration order. The constructor
 * starts the first sheet and each finish() starts the next; close() saves the workbook.
 */
public class ExcelWriter implements DataSourceWriter {
    private final File file;
    private final Iterator sheetNames;
    private final HSSFWorkbook workbook = new HSSFWorkbook();
    private Sheet sheet;
    private Row row;
    private int rowIndex;
    private int cellIndex;

    public ExcelWriter(File dir, String ext, String workbookName, boolean overwrite,
        Map classesToSheetNames) throws IOException
    {
        file = new File(dir, workbookName + ext);
        if (file.exists() && !overwrite) {
            throw new IOException("File already exists: " + FileUtil.attemptCanonicalPath(file));
        }
        sheetNames = classesToSheetNames.values().iterator();
        nextSheet();
    }

    private void nextSheet() {
        sheet = sheetNames.hasNext() ? workbook.createSheet((String) sheetNames.next()) : null;
        rowIndex = 0;
        row = null;
    }

    public void write(String value) throws IOException {
        if (sheet == null) {
            return;
        }
        if (row == null) {
            row = sheet.createRow(rowIndex);
            cellIndex = 0;
        }
        row.createCell(cellIndex++).setCellValue(value);
    }

    public void newRow() throws IOException {
        rowIndex++;
        row = null;
    }

    public void finish() throws IOException {
        nextSheet();
    }

    public File getFile() {
        return file;
    }

    public void close() throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
    }
}
