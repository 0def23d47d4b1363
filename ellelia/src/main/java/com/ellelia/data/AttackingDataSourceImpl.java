package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

/**
 * A data source representing the security testing data set. The result of
 * this DataSource is a Data object which has the relevant columns, and for
 * each column the initial value will be the success value, and then enough
 * new rows are added to ensure the success value is tried for each of the
 * other columns.
 */
public class AttackingDataSourceImpl extends DataSourceImpl {

    private static final int VERSION = 1;

    private AttackingDataModel model;

    AttackingDataSourceImpl() {
    }

    AttackingDataSourceImpl(AttackingDataModel adm) {
        this.model = adm;
        // Until readData runs, the data has the columns but no rows.
        data = model.getDataFromColumnNames();
    }

    public DataSourceImpl createCopy() {
        // The copy shares this model instance rather than copying it.
        return new AttackingDataSourceImpl(model);
    }

    public String getType() {
        return DataSourceControl.SECURITY;
    }

    protected Data readData(RowSpecifier specifier) throws DataSourceException {
        // The specifier is ignored; the whole data set is rebuilt from the model on every read.
        data = model.getData();
        return data;
    }

    protected boolean allowTransfer() {
        return true;
    }

    public AttackingDataModel getModel() {
        return model;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        model.writeOn(out);
    }

    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion();

        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        // start with a switch so we can add more version in the future
        switch (version) {
        case 1:
            // parentBranch comes from the superclass state, so super.readExternal must run first.
            model = AttackingDataModel.readFrom(in, parentBranch);
            // Building the data here also builds the model's columns, which createDataRow needs.
            data = model.getData();
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Since we sometimes access other data sources for our values, return that
     * here so that when rows are accessed, the correct number of columns can be
     * read.
     */
    protected Collection getPrimitiveDataSources() {
        Vector sources = new Vector();
        DataSource source = model.getAttackDataSource();
        if (source != null) {
            sources.add(source);
        }
        return sources;
    }

    protected boolean enableRowPanel() {
        return false;
    }

    protected DataRow createDataRow(DataSource source, int row) {
        // set the attacking attributes on the row so that during error
        // callbacks, the user can see if the error occured on an attacked value
        // or not
        AttackingDataRow dataRow = new AttackingDataRow(source, row);
        // This relies on the model's columns from an earlier getData call.
        model.setAttackAttributes(dataRow);
        return dataRow;
    }
}
