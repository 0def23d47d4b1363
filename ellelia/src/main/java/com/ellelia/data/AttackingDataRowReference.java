package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.GuiConstants;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A reference to an attacking data row, including the tested parameter and
 * the type of data used for it.
 */
public class AttackingDataRowReference extends DataRowReference {

    /**
     * The version byte comes before the superclass fields in both writeExternal and readExternal.
     * The two orders must match.
     */
    private static final int VERSION = 1;
    private String testedParameter;
    private int dataType;

    public AttackingDataRowReference() {
    }

    public AttackingDataRowReference(int index, String dsName,
            String testedParameter, int dataType) {
        super(index, dsName);
        this.testedParameter = testedParameter;
        this.dataType = dataType;
    }

    public String getTestedParameter() {
        return testedParameter;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Two references are equal only if the base reference, the tested parameter (null-tolerant)
     * and the data type all match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AttackingDataRowReference) {
            AttackingDataRowReference ref = (AttackingDataRowReference) obj;
            if (!super.equals(obj)
                    || !StringUtil.equals(testedParameter, ref.testedParameter)
                    || dataType != ref.dataType) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getDisplayDescription() {
        String description = super.getDisplayDescription();
        String suffix = null;
        // 0, 1 and 2 are the success, failure and attack types set by
        // AttackingDataModel.setAttackAttributes.
        switch (dataType) {
        case DataSourceConstants.GOOD_DATA: {
            suffix = GuiConstants.get("success.values2");
            break;
        }
        case DataSourceConstants.BAD_DATA: {
            suffix = GuiConstants.get("failure.value");
            break;
        }
        case DataSourceConstants.ATTACK_DATA: {
            suffix = GuiConstants.get("attack.value");
            break;
        }
        default: {
            // only the success, failure and attack types are expected
            AppLogger.firewall("Unexpected type: "+dataType);
            break;
        }
        }
        // For an unknown type, the plain base description is returned without a type suffix.
        if (suffix != null) {
            Object [] args = {description, suffix};
            description = GuiConstants.get("row.number.test.type", args);
        }
        return description;
    }

    /**
     * If the field the user is looking for is one that was accessed within the
     * execution then record that it was used.
     */
    public boolean recordDataRetrieved(String columnName) {
        // A null tested parameter, which success rows have, counts every column as retrieved.
        // Otherwise only the tested column counts.
        if (testedParameter != null && !testedParameter.equals(columnName)) {
            return false;
        }
        return true;
    }

    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion();
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        // start with a switch so we can add more version in the future
        switch (version) {
        case 1:
            testedParameter = FileUtil.readUTF(in, "testedParameter"); //$NON-NLS-1$
            dataType = in.readInt("dataType"); //$NON-NLS-1$
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        FileUtil.writeUTF(out, testedParameter, "testedParameter"); //$NON-NLS-1$
        out.writeInt(dataType, "dataType"); //$NON-NLS-1$
    }

}
