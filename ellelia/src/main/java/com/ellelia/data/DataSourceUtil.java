/*
 * Builds data sources of several kinds (Excel sheet, CSV, file directory, and a model of good and
 * bad value rows) and answers lookup questions against a Branch tree. Name and column lookups
 * climb from a branch through getParentBranch and ask each DataSourceOwner in turn. Usage and
 * column queries walk a DataSourceUser tree with a visitor. Read failures during creation are
 * logged and replaced with empty data, so a bad file does not stop the source from being built.
 */
package com.ellelia.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.StringUtil;
import com.ellelia.util.VariableResolverUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * DataSourceUtil provides access to the resolution of columns and the control
 * of data sources.
 */
public class DataSourceUtil {

    /**
     * Zero-length array passed to toArray only to fix the element type; the set then allocates a
     * String array of the right size.
     */
    private static final String[] EMPTY_STRING = new String[0];

    /**
     * Creates a new Excel DataSource
     *
     * @param file the source data file
     * @param sheetName the name of the worksheet to use as the source data
     * @return The data source
     */
    public static DataSource createExcelDataSource(BaseLocation file, String sheetName) {
        // The DataSource exists before the location because RelativeLocation takes it as an
        // argument; the sheet name doubles as the data source name.
        DataSource ds = new DataSource(sheetName);
        RelativeLocation rl = new RelativeLocation(file, ds);
        // Sheet info comes through getExcelWorkBook, so an unreadable file gives an empty workbook
        // instead of an exception.
        ExcelWorkbookData workbook = getExcelWorkBook(file);
        DataSourceImpl dsi = new ExcelDataSourceImpl(rl,
            sheetName, workbook);

        ds.setImpl(dsi);
        return ds;
    }

    /**
     * Returns an ExcelWorkbookData object for the specified file.
     *
     * @param file the source data file
     * @return An ExcelWorkbookData of the worksheets for the file
     */
    public static ExcelWorkbookData getExcelWorkBook(BaseLocation file) {
        RelativeLocation rl = new RelativeLocation(file, null);
        ExcelWorkbookData workbook = null;
        try {
            workbook = ExcelDataSourceImpl.readSheetInfo(rl.getFile());
        }
        catch (DataSourceException e) {
            // On a read failure the method logs it and returns an empty workbook rather than null.
            AppLogger.logException(e);
            workbook = new ExcelWorkbookData();
        }
        return workbook;
    }

    public static DataSource createAttackingDataSource(String name,
        String internalDSName, String internalDSColumnName,
        Vector<String> goodValues, Vector<String> columnNames,
        boolean encoded) {

        // Delegates with an empty bad-value array, so the bad model keeps its default rows.
        return createAttackingDataSource(name, internalDSName, internalDSColumnName,
            goodValues, new Vector[0], columnNames, encoded);
    }

    public static DataSource createAttackingDataSource(String name,
            String internalDSName,
            String internalDSColumnName,
            Vector<String> goodValues,
            Vector<String>[] badValues,
            Vector<String> columnNames, boolean encoded) {
        DataSource ds = new DataSource(name);
        AttackingDataModel model = new AttackingDataModel(columnNames, ds);

        model.setUrlEncodeGoodValues(encoded);
        model.setDataSourceName(internalDSName);
        model.setDataColumnName(internalDSColumnName);
        // The good model's last row is dropped and goodValues becomes the new first row, so its
        // row count stays the same.
        SpreadsheetModel goodModel = model.getGoodModel();
        goodModel.removeRow(goodModel.getRowCount() - 1);
        goodModel.insertRow(0, goodValues);

        SpreadsheetModel badModel = model.getBadModel();

        // Bad rows replace rows from the bottom: as many rows are removed as were inserted, capped
        // at the original count. Example: 3 existing rows and 2 bad values give rowsToRemove 2;
        // after inserting there are 5 rows, and removing 2 leaves badValues[0], badValues[1] and
        // the original first row.
        int rowsToRemove = (badValues.length > badModel.getRowCount() ?
            badModel.getRowCount() :
            badValues.length);

        // Inserting at index 0 in reverse order leaves badValues in their given order at the top.
        for (int i = badValues.length - 1; i >= 0; i--) {
            badModel.insertRow(0, badValues[i]);
        }

        for (int i = 0; i < rowsToRemove; i++) {
            badModel.removeRow(badModel.getRowCount() - 1);
        }

        // Last step is to convert the model to a DataSourceImpl and
        // assign it to the result DataSource.
        ds.setImpl(new AttackingDataSourceImpl(model));
        return ds;
    }

    public static DataSource createCSVDataSource(BaseLocation file, String name) {
        return createCSVDataSource(file, name, false);
    }

    public static DataSource createCSVDataSource(BaseLocation file, String name,
        boolean persistRelative) {
        DataSource ds = new DataSource(name);
        RelativeLocation loc = new RelativeLocation(file, ds, persistRelative);
        CSVDataSourceImpl impl = new CSVDataSourceImpl(loc);

        Data data = null;
        // Data is read eagerly; on failure the impl gets an empty Data so the source can still be
        // attached.
        try {
            data = impl.readData(ds);
        }
        catch (DataSourceException e) {
            AppLogger.logException(e);
            data = new Data();
        }
        impl.setCurrentData(data);
        ds.setImpl(impl);
        return ds;
    }

    public static DataSource createFileDataSource(
        DataSourceOwner suite, BaseLocation file, String name, boolean persistRelative) {
        // The cast to FileDataSourceImpl relies on the factory returning that impl for FILE, and
        // suite must also be a Branch for the location cast.
        DataSource ds = DataSourceFactory.create(DataSourceFactory.FILE, suite);
        ((FileDataSourceImpl)ds.getImpl()).setDirectory(
            new RelativeLocation(file, (Branch)suite));
        ds.setName(name);
        ds.setRefresh(true);
        return ds;
    }

    public static DataSource resolveDataSource(String name, Branch branch) {
        // Asks only the one owner BranchUtil.getBranch returns; unlike getDataSource it does not
        // go on to further ancestors when that owner has no match.
        DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(branch, DataSourceOwner.class);
        if (owner != null) {
            DataSource result = owner.resolveDataSource(name);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Answer the question: "Does the user use this data source?"
     */
    public static boolean usesDataSource(final String name, DataSourceUser user) {
        // The visitor throws UsesIt on the first match to end the walk at once; a walk that
        // finishes without a throw means no visited user references the name, directly or as a
        // writable source.
        DataSourceUserVisitor visitor = new DataSourceUserVisitor() {
            public void visit(DataSourceUser user) {
                if (user.directlyUsesDataSource(name)) {
                    throw new UsesIt();
                }
                if (user instanceof WritableDataSourceUser) {
                    WritableDataSourceUser wdsu = (WritableDataSourceUser)user;
                    if (wdsu.usesWritableDataSource(name)) {
                        throw new UsesIt();
                    }
                }
            }
        };
        try {
            user.acceptVisitor(visitor);
            return false;
        }
        catch (UsesIt it) {
            return true;
        }
    }

    public static Set<String> getReferencedColumnNames(DataSourceUser user) {
        // One set shared by every visited user, so a column referenced by several users appears
        // once.
        final Set<String> columnNames = new HashSet<>();
        DataSourceUserVisitor visitor = new DataSourceUserVisitor() {
            public void visit(DataSourceUser user) {
                user.addReferencedColumnNames(columnNames);
            }
        };
        user.acceptVisitor(visitor);
        return columnNames;
    }

    /**
     * Get all data sources that are accessible from this node.
     *
     * @param b Branch
     * @return String[]
     */
    public static String[] getAllDataSourceNames(Branch b) {
        // The TreeSet keeps names sorted and drops duplicates visible from several levels of the
        // branch chain.
        SortedSet<String> dataSourceNames = new TreeSet<>();
        Branch parent = b;
        while (parent != null) {
            if (parent instanceof DataSourceOwner) {
                dataSourceNames.addAll(((DataSourceOwner)parent).getDataSourceNames(parent));
            }
            parent = parent.getParentBranch();
        }
        return (dataSourceNames == null ? new String[0] : dataSourceNames.toArray(EMPTY_STRING));
    }

    /**
     * Return a boolean if there are any DataSources associated with this test suite or
     * one of its parents.
     * @param b Branch
     * @return boolean
     */
    public static boolean hasDataSources(Branch b){
        String[] dataSources = DataSourceUtil.getAllDataSourceNames(b);
        if (dataSources != null && dataSources.length > 0){
            return true;
        } else{
            return false;
        }
    }

    public static DataSource getDataSource(Branch b, String dataSourceName) {
        Branch parent = b;
        // Climbs from b to the root and returns the first match, so a source on a nearer branch
        // hides one of the same name higher up; null when no level resolves the name.
        while (parent != null) {
            if (parent instanceof DataSourceOwner) {
                DataSource temp = ((DataSourceOwner)parent).resolveDataSource(dataSourceName);
                if (temp != null) {
                    return temp;
                }
            }
            parent = parent.getParentBranch();
        }
        return null;
    }

    public static Vector<String> getDataColumns(Branch b, String dataSourceName) {
        // Data source columns come first, then virtual columns; the lists are joined without
        // removing duplicates, and a part that resolves to null is skipped.
        Vector<String> newColumns = new Vector<>();
        Vector<String> columns = getDataSourceColumns(b, dataSourceName);
        if (columns != null) {
            newColumns.addAll(columns);
        }
        columns = getVirtualColumns(b);
        if (columns != null) {
            newColumns.addAll(columns);
        }
        return newColumns;
    }

    public static Vector<String> getDataSourceColumns(Branch b,
        String dataSourceName) {
        Vector<String> ret = null;

        DataSource source = DataSourceUtil.getDataSource(b, dataSourceName);
        if (source != null) {
            ret = source.getColumnNames();
        }

        return ret;
    }

    /**
     * Answers the additional column names of the virtual data source owner.
     *
     * @return Vector
     */
    public static Vector<String> getVirtualColumns(Branch b) {
        Vector<String> ret = null;

        // The extra names are looked up by the index the owner gives for b; with no such owner the
        // result stays null.
        VirtualDataSourceOwner owner = (VirtualDataSourceOwner)BranchUtil.
            getBranch(b, VirtualDataSourceOwner.class);
        if (owner != null) {
            VirtualDataSourceIndex index = owner.getIndex(b);
            ret = owner.getAdditionalColumnNames(index);
        }

        return ret;
    }

    public static Map<String,DataSource> resolveSources(
        Map<String,DataSource> dataSourceMappings, DataSourceOwner owner){
        // Only the keys of dataSourceMappings are used: each is resolved again against owner,
        // names it cannot resolve are dropped, and the result is sorted by name.
        TreeMap<String,DataSource> mappings = new TreeMap<>();
        Iterator<String> it = dataSourceMappings.keySet().iterator();
        while (it.hasNext()) {
            String dataName = it.next();
            DataSource ds = owner.resolveDataSource(dataName);
            if (ds != null) {
                mappings.put(dataName, ds);
            }
        }
        return mappings;
    }

    /**
     * Does variable replacement for dataSourceName
     * @param param String
     * @return String
     */
    public static String resolveDataSourceVariables(String param, BatchContext bc, Branch parent){
        // Input that StringUtil.hasContent rejects is returned as given.
        if (!StringUtil.hasContent(param)){
            return param;
        }

        Set<String> allColumnsAccessed = new TreeSet<>();
        // The TreeSet means each referenced column name is substituted once, in sorted order.
        VariableResolverUtil.getColumnsAccessed(param, allColumnsAccessed);

        String ret = param;
        if (allColumnsAccessed != null){
            Iterator<String> allColumnsIterator = allColumnsAccessed.iterator();
            while (allColumnsIterator.hasNext()){
                String columnName = allColumnsIterator.next();
                try {
                    // Each replacement works on the previous result, so all columns end up in one
                    // string; a name the BatchContext cannot resolve throws and its accessor stays
                    // as written.
                    ret = VariableResolverUtil.replaceColumnAccessorWithValue(ret, columnName, bc.getDataSourceValueAsString(columnName));
                } catch (DataSourceException e) {
                    // not a data source column name
                }
            }
        } else{
            return ret;
        }

        return ret;
    }
}
