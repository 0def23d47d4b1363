package com.ellelia.db;

import com.ellelia.api.SQLUtil;
import com.ellelia.file.BaseFile;
import com.ellelia.util.RelativeLocation;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Database account file, JDBC connection and query-to-XML jobs, on H2 in memory.
 */
public class DbJobsTest extends TestCase {
    private static final String URL = "jdbc:h2:mem:dbjobs;DB_CLOSE_DELAY=-1";

    public void testAccountFileExportAndImport() throws Exception {
        DbAccount account = new DbAccount();
        account.setDriver("org.h2.Driver");
        account.setURL(URL);
        account.setUsername("sa");
        account.setPassword("secret");
        File file = File.createTempFile("account", ".properties");
        account.attemptSaveProperties(file);
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(file);
        saved.load(in);
        in.close();
        assertEquals("1", saved.getProperty("version"));
        assertFalse("secret".equals(saved.getProperty("password")));

        DbAccount imported = new DbAccount();
        imported.setUseImport(true);
        imported.setPropertiesFile(new RelativeLocation(new BaseFile(file), null));
        DbConfigSettings settings = imported.getImportedDbConfigSettings();
        assertEquals("org.h2.Driver", settings.getDriver());
        assertEquals(URL, settings.getUrl());
        assertEquals("secret", settings.getPassword());
        assertTrue(imported.isReady());
    }

    public void testConnectionAndBadDriver() throws Exception {
        Connection c = AppJdbcConnectionFactory.getJDBCConnection("org.h2.Driver", URL, "sa", "");
        assertEquals("H2", c.getMetaData().getDatabaseProductName());
        c.close();
        try {
            AppJdbcConnectionFactory.getJDBCConnection("no.such.Driver", URL, "sa", "");
            fail("no such driver");
        } catch (SQLException e) {
            assertEquals("08001", e.getSQLState());
        }
    }

    public void testQueryToXml() throws Exception {
        Connection c = SQLUtil.getConnection("org.h2.Driver", URL, "sa", "");
        c.createStatement().execute("create table part(name varchar(9), qty int)");
        c.createStatement().execute("insert into part values ('bolt', 40)");
        String xml = SQLUtil.toXML(c.createStatement().executeQuery("select name, qty from part"));
        assertEquals("<ResultSet>\n <Result name=\"bolt\" qty=\"40\"/>\n</ResultSet>", xml.trim());
        c.close();
    }
}
