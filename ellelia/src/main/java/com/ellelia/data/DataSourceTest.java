/*
 * Loads a seven-row, two-column CSV, splits it into two partitions and converts it into table
 * sources of different sizes, checking row ranges and cell values. The asserted cells follow a
 * one-based row.column pattern, so column 1 at row index 2 holds 3.2.
 */
package com.ellelia.data;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.RelativeLocation;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DataSourceTest extends TestCase {

    public DataSourceTest(String name) {
        super(name);
    }

    public void testCreatePartition() throws Exception {
        DataSource source = new DataSource("");
        source.setImpl(new CSVDataSourceImpl(new RelativeLocation(new BaseFile(getFile("odd_rows.csv")), source)));
        source.refresh();
        assertEquals(7, source.getRowCount());

        // Check two-part iteration partitions
        DataSource partition = source.createPartition(2, 0, "");
        assertEquals(0, partition.getFirstRow());
        assertEquals(2, partition.getLastRow());
        Data data = partition.getData();
        assertTrue(partition.getImpl() instanceof CSVDataSourceImpl);
        DataSourceImpl impl = partition.getImpl();
        // The partition reports its own row count of 3 while its Data still holds all 7 rows, so
        // cells are read with absolute row indexes.
        assertEquals(7, data.getRowCount());
        assertEquals(3, partition.getRowCount());
        assertEquals(2, data.getColumnCount());
        DataColumn col = data.getColumn(0);
        assertEquals("1.1", col.getValue(partition.getFirstRow()));
        col = data.getColumn(1);
        assertEquals("3.2", col.getValue(partition.getLastRow()));

        partition = source.createPartition(2, 1, "");
        assertEquals(3, partition.getFirstRow());
        assertEquals(6, partition.getLastRow());
        data = partition.getData();
        assertTrue(partition.getImpl() instanceof CSVDataSourceImpl);
        impl = partition.getImpl();
        assertEquals(7, data.getRowCount());
        assertEquals(4, partition.getRowCount());
        assertEquals(2, data.getColumnCount());
        col = data.getColumn(0);
        assertEquals("4.1", col.getValue(partition.getFirstRow()));
        col = data.getColumn(1);
        assertEquals("7.2", col.getValue(partition.getLastRow()));


        // Check forced TS
        source = source.createAsTable("", true);
        assertEquals(0, source.getFirstRow());
        assertEquals(6, source.getLastRow());
        data = source.getData();
        assertTrue(source.getImpl() instanceof TableDataSourceImpl);
        impl = source.getImpl();
        SpreadsheetModel model = ((TableDataSourceImpl) impl).getModel();
        assertEquals(100, model.getRowCount());
        assertEquals(26, model.getColumnCount());
        col = data.getColumn(0);
        assertEquals("1.1", col.getValue(0));
        col = data.getColumn(1);
        assertEquals("4.2", col.getValue(3));


        // Check fixed length TS
        source = source.createAsTable("", true);
        assertEquals(0, source.getFirstRow());
        assertEquals(6, source.getLastRow());
        data = source.getData();
        assertTrue(source.getImpl() instanceof TableDataSourceImpl);
        impl = source.getImpl();
        model = ((TableDataSourceImpl) impl).getModel();
        assertEquals(100, model.getRowCount());
        assertEquals(26, model.getColumnCount());
        col = data.getColumn(0);
        assertEquals("1.1", col.getValue(0));
        col = data.getColumn(1);
        assertEquals("4.2", col.getValue(3));


        // Check tight-fitted TS
        source = source.createAsTable("", true, false);
        assertEquals(0, source.getFirstRow());
        assertEquals(6, source.getLastRow());
        data = source.getData();
        assertTrue(source.getImpl() instanceof TableDataSourceImpl);
        impl = source.getImpl();
        model = ((TableDataSourceImpl) impl).getModel();
        assertEquals(7, model.getRowCount());
        assertEquals(2, model.getColumnCount());
        col = data.getColumn(0);
        assertEquals("1.1", col.getValue(0));
        col = data.getColumn(1);
        assertEquals("7.2", col.getValue(6));
    }

    public static Test suite() {
        return new TestSuite(DataSourceTest.class);
    }

    /**
     * Runs this test class through the start helper inherited from TestCase.
     */
    public static void main(String[] args) {
        start(DataSourceTest.class, args);
    }
}
