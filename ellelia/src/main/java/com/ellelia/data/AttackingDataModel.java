package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This is the core model for logic needed to perform an attacking run. The idea
 * of an attacking data source is that the value of one column is known to be
 * good, while the value for other columns is known to be bad. For example a
 * login form, the user name is known to be good, and the password is known to
 * be incorrect. The model contains the data for good, bad and attack values.
 * When the user requests data for the run, the model will translate different
 * good and bad values into the final set of data values.
 */
public class AttackingDataModel implements RelocatableBranch {

    /**
     * The same version byte is written twice: once by writeOn before the class name, once more at
     * the start of writeExternal. readFrom and readExternal each check one of them.
     */
    private static final int VERSION = 1;
    public static final int DEFAULT_COLUMN_COUNT = 26;
    public static final int DEFAULT_ROW_COUNT = 16;

    private List<AttackingDataColumn> columns;
    SpreadsheetModel goodModel;
    SpreadsheetModel badModel;
    SpreadsheetModel attackModel;
    Branch parentBranch;
    String dataSourceName;
    String dataColumnName;
    boolean urlEncodeGoodValues;

    AttackingDataModel() {
        this(null);
    }

    AttackingDataModel(Branch parentBranch) {
        this(null, parentBranch);
    }

    /**
     * Each model starts at 16 rows by 26 columns. Only the good model allows a single empty row.
     */
    AttackingDataModel(Vector<String> columnNames, Branch parentBranch) {
        this.goodModel = new SpreadsheetModel(DEFAULT_ROW_COUNT,
                DEFAULT_COLUMN_COUNT);
        goodModel.setColumnIdentifiers(columnNames);
        goodModel.setAllowSingleEmptyRow(true);
        this.badModel = new SpreadsheetModel(DEFAULT_ROW_COUNT,
                DEFAULT_COLUMN_COUNT);
        badModel.setColumnIdentifiers(columnNames);
        this.attackModel = new SpreadsheetModel(DEFAULT_ROW_COUNT,
                DEFAULT_COLUMN_COUNT);
        attackModel.setColumnIdentifiers(columnNames);
        this.parentBranch = parentBranch;
        dataSourceName = SecuritySpreadsheet.STR_NONE;
    }

    /**
     * Each model receives its own clone of the name vector, so the three models never share one
     * Vector instance.
     */
    AttackingDataModel(Vector<String> goodValues, Vector<String> badData,
            Vector<String> attackData, Vector<String> columnNames,
            String dataSourceName, String dataColumnName, Branch parentBranch) {
        this.goodModel = new SpreadsheetModel(goodValues,
                (Vector) columnNames.clone());
        goodModel.setAllowSingleEmptyRow(true);
        this.badModel = new SpreadsheetModel(badData,
                (Vector) columnNames.clone());
        this.attackModel = new SpreadsheetModel(attackData,
                (Vector) columnNames.clone());
        this.parentBranch = parentBranch;
        this.dataSourceName = dataSourceName;
        this.dataColumnName = dataColumnName;
    }

    /**
     * Build the attack columns from the bad, good and attack values. We
     * construct the AttackingDataColumn from the corresponding column in the
     * attackModel and insert all of the success and failure values from this
     * and the other models associated with this model.
     */
    protected void constructAttackColumns() {
        // Rebuilt from scratch on every call. The column count comes from the good model alone, so
        // bad or attack columns beyond it are ignored.
        columns = new Vector<AttackingDataColumn>();
        Data goodData = goodModel.getData();
        Data badData = badModel.getData();
        Data attackData = attackModel.getData();
        for (int i = 0; i < goodModel.getData().getColumnCount(); i++) {
            AttackingDataColumn attackCol = new AttackingDataColumn(
                    goodModel.getColumnName(i));
            DataColumn col = goodData.getColumn(i);
            for (int j = 0; j < col.getRowCount(); j++) {
                String value;
                if (urlEncodeGoodValues) {
                    // Only success values are encoded; failure and attack values are always used
                    // as entered. The one-argument encode uses the platform default charset.
                    value = URLEncoder.encode(col.getValue(j));
                } else {
                    value = col.getValue(j);
                }
                attackCol.addSuccessValue(value);
            }
            // this field may be empty and no values are in the model
            if (badData.getColumnCount() > i) {
                col = badData.getColumn(i);
                for (int j = 0; j < col.getRowCount(); j++) {
                    attackCol.addFailureValue(col.getValue(j));
                }
            }
            // we may not add an attack value, in which case it is ignored
            if (attackData.getColumnCount() > i) {
                col = attackData.getColumn(i);
                for (int j = 0; j < col.getRowCount(); j++) {
                    attackCol.addAttackValue(col.getValue(j));
                }
            }
            columns.add(attackCol);
        }
    }

    public SpreadsheetModel getGoodModel() {
        return goodModel;
    }

    public SpreadsheetModel getBadModel() {
        return badModel;
    }

    public SpreadsheetModel getAttackModel() {
        return attackModel;
    }

    /**
     * Construct Data from the good, bad and attack spreadsheet models.
     */
    public Data getData() throws DataSourceException {
        // build the basic data model from the axis
        Data data = getDataFromColumnNames();
        // This must run first. Both loops below and setAttackAttributes read the columns list that
        // is built here.
        constructAttackColumns();

        // the success values in each column make the initial value of each
        // column
        // notice we need to include the number of rows in each column as the
        // count may be different.
        Iterator<AttackingDataColumn> it = columns.iterator();
        int i = 0;
        while (it.hasNext()) {
            AttackingDataColumn col = it.next();
            Iterator<String> it2 = col.getSuccessValues().iterator();
            int j = 0;
            while (it2.hasNext()) {
                data.putValue(it2.next(), j, i);
                j++;
            }
            i++;
        }

        // cycle over the columns and get the values to add
        it = columns.iterator();
        // Each column's non-success rows start at the current row count. The layout is therefore:
        // all good rows, then column 0's rows, then column 1's rows, and so on.
        int i1 = 0;
        while (it.hasNext()) {
            AttackingDataColumn col = it.next();
            addData(col, data, i1);
            i1++;
        }
        return data;
    }

    public Data getDataFromColumnNames() {
        Data data = new Data();
        for (int i = 0; i < goodModel.getData().getColumnCount(); i++) {
            data.addColumn(goodModel.getColumnName(i));
        }
        return data;
    }

    public AttackingDataModel copy() {
        // add a copy of the models and return the new one
        Vector<String> names = new Vector<String>();
        for (int i = 0; i < goodModel.getColumnCount(); i++) {
            names.add(goodModel.getColumnName(i));
        }
        // we need the correct number of columns, even if some are empty
        names.setSize(DEFAULT_COLUMN_COUNT);
        AttackingDataModel model = new AttackingDataModel((Vector) goodModel.copy()
                .getDataVector(), (Vector) badModel.copy().getDataVector(), (Vector) attackModel
                .copy().getDataVector(), (Vector) names.clone(),
                dataSourceName, dataColumnName, parentBranch);
        model.setUrlEncodeGoodValues(urlEncodeGoodValues);
        return model;
    }

    /**
     * Callers treat a null result as "no attack source" and skip those extra values.
     */
    protected DataSource getAttackDataSource() {
        DataSource source = (DataSource) BranchUtil.getBranch(parentBranch,
                DataSource.class);
        // get the data source that is capable of looking up values in other
        // sources, then resolve this name
        return source.getOwner().resolveDataSource(dataSourceName);
    }

    /**
     * When the attack mode is selected, a DataSource is selected. For columns
     * that need attacking, we try to grab values from the referenced data
     * source.
     */
    private void addData(AttackingDataColumn column, Data data, int col)
            throws DataSourceException {
        // build a list of the failure and attack values for this column
        int dataRowStart = data.getRowCount();
        // Within one column's block, the failure and attack values come before the attack-source
        // rows. setAttackAttributes counts rows in this same order.
        Vector<String> values = column.getNonSuccessValues();
        // add the attack values if the other data source is available
        DataSource dataSource = getAttackDataSource();
        if (dataSource != null) {
            for (int i = 0; i < dataSource.getRowCount(); i++) {
                values.add(dataSource.getValue(i, dataColumnName));
            }
        }

        for (int idx = 0; idx < values.size(); idx++) {
            int dataRow = dataRowStart + idx;
            // add the row for the current column
            // then add every success value for every other column
            for (int dataCol = 0; dataCol < columns.size(); dataCol++) {
                String value = null;
                if (dataCol == col) {
                    value = values.elementAt(idx);
                } else {
                    AttackingDataColumn successCol = columns
                            .get(dataCol);
                    // All other columns hold their first success value, so each row varies exactly
                    // one column.
                    value = successCol.getPrimarySuccessValue();
                }
                data.putValue(value, dataRow, dataCol);
            }
        }
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);

        out.writeByteVersion(VERSION);
        // The class name is written so that readFrom can instantiate the same concrete subclass.
        out.writeClassName();

        writeExternal(out);

        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        goodModel.writeOn(out);
        badModel.writeOn(out);
        attackModel.writeOn(out);
        FileUtil.writeUTF(out, dataSourceName, "dataSourceName"); //$NON-NLS-1$
        FileUtil.writeUTF(out, dataColumnName, "dataColumnName"); //$NON-NLS-1$
    }

    public static AttackingDataModel readFrom(SerializationInput in,
            Branch parentBranch) throws IOException, ClassNotFoundException {
        in.startClass();

        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }

        AttackingDataModel adm = null;
        try {
            Class<?> toolClass = Class.forName(in.readClassName());
            // The concrete class needs a no-argument constructor that this class can reach.
            adm = (AttackingDataModel) toolClass.newInstance();
        } catch (IllegalAccessException e1) {
            throw new WrappedIOException(e1);
        } catch (InstantiationException e2) {
            throw new WrappedIOException(e2);
        }
        adm.readExternal(in);
        // The parent branch is not in the stream and must be reattached here. urlEncodeGoodValues
        // is not written either, so it reads back as false.
        adm.setParentBranch(parentBranch);
        in.endClass();

        return adm;
    }

    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException {

        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        // start with a switch so we can add more version in the future
        switch (version) {
        case 1:
            goodModel = SpreadsheetModel.readFrom(in);
            badModel = SpreadsheetModel.readFrom(in);
            attackModel = SpreadsheetModel.readFrom(in);
            dataSourceName = FileUtil.readUTF(in, "dataSourceName"); //$NON-NLS-1$
            dataColumnName = FileUtil.readUTF(in, "dataColumnName"); //$NON-NLS-1$
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }

    public String getDataColumnName() {
        return dataColumnName;
    }

    public void setDataColumnName(String dataColumnName) {
        this.dataColumnName = dataColumnName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * The counting must follow the row layout from getData and addData. It needs columns, so
     * getData must already have run. Type 0 means success, 1 failure, 2 attack. Example: 3 good
     * rows, and column A has 2 failure values, 1 attack value and a 4-row attack source. Rows 3-4
     * are type 1, rows 5-9 are type 2, and column B starts at row 10.
     */
    public void setAttackAttributes(AttackingDataRow dataRow) {
        // find what rows within the result map to which values, we know
        // that within a single row partition, there will be one value per
        // column
        int goodRowCount = goodModel.getData().getRowCount();
        int row = dataRow.getIndex();
        int rowIdx = goodRowCount;
        String testedParameter = null;
        int dataType = DataSourceConstants.GOOD_DATA;
        // Rows inside the good block keep type 0 with no tested parameter. So do rows past the
        // last column's block.
        if (row >= goodRowCount) {
            Iterator<AttackingDataColumn> it = columns.iterator();
            while (it.hasNext()) {
                AttackingDataColumn col = it.next();
                // within the range of failure values for this column
                rowIdx += col.getFailureValues().size();
                if (row < rowIdx) {
                    testedParameter = col.getName();
                    dataType = DataSourceConstants.BAD_DATA;
                    break;
                }
                // similar for the attack values
                rowIdx += col.getAttackValues().size();
                DataSource attacker = getAttackDataSource();
                if (attacker != null) {
                    rowIdx += attacker.getRowCount();
                }
                if (row < rowIdx) {
                    testedParameter = col.getName();
                    dataType = DataSourceConstants.ATTACK_DATA;
                    break;
                }
            }
        }

        dataRow.setTestedParameter(testedParameter);
        dataRow.setDataType(dataType);
    }

    public boolean isUrlEncodeGoodValues() {
        return urlEncodeGoodValues;
    }

    public void setUrlEncodeGoodValues(boolean isEncoded) {
        urlEncodeGoodValues = isEncoded;
    }
    
    public void updateGoodTable(Vector<String> data, Vector<String> columnNames) {
        updateTable(goodModel, data, columnNames);
    }

    public void updateBadTable(Vector<String> data, Vector<String> columnNames) {
        updateTable(badModel, data, columnNames);
    }

    public void updateAttackTable(Vector<String> data, Vector<String> columnNames) {
        updateTable(attackModel, data, columnNames);
    }

    /**
     * If either argument is null, the model is left unchanged. The model is grown to at least 16
     * rows and 26 columns, but it is never shrunk below them.
     */
    private void updateTable(SpreadsheetModel model, Vector<String> data, Vector<String> columnNames) {
        if (data == null || columnNames == null) {
            return;
        }
        model.setDataVector((Vector) data, columnNames);
        if (data.size() < AttackingDataModel.DEFAULT_ROW_COUNT) {
            model.setRowCount(AttackingDataModel.DEFAULT_ROW_COUNT);
        }
        if (columnNames.size() < AttackingDataModel.DEFAULT_COLUMN_COUNT) {
            model.setColumnCount(AttackingDataModel.DEFAULT_COLUMN_COUNT);
        }
    }
}
