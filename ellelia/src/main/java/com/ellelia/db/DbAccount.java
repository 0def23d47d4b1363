package com.ellelia.db;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.GuiConstants;
import com.ellelia.net.ConnectionSettings;
import com.ellelia.tcm.TCMLocation;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Corresponds to a database account. Provides methods for
 * storing and retrieving a base URL, username, and password for the account.
 * It also contains a vector of {@link DbTable}.
 */
public class DbAccount implements RelocatableBranch {

    private static final int VERSION = 8;

    private static final String STR_ANONYMOUS = GuiConstants.get("anonymous");

    private static final String NL_VERSION_NUMBER = "1";

    private static final String NL_VERSION = "version";
    private static final String NL_DRIVER = "driver";
    private static final String NL_URL = "url";
    private static final String NL_USERNAME = "username";
    private static final String NL_PASSWORD = "password";
    private static final String NL_CLOSE_CONNECTION = "close.connection";

    private static final String NL_EMPTY = "";
    private static final String NL_EQUAL = "=";
    private static final String NL_NEWLINE = "\n";

    private String name;

    private final Vector<DbTable> tables = new Vector<DbTable>();

    private boolean useImport;

    private final transient DbConfigSettings imported = new DbConfigSettings();

    private DbConfigSettings local = new DbConfigSettings();

    /**
     * The properties file to use for configuration.
     */
    private RelativeLocation propertiesFile;

    /**
     * The parent branch.
     */
    private transient Branch parentBranch;

    /**
     * Holds the initial query read from serialization versions before 8.
     */
    private String oldSerializedQuery = NL_EMPTY;

    /**
     * Empty constructor for use with serializing.
     */
    public DbAccount() {
        this(null);
    }

    /**
     * Constructor that allows setting the parent branch.
     */
    public DbAccount(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }

    public static DbAccount readFrom(SerializationInput in, Branch parentBranch)
            throws IOException, ClassNotFoundException {
        in.startClass();
        int v = in.readByteVersion();

        if (v != 1) {
            throw new UnsupportedVersion(v);
        }
        DbAccount account = new DbAccount(parentBranch);
        account.readExternal(in);
        in.endClass();
        return account;
    }

    protected void readExternal(SerializationInput in) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion();

        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        tables.clear();

        switch (version) {
        case 8:
        case 7:
            boolean usePropertiesFile = in.readBoolean("propertiesFile"); //$NON-NLS-1$
            if (usePropertiesFile) {
                propertiesFile = RelativeLocation.readFrom(in, this);
                attemptLoadProperties();
            }
            useImport = in.readBoolean("useImport"); //$NON-NLS-1$
            local = (DbConfigSettings) ConnectionSettings.readFrom(in);
            // note - fall through
        case 6:
            if (version < 7) {
                local.setCloseConnection(in.readBoolean("closeConnection")); //$NON-NLS-1$
            }
            // note - fall through

        case 5:
            if (version < 8) {
                int size = in.readInt("sqlQueriesSize"); //$NON-NLS-1$
                for (int i = 0; i < size; ++i) {
                    FileUtil.readUTF(in, "sqlQuery"); //$NON-NLS-1$
                }
            }
            // note - fall through
        case 4:
            if (version < 8) {
                // tracks the original query text (used for individual tables).
                oldSerializedQuery = FileUtil.readUTF(in, "query"); //$NON-NLS-1$
                if (oldSerializedQuery == null) {
                    oldSerializedQuery = NL_EMPTY;
                }
            }
            // note - fall through

        case 3:
            int ct = in.readInt("tablesSize"); //$NON-NLS-1$
            while (ct > 0) {
                tables.add(DbTable.readFrom(in));
                --ct;
            }
            // note - fall through

        case 2:
            name = FileUtil.readUTF(in, "name"); //$NON-NLS-1$
            // note - fall through
        case 1:
            break;
        }
        if (version < 7) {
            local.setDriver(in.readEncryptedString("driver")); //$NON-NLS-1$
            local.setUrl(in.readEncryptedString("url")); //$NON-NLS-1$
            local.setUsername(in.readEncryptedString("username")); //$NON-NLS-1$
            local.setPassword(in.readEncryptedString("password")); //$NON-NLS-1$
        }
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(1);

        writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);

        out.writeBoolean(propertiesFile != null, "propertiesFile"); //$NON-NLS-1$
        if (propertiesFile != null) {
            propertiesFile.writeOn(out);
        }
        out.writeBoolean(useImport, "useImport"); //$NON-NLS-1$
        local.writeOn(out);

        out.writeInt(tables.size(), "tablesSize"); //$NON-NLS-1$
        Iterator<DbTable> it = tables.iterator();
        while (it.hasNext()) {
            DbTable table = it.next();
            table.writeOn(out);
        }
        FileUtil.writeUTF(out, name, "name"); //$NON-NLS-1$
    }

    /**
     * Return the original query text (used for individual tables).
     *
     * @return the query text, or NL_EMPTY if initial query
     *         text was never serialized.
     */
    public String getOldSerializedQuery() {
        return (oldSerializedQuery != null) ? oldSerializedQuery : NL_EMPTY;
    }

    /**
     * Returns the parentBranch.
     */
    public Branch getParentBranch() {
        return parentBranch;
    }

    /**
     * Sets the parent branch.
     */
    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }

    public String toString() {
        String ret = STR_ANONYMOUS;
        if (name != null) {
            ret = name;
        } else {
            if (useImport && imported.getUrl() != null) {
                ret = imported.getUrl();
            } else if (local.getUrl() != null) {
                ret = local.getUrl();
            }
        }
        return ret;
    }

    /**
     * Returns the name of the account.
     *
     * @return The name of the account. Can be <code>null</code> if none was
     *         supplied with {@link #setName(String)}
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the database driver to use.
     *
     * @return The database driver to use for this account. Can be
     *         <code>null</code> if none was supplied with
     *         {@link #setDriver(String)}
     */
    public String getDriver() {
        String ret = useImport ? imported.getDriver() : local.getDriver();
        if (ret != null) {
            ret = ret.trim();
        }
        return ret;
    }

    /**
     * Returns the base URL to use with this account.
     *
     * @return The base URL for this account. Can be <code>null</code> if none
     *         was supplied with {@link #setURL(String)}
     */
    public String getURL() {
        return useImport ? imported.getUrl() : local.getUrl();
    }

    /**
     * Returns the username to use with this account.
     *
     * @return The username for this account. Can be <code>null</code> if none
     *         was supplied with {@link #setUsername(String)}
     */
    public String getUsername() {
        return useImport ? imported.getUsername() : local.getUsername();
    }

    /**
     * Returns the password to use with this account.
     *
     * @return The password for this account. Can be <code>null</code> if none
     *         was supplied with {@link #setPassword(String)}
     */
    public String getPassword() {
        return useImport ? imported.getPassword() : local.getPassword();
    }

    /**
     * Sets the name of the account.
     *
     * @param name The name of the account. Can be <code>null</code>
     */
    public void setName(String name) {
        if (name != null) {
            name = name.trim();
            if (name.length() == 0) {
                name = null;
            }
        }
        this.name = name;
    }

    /**
     * Sets the database driver to use for this account.
     *
     * @param driver The database driver to use for this account. Can be
     *            <code>null</code>
     */
    public void setDriver(String driver) {
        local.setDriver(driver);
    }

    /**
     * Sets the base URL to use for this account.
     *
     * @param url The base URL for this account. Can be <code>null</code>
     */
    public void setURL(String url) {
        local.setUrl(url);
    }

    /**
     * Sets the username to use with this account.
     *
     * @param username The username for this account. Can be <code>null</code>
     */
    public void setUsername(String username) {
        local.setUsername(username);
    }

    /**
     * Sets the password to use with this account.
     *
     * @param password The password for this account. Can be <code>null</code>
     */
    public void setPassword(String password) {
        local.setPassword(password);
    }

    /**
     * Removes all references for DbTables for this account.
     */
    public void clear() {
        tables.clear();
    }

    /**
     * Adds a DbTable to this account.
     *
     * @param table The DbTable to add.
     */
    public void add(DbTable table) {
        tables.add(table);
    }

    /**
     * Removes the reference to this table from the account.
     *
     * @param table the table to remove.
     */
    public void remove(DbTable table) {
        tables.remove(table);
    }

    /**
     * Returns the vector of DbTables associated with this account.
     *
     * @return the vector of DbTables associated with this account
     */
    public Vector<DbTable> getTables() {
        return tables;
    }

    /**
     * Returns true if this account is ready to use.
     *
     * @return <code>true</code> if the account is ready; otherwise
     *         <code>false</code> if not enough information has been input
     */
    public boolean isReady() {
        if (StringUtil.hasContent(getDriver())
                && StringUtil.hasContent(getURL())) {
            return true;
        }
        return false;
    }

    /**
     * Returns <code>true</code> if this account has identical name, imported
     * and local settings.
     */
    public boolean equals(DbAccount account) {
        if (account == null) {
            return false;
        }
        if (StringUtil.equals(name, account.name)
                && Util.equals(imported, account.imported)
                && Util.equals(local, account.local)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the close connection when complete flag.
     */
    public boolean getCloseConnection() {
        return useImport ? imported.getCloseConnection() : local
                .getCloseConnection();
    }

    /**
     * Set the close connection when complete flag.
     */
    public void setCloseConnection(boolean closeConnection) {
        this.local.setCloseConnection(closeConnection);
    }

    /**
     * Get whether we're to use the F/N/U/P in the properties file OR our local
     * values.
     */
    public boolean getUseImport() {
        return useImport;
    }

    /**
     * Set whether we're to use the F/N/U/P in the properties file OR our local
     * values.
     */
    public void setUseImport(boolean useImport) {
        this.useImport = useImport;
    }

    /**
     * Update the config file we'll use to get F,N,U,P
     */
    public void setPropertiesFile(RelativeLocation propertiesFile) {
        if (propertiesFile != null && isValidLocation(propertiesFile)) {
            this.propertiesFile = propertiesFile;
            try {
                attemptLoadProperties();
            } catch (IOException ex) {
                // Load failures are not propagated; the location was already
                // validated.
                propertiesFile = null;
            }
        } else if (propertiesFile == null) {
            this.propertiesFile = null;
            attemptPopulateProperties(new Properties());
        }
    }

    private boolean isValidLocation(RelativeLocation propertiesFile) {
        boolean ret = false;
        BaseLocation baseLocation = propertiesFile.getFile();
        if (baseLocation instanceof BaseFile) {
            File file = ((BaseFile) baseLocation).getFile();
            ret = file.exists() && !file.isDirectory();
        } else if (baseLocation instanceof TCMLocation) {
            ret = ((TCMLocation) baseLocation).exists();
        }
        return ret;
    }

    /**
     * Saves the account properties into the specified file.
     *
     * @param file The file to save to.
     */
    public void attemptSaveProperties(File file) throws IOException {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(NL_VERSION + NL_EQUAL + NL_VERSION_NUMBER + NL_NEWLINE);
            bw.write(NL_DRIVER + NL_EQUAL + local.getDriver() + NL_NEWLINE);
            bw.write(NL_URL + NL_EQUAL + local.getUrl() + NL_NEWLINE);
            bw.write(NL_USERNAME + NL_EQUAL + local.getUsername() + NL_NEWLINE);
            bw.write(NL_PASSWORD + NL_EQUAL + Base64.encode(local.getPassword())
                    + NL_NEWLINE);
            bw.write(NL_CLOSE_CONNECTION + NL_EQUAL
                    + local.getCloseConnection() + NL_NEWLINE);
        } catch (FileNotFoundException ex) {
            AppLogger.logException(ex);
            throw ex;
        } catch (IOException ex) {
            AppLogger.logException(ex);
            throw ex;
        } finally {
            if (bw != null) {
                bw.close();
            }
        }
    }

    /**
     * Loads the account properties from the properties file.
     *
     * @throws IOException
     */
    protected void attemptLoadProperties() throws IOException {
        if (propertiesFile != null) {
            InputStream is = null;
            Properties props = new Properties();
            try {
                is = propertiesFile.getFile().openInputStream();
                props.load(is);
                attemptPopulateProperties(props);
            } catch (FileNotFoundException ex) {
                AppLogger.logException(ex);
            } catch (IOException ex) {
                AppLogger.logException(ex);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * Returns whether the properties were written in the versioned style of
     * {@link #attemptSaveProperties(File)}, which stores the password Base64
     * encoded.
     */
    private boolean isEncodedReader(Properties props) {
        if (props.getProperty(NL_VERSION) != null
                && props.getProperty(NL_VERSION).equals(NL_VERSION_NUMBER)) {
            return true;
        }
        return false;
    }

    private void attemptPopulateProperties(Properties props) {
        IDbAccountPropertyReader reader = DbAccountPropertyReaderFactory
                .createReader(imported, props, isEncodedReader(props));
        reader.read();
    }

    public RelativeLocation getPropertiesFile() {
        return propertiesFile;
    }

    public DbConfigSettings getLocalDbConfigSettings() {
        return local;
    }

    public DbConfigSettings getImportedDbConfigSettings() {
        return imported;
    }
}
