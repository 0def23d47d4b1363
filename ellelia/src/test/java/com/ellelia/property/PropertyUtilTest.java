package com.ellelia.property;

import java.util.Vector;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceFactory;
import com.ellelia.data.DbDataSourceImpl;
import com.ellelia.db.DbAccountProperty;
import com.ellelia.db.DbAccountPropertyType;

import junit.framework.TestCase;

public class PropertyUtilTest extends TestCase {

    public void testUserSwitchedToSharedReadsTheSharedAccount() {
        PropertyOwnerImpl owner = new PropertyOwnerImpl();
        DbAccountProperty shared = new DbAccountProperty("accounts");
        owner.addProperty(shared);

        DataSource source = DataSourceFactory.create(DataSourceFactory.DB, null);
        source.setParentBranch(owner);
        final DbDataSourceImpl user = (DbDataSourceImpl)source.getImpl();
        final Vector<Object> users = new Vector<Object>();
        users.add("not a user");
        users.add(user);
        PropertyUserProvider provider = new PropertyUserProvider() {
            public Vector<?> getPropertyUsers() {
                return users;
            }
        };

        assertSame(user, PropertyUtil.getPropertyUser(provider, new DbAccountPropertyType()));
        assertNotSame(shared.getDbAccount(), user.getSelectedDbAccount());
        PropertyUtil.setToSharedProperty(provider, "accounts", new DbAccountPropertyType(), false);
        assertEquals(PropertyUser.USE_SHARED, user.getShareMode());
        assertTrue(PropertyUtil.usesProperty("accounts", provider));
        assertSame(shared.getDbAccount(), user.getSelectedDbAccount());
    }
}
