package com.ellelia.data;

/**
 * A row in an attacking data source that records the tested parameter and
 * the type of data used for it.
 */
public class AttackingDataRow extends DataRow {

    private String testedParameter;
    private int dataType;

    /**
     * The index is zero-based here.
     */
    public AttackingDataRow(DataSource source, int index) {
        super(source, index);
    }

    public String getTestedParameter() {
        return testedParameter;
    }

    protected void setTestedParameter(String value) {
        this.testedParameter = value;
    }

    public int getDataType() {
        return dataType;
    }

    protected void setDataType(int type) {
        this.dataType = type;
    }

    public DataRowReference createReference() {
        // The reference stores index + 1, one more than this row's zero-based index.
        return new AttackingDataRowReference(index + 1, source.getName(),
                testedParameter, dataType);
    }
}
