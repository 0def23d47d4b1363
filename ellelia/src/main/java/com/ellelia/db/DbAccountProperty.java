/*
 * Wraps a DbAccount as a Property so it can be shown and serialized alongside other properties.
 * The account gets this property as its parent branch, and its data control is a DbAccountPanel
 * without a name field, held permanently disabled for display. Serialization writes this class's
 * version byte, then the superclass fields, then the account, and reading follows the same order.
 */
package com.ellelia.db;

import com.ellelia.property.Property;
import com.ellelia.property.PropertyType;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.awt.Component;
import java.io.IOException;

public class DbAccountProperty extends Property {

    private static final int VERSION = 1;

    private static final PropertyType TYPE = new DbAccountPropertyType();

    private DbAccount dbAccount = new DbAccount(this);

    public DbAccountProperty() {
        this(""); //$NON-NLS-1$
    }

    public DbAccountProperty(String name) {
        super(TYPE, name);
    }

    @Override
    public Component createDataControl() {
        DbAccountPanel comp = new DbAccountPanel(dbAccount, false);
        // Disabling first and then setting keepDisabled means later setEnabled(true) calls from
        // containers leave the panel read-only.
        comp.setEnabled(false);
        comp.setKeepDisabled(true);
        return comp;
    }

    /**
     * By default this returns a control from the current type. Subclasses can
     * override to provide an alternative representation.
     */
    public Component createControl() {
        return getType().createControl(this);
    }

    public Object getDataObject() {
        return dbAccount;
    }

    public void setDataObject(Object propertyData) {
        boolean valid = false;
        if (propertyData == null) {
            // Null gives a fresh account whose parent branch is null, because the no-argument
            // constructor is used; any non-DbAccount value is logged and leaves the current
            // account unchanged.
            dbAccount = new DbAccount();
            valid = true;
        } else {
            if (propertyData instanceof DbAccount) {
                dbAccount = (DbAccount) propertyData;
                valid = true;
            }
        }
        if (!valid) {
            AppLogger.firewall("Attempted to set " //$NON-NLS-1$
                    + Util.debugString(propertyData) + " as data for " //$NON-NLS-1$
                    + Util.debugString(this));
        }
    }

    public DbAccount getDbAccount() {
        return dbAccount;
    }

    public void setDbAccount(DbAccount dbAccount) {
        this.dbAccount = dbAccount;
    }

    @Override
    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion();

        // Only version 1 is accepted; anything else fails before the superclass fields are read.
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);

        switch (version) {
        case 1:
            // The account is rebuilt with this property as its parent branch, replacing the one
            // created at construction.
            dbAccount = DbAccount.readFrom(in, this);
            // note - fall through
        }
    }

    @Override
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);

        dbAccount.writeOn(out);
    }
}
