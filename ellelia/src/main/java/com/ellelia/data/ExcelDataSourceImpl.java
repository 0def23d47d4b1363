package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Data source backed by one sheet of an Excel (.xls) workbook. The first row of the sheet holds
 * the column names, the other rows the values. A sheet with a ParentIndex column is an array
 * sheet: its rows are compressed and the sheets its "dsref*" columns name are added as columns.
 */
public class ExcelDataSourceImpl extends DataSourceImpl implements ExternalDataSourceImpl {
    private static final int VERSION = 1;
    private static final String NL_DATE_FORMAT = "MM/dd/yyyy";

    private RelativeLocation file;
    private String sheetName;
    private ExcelWorkbookData workbook;
    private boolean useLimitedExcelFormats = false;

    public ExcelDataSourceImpl() {
        this(null, null, new ExcelWorkbookData());
    }

    public ExcelDataSourceImpl(RelativeLocation file, String sheetName, ExcelWorkbookData workbook) {
        this.file = file;
        this.sheetName = sheetName;
        this.workbook = workbook;
        if (workbook != null && sheetName != null) {
            data = workbook.getSheet(sheetName);
        }
    }

    public ExcelWorkbookData getWorkbookData() {
        return workbook;
    }

    public String getSheetName() {
        return sheetName;
    }

    public RelativeLocation getFile() {
        return file;
    }

    public void setUseLimitedExcelFormats(boolean useLimitedExcelFormats) {
        this.useLimitedExcelFormats = useLimitedExcelFormats;
    }

    public String getType() {
        return DataSourceControl.EXCEL;
    }

    public boolean isReady() {
        return super.isReady() && file != null;
    }

    public DataSourceImpl createCopy() {
        ExcelDataSourceImpl copy = new ExcelDataSourceImpl(file, sheetName, workbook);
        copy.useLimitedExcelFormats = useLimitedExcelFormats;
        return copy;
    }

    /**
     * Reads every sheet of the workbook: header row = column names, other rows = cell text as the
     * sheet shows it.
     */
    public static ExcelWorkbookData readSheetInfo(BaseLocation location) throws DataSourceException {
        return readWorkbook(location, false, false);
    }

    /**
     * Reads the whole sheet again from the file.
     */
    protected Data readData(RowSpecifier specifier) throws DataSourceException {
        if (file == null || sheetName == null) {
            return null;
        }
        ExcelWorkbookData book = readWorkbook(file.getFile(), useLimitedExcelFormats, true);
        ExcelSheetData sheet = book.getSheet(sheetName);
        if (sheet == null) {
            return null;
        }
        ArrayDataSourceData array = sheet.array;
        if (array.isArrayDataSource()) {
            array.postProcess();
            List<String> references = array.getDataSourceReferences();
            if (references != null) {
                ArrayDataSourceDataContext context = new ArrayDataSourceDataContext();
                for (String name : references) {
                    array.resolveReferences(book.getSheet(name), context);
                }
            }
        }
        sheet.array = null;
        data = sheet;
        return data;
    }

    private static ExcelWorkbookData readWorkbook(BaseLocation location, boolean limited,
        boolean array) throws DataSourceException
    {
        ExcelWorkbookData book = new ExcelWorkbookData();
        if (location == null) {
            return book;
        }
        InputStream in = null;
        try {
            in = location.openInputStream();
            HSSFWorkbook wb = new HSSFWorkbook(in);
            FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
            DataFormatter formatter = new DataFormatter();
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                Sheet sheet = wb.getSheetAt(i);
                ExcelSheetData sheetData = new ExcelSheetData(sheet.getSheetName());
                if (array) {
                    sheetData.array = new ArrayDataSourceData(sheetData);
                }
                readSheet(sheet, sheetData, limited, formatter, evaluator);
                book.addSheet(sheetData);
            }
            return book;
        } catch (IOException e) {
            throw new DataSourceException(e.getMessage());
        } catch (RuntimeException e) {
            throw new DataSourceException(String.valueOf(e.getMessage()));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    private static void readSheet(Sheet sheet, ExcelSheetData sheetData, boolean limited,
        DataFormatter formatter, FormulaEvaluator evaluator)
    {
        Row header = sheet.getRow(sheet.getFirstRowNum());
        if (header == null) {
            return;
        }
        int cells = header.getLastCellNum();
        // Column of each cell, or -1 for a cell under a blank header.
        int[] columns = new int[Math.max(cells, 0)];
        for (int c = 0; c < columns.length; c++) {
            String name = text(header.getCell(c), limited, formatter, evaluator);
            if (name.length() == 0) {
                columns[c] = -1;
                continue;
            }
            columns[c] = sheetData.getColumnCount();
            if (sheetData.array != null) {
                sheetData.array.addColumn(name);
            }
            sheetData.addColumn(name);
        }
        int row = 0;
        for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++, row++) {
            Row sheetRow = sheet.getRow(r);
            for (int c = 0; c < columns.length; c++) {
                if (columns[c] >= 0) {
                    String value = sheetRow == null ? ""
                        : text(sheetRow.getCell(c), limited, formatter, evaluator);
                    sheetData.putValue(value, row, columns[c]);
                }
            }
        }
        sheetData.rows = row;
    }

    /**
     * The cell's text as the sheet shows it; with limited formats, numbers are plain numbers and
     * dates are MM/dd/yyyy.
     */
    private static String text(Cell cell, boolean limited, DataFormatter formatter,
        FormulaEvaluator evaluator)
    {
        if (cell == null) {
            return "";
        }
        if (limited && cell.getCellTypeEnum() == CellType.NUMERIC) {
            if (DateUtil.isCellDateFormatted(cell)) {
                return new SimpleDateFormat(NL_DATE_FORMAT).format(cell.getDateCellValue());
            }
            double d = cell.getNumericCellValue();
            return d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE
                ? String.valueOf((long) d) : String.valueOf(d);
        }
        return formatter.formatCellValue(cell, evaluator);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeBoolean(file != null, "file");
        if (file != null) {
            file.writeOn(out);
        }
        FileUtil.writeUTF(out, sheetName, "sheetName");
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        if (in.readBoolean("file")) {
            file = RelativeLocation.readFrom(in, this.parentBranch);
        }
        sheetName = FileUtil.readUTF(in, "sheetName");
        workbook = new ExcelWorkbookData();
        if (file != null) {
            try {
                workbook = readSheetInfo(file.getFile());
            } catch (DataSourceException e) {
                AppLogger.logException(e);
            }
        }
        data = workbook.getSheet(sheetName);
    }
}
