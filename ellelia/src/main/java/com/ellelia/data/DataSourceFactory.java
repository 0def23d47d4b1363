package com.ellelia.data;

import com.ellelia.db.DbAccount;
import com.ellelia.gui.GuiConstants;
import com.ellelia.util.Branch;

import java.util.TreeMap;

/**
 * Creates DataSource instances with default DataSourceImpl instances.
 */
public class DataSourceFactory implements DataSourceTypeConstants {

    private static final String STR_UNTITLED = GuiConstants.get("untitled");

    /**
     * @param dataSourceType a String used to indicate a particular type of DataSourceImpl.
     * @param dataSourceOwner the owner of the new DataSource; if it is a Branch it
     *        becomes the parent branch of the DataSource.
     * @return the created DataSource; its implementation is left unset for an unknown type.
     */
    public static DataSource create(String dataSourceType, DataSourceOwner dataSourceOwner) {
        DataSource dataSource = new DataSource(STR_UNTITLED);

        // Only a Branch owner becomes the parent branch; any other owner leaves the parent branch
        // unset.
        if (dataSourceOwner instanceof Branch) {
            Branch scenario = (Branch)dataSourceOwner;
            dataSource.setParentBranch(scenario);
        }

        // A null or unknown type matches none of these branches, so the DataSource is returned
        // with no implementation set.
        if (TABLE.equals(dataSourceType)) {
            dataSource.setImpl(new TableDataSourceImpl(new SpreadsheetModel()));
        }
        else if (DB.equals(dataSourceType)) {
            DbAccount account = new DbAccount(dataSource);
            dataSource.setImpl(new DbDataSourceImpl(account, dataSource));
        }
        else if (EXCEL.equals(dataSourceType)) {
            dataSource.setImpl(new ExcelDataSourceImpl(null, STR_UNTITLED, new ExcelWorkbookData()));
        }
        else if (FILE.equals(dataSourceType)) {
            // The model is 100 rows by 4 columns, and the four column names below go in order:
            // contents, name, size, path.
            SpreadsheetModel model = new SpreadsheetModel(SpreadsheetModel.DEFAULT_ROW_COUNT, 4);

            model.setColumnName(0, FileSpreadsheet.STR_FILE_CONTENTS);
            model.setColumnName(1, FileSpreadsheet.STR_FILE_NAME);
            model.setColumnName(2, FileSpreadsheet.STR_FILE_SIZE);
            model.setColumnName(3, FileSpreadsheet.STR_FILE_PATH);

            dataSource.setImpl(new FileDataSourceImpl(model, "", dataSource));
        }
        else if (SECURITY.equals(dataSourceType)) {
            AttackingDataModel model = new AttackingDataModel(dataSource);
            dataSource.setImpl(new AttackingDataSourceImpl(model));
        }
        else if(WRITABLE.equals(dataSourceType)) {
        	WritableSpreadsheet spreadsheet = new WritableSpreadsheet();
        	dataSource.setImpl(new WritableDataSourceImpl(spreadsheet));
        }
        else if (AGGREGATE.equals(dataSourceType)) {
            // An aggregate starts with an empty map of sub data sources and is given the owner
            // itself rather than the parent branch.
            TreeMap subDataSources = new TreeMap();
            AggregateDataSourceImpl impl =
                new AggregateDataSourceImpl(subDataSources, dataSourceOwner);
            dataSource.setImpl(impl);
        }
        return dataSource;
    }
}
