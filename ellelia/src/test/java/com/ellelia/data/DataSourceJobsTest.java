package com.ellelia.data;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * One test for each data source job, on files written here.
 */
public class DataSourceJobsTest extends TestCase {
    private File dir;
    private File people;

    protected void setUp() throws IOException {
        dir = java.nio.file.Files.createTempDirectory("ellelia-data").toFile();
        people = write("people.csv", "name,age\nann,31\nbob,42\ncid,27\ndan,55\neve,19\nfay,38\ngus,61\n");
    }

    private File write(String name, String text) throws IOException {
        File file = new File(dir, name);
        Writer w = new FileWriter(file);
        w.write(text);
        w.close();
        return file;
    }

    private DataSource csv(File file, String name) throws DataSourceException {
        DataSource ds = DataSourceUtil.createCSVDataSource(new BaseFile(file), name);
        ds.refresh();
        return ds;
    }

    public void testCsvFile() throws Exception {
        DataSource ds = csv(people, "people");
        assertEquals(7, ds.getRowCount());
        assertEquals(Arrays.asList("name", "age"), ds.getColumnNames());
        assertEquals("42", ds.getValue(1, "age"));
        DataSource bare = DataSourceUtil.createCSVDataSource(new BaseFile(write("bare.csv", "a,,c\nd,e,f\n")), "bare");
        ((CSVDataSourceImpl) bare.getImpl()).setFirstRowIsColumnName(false);
        bare.refresh();
        assertEquals(3, bare.getColumnNames().size());
        assertEquals("f", bare.getValue(1, 2));
        DataSource open = DataSourceUtil.createCSVDataSource(new BaseFile(write("bad.csv", "a,b\n1,\"x\n")), "bad");
        try {
            open.refresh();
            fail("open quote");
        } catch (DataSourceException e) {
            assertEquals(com.ellelia.gui.GuiConstants.get("unpaired.double.quotes"), e.getMessage());
        }
    }

    public void testPartitionsAndRows() throws Exception {
        DataSource ds = csv(people, "people");
        DataSource second = ds.createPartition(2, 1, "p");
        assertEquals(3, second.getFirstRow());
        assertEquals(6, second.getLastRow());
        assertEquals("ann", ds.getNextRow().getValue("name"));
        assertEquals("bob", ds.getNextRow().getValue("name"));
    }

    public void testMultiRowPositionResetStartsAtTheFirstRowOfTheGroup() throws Exception {
        DataSource ds = csv(people, "people");
        ds.getImpl().setAdvancedOptions(new AdvancedOptions(3));
        DataSourcePosition position = ds.createDataSourcePosition();
        assertEquals("ann", position.getValue("name"));
        assertEquals("bob", position.getValue("name"));
        position.reset();
        assertEquals("ann", position.getValue("name"));
    }

    public void testCopyAsTable() throws Exception {
        DataSource table = csv(people, "people").createAsTable("copy", true, false);
        assertTrue(table.isTable());
        assertEquals(7, table.getRowCount());
        assertEquals("cid", table.getValue(2, "name"));
    }

    public void testExcelSheetAndArraySheet() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        fill(wb.createSheet("Sheet1"), new String[][] { { "item", "price" }, { "pen", null } });
        wb.getSheet("Sheet1").getRow(1).createCell(1).setCellValue(1.5);
        fill(wb.createSheet("Orders"), new String[][] { { "ParentIndex", "id", "Lines dsref*" },
            { "1", "o1", "x" }, { "1", "o1b", "x" }, { "2", "o2", "x" } });
        fill(wb.createSheet("Lines"), new String[][] { { "ParentIndex", "qty" }, { "1", "5" }, { "1", "6" }, { "2", "7" } });
        File xls = new File(dir, "book.xls");
        OutputStream out = new FileOutputStream(xls);
        wb.write(out);
        out.close();
        assertEquals(Arrays.asList("Sheet1", "Orders", "Lines"),
            DataSourceUtil.getExcelWorkBook(new BaseFile(xls)).getSheetNames());
        DataSource sheet = DataSourceUtil.createExcelDataSource(new BaseFile(xls), "Sheet1");
        sheet.refresh();
        assertEquals("1.5", sheet.getValue(0, "price"));
        DataSource orders = DataSourceUtil.createExcelDataSource(new BaseFile(xls), "Orders");
        orders.refresh();
        assertEquals(Arrays.asList("id", "Lines:qty"), orders.getColumnNames());
        assertEquals(2, orders.getRowCount());
        assertEquals("7", orders.getValue(1, "Lines:qty"));
    }

    private static void fill(Sheet sheet, String[][] cells) {
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++) {
                if (cells[r][c] != null) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
        }
    }

    public void testDatabaseQuery() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:h2:mem:stock;DB_CLOSE_DELAY=-1", "sa", "");
        c.createStatement().execute("create table stock(name varchar(20), qty int)");
        c.createStatement().execute("insert into stock values ('bolt', 40), ('nut', 12)");
        DataSource ds = DataSourceFactory.create(DataSourceTypeConstants.DB, null);
        com.ellelia.db.DbAccount account = ((DbDataSourceImpl) ds.getImpl()).getAccount();
        account.setDriver("org.h2.Driver");
        account.setURL("jdbc:h2:mem:stock");
        account.setUsername("sa");
        account.setPassword("");
        ds.setDbQuery("select name, qty from stock order by qty");
        ds.refresh();
        assertEquals(Arrays.asList("NAME", "QTY"), ds.getColumnNames());
        assertEquals(2, ds.getRowCount());
        assertEquals("nut", ds.getValue(0, "NAME"));
        c.close();
    }

    public void testDatabaseCardAppliesTheTypedQuery() throws Exception {
        new com.ellelia.app.HostApp();
        DataSource ds = DataSourceFactory.create(DataSourceTypeConstants.DB, new TestOwner());
        ds.setDbQuery("select 1");
        DataSourceControl control = new DataSourceControl(ds);
        queryBox(control.dbColumnViewer).setText("select 2");
        control.apply();
        assertEquals("select 2", ((DbDataSourceImpl) ds.getImpl()).getQuery());
        com.ellelia.app.App.setApp(null);
    }

    private static javax.swing.JTextArea queryBox(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            javax.swing.JTextArea box = child instanceof java.awt.Container ? queryBox((java.awt.Container) child) : null;
            if (child instanceof javax.swing.JTextArea && "select 1".equals(((javax.swing.JTextArea) child).getText())) box = (javax.swing.JTextArea) child;
            if (box != null) return box;
        }
        return null;
    }

    public void testCsvCardAppliesTheTypedCustomDelimiter() throws Exception {
        DataSource ds = csv(write("semi.csv", "a;b\n1;2\n"), "semi");
        ds.setParentBranch(new TestOwner());
        DataSourceControl control = new DataSourceControl(ds);
        control.csvColumnViewer.customButton.setSelected(true);
        control.csvColumnViewer.customField.setText(";");
        control.apply();
        ds.refresh();
        assertEquals(Arrays.asList("a", "b"), ds.getColumnNames());
    }

    public void testFolderListing() throws Exception {
        File folder = new File(dir, "folder");
        folder.mkdirs();
        write("folder/a.txt", "alpha");
        write("folder/b.log", "log");
        DataSource ds = DataSourceUtil.createFileDataSource(null, new BaseFile(folder), "files", false);
        ds.setLastImportDir(folder.getAbsolutePath());
        ds.setFileFilter("*.txt");
        ds.refresh();
        assertEquals(1, ds.getRowCount());
        assertEquals("alpha", ds.getValue(0, 0));
        assertEquals("a.txt", ds.getValue(0, 1));
        assertEquals("5", ds.getValue(0, 2));
    }

    public void testAggregate() throws Exception {
        TestOwner owner = new TestOwner();
        owner.sources.put("people", csv(people, "people"));
        owner.sources.put("cities", csv(write("cities.csv", "city\nRome\nOslo\n"), "cities"));
        DataSource ds = DataSourceFactory.create(DataSourceTypeConstants.AGGREGATE, owner);
        ((AggregateDataSourceImpl) ds.getImpl()).setResolvedDataSources(owner.sources);
        ds.refresh();
        assertEquals(3, ds.getColumnNames().size());
        assertEquals("Oslo", ds.getValue(1, 0));
    }

    public void testSecurityValues() throws Exception {
        TestOwner owner = new TestOwner();
        owner.sources.put("people", csv(people, "people"));
        Vector<String> good = new Vector<String>(Arrays.asList("zed", "30"));
        DataSource ds = DataSourceUtil.createAttackingDataSource("sec", "people", "name", good,
            new Vector[] { new Vector<String>(Arrays.asList("", "-1")) },
            new Vector<String>(Arrays.asList("name", "age")), false);
        ds.setParentBranch(owner);
        ds.refresh();
        assertEquals("zed", ds.getValue(0, "name"));
        assertEquals("", ds.getValue(1, "name"));
        assertEquals("ann", ds.getValue(2, "name"));
        assertEquals("30", ds.getValue(2, "age"));
        new DataSourceControl(ds).apply();
        assertEquals(DataSourceTypeConstants.SECURITY, ds.getImpl().getType());
    }

    public void testWritable() throws Exception {
        DataSource ds = DataSourceFactory.create(DataSourceTypeConstants.WRITABLE, null);
        WritableDataSourceImpl impl = (WritableDataSourceImpl) ds.getImpl();
        impl.setWritingMode(WritableDataSourceImpl.STANDARD_APPEND);
        ds.writeValue("A", "one");
        ds.writeValue("A", "two");
        impl.setWritingMode(WritableDataSourceImpl.STANDARD_OVERWRITE);
        ds.writeValue("A", "three");
        assertEquals("three", ds.getValue(0, "A"));
        assertEquals("two", ds.getValue(1, "A"));
    }

    public void testEmptiedCellsCountAfterReload() throws Exception {
        SpreadsheetModel model = new SpreadsheetModel();
        model.writeValue("A", "one");
        model.writeValue("A", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        model.writeOn(new DataSerializationOutputStream(bytes));
        SpreadsheetModel back = SpreadsheetModel.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(1, back.lastRowIndex());
    }

    public void testSearchAndReplace() throws Exception {
        DataSource table = csv(people, "people").createAsTable("t", true, false);
        DataSourceIndex bob = table.findNext("bob", null, true);
        assertEquals(1, bob.getRow());
        assertEquals(0, bob.getColumn());
        assertEquals(3, table.findNext("a", table.findNext("a", null, false), false).getRow());
        table.replace("bob", "rob", bob);
        assertEquals(3, table.replaceAll("a", "A", false));
        assertEquals("rob", table.getValue(1, "name"));
        assertEquals("Ann", table.getValue(0, "name"));
    }

    public void testTemplatesAndRowInterpreter() throws Exception {
        Set classes = new LinkedHashSet();
        TableTemplateUtil.collectClasses(Person.class, classes);
        Map names = TableTemplateUtil.getNames(classes);
        Map files = TableTemplateUtil.writeTemplates(dir, names, ".csv", true, ",", true, "templates",
            DataSourceTypeConstants.CSV);
        File template = (File) files.get("Person");
        assertEquals(Person.class.getName() + ",age,member,name\n1,0,false,", FileUtil.getContents(template).trim());
        Map books = TableTemplateUtil.writeTemplates(dir, names, ".xls", true, ",", true, "templates",
            DataSourceTypeConstants.EXCEL);
        assertEquals(Arrays.asList("Person"),
            DataSourceUtil.getExcelWorkBook(new BaseFile((File) books.get("Person"))).getSheetNames());

        DataSource rows = csv(write("persons.csv", Person.class.getName() + ",age,member,name\n1,44,true,Zoe\n"), "Person");
        Person p = (Person) new Interpreter(getClass().getClassLoader()).interpretRow(rows.getNextRow(), null);
        assertEquals("Zoe", p.getName());
        assertEquals(44, p.getAge());
        assertTrue(p.isMember());
    }
}
