/*
 * Reads table data from a database by running a SQL query over JDBC and filling a Data object with
 * column names and cell strings. The account comes from the local DbAccount field or, in shared
 * mode, from a named property on a PropertyOwner branch found through BranchUtil.
 * getSelectedDbAccount chooses between the two, and readData resolves variables in the query
 * before it picks a connection provider. writeExternal and readExternal must keep the same field
 * order: version, base state, query, share mode, property name, account, then column names.
 */
package com.ellelia.data;

import com.ellelia.db.DBConnectionProvider;
import com.ellelia.db.DbAccount;
import com.ellelia.db.DbAccountConnectionProvider;
import com.ellelia.db.DbAccountPropertyType;
import com.ellelia.db.VariableDbConnectionProvider;
import com.ellelia.db.util.SQLUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.property.Property;
import com.ellelia.property.PropertyOwner;
import com.ellelia.property.PropertyType;
import com.ellelia.property.PropertyUser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.VariableResolver;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class DbDataSourceImpl extends DataSourceImpl implements Branch, PropertyUser
{
  private static final String NL_DRIVER = "Driver";
  private static final String NL_URL = "URL";
  private static final String NL_QUERY = "Query";

  private static final String STR_CLASS_NOT_FOUND_ERROR_MESSAGE =
    DataConstants.get("class.files.not.found.for.db");

  /**
   * Format version written first by writeExternal; readExternal accepts every value from 1 up to
   * this one.
   */
  private static final int VERSION = 3;

  private String query;

  /**
   * USE_LOCAL selects the account field; any other value makes getSelectedDbAccount look up the
   * property named by propertyName.
   */
  private int shareMode;
  /**
   * Kept non-null by setPropertyName, so usesProperty and propertyNameChanged compare against ""
   * rather than null.
   */
  private String propertyName = "";
  private DbAccount account;

  /**
   * Leaves account and query unset until readExternal assigns them.
   */
  DbDataSourceImpl()
  {
  }

  DbDataSourceImpl(DbAccount account, Branch parent)
  {
    this.account = account;
    shareMode = USE_LOCAL;
    parentBranch = parent;
  }

  /**
   * @see DataSourceImpl#createCopy()
   */
  public DataSourceImpl createCopy()
  {
    // The copy holds the same DbAccount and parent branch instances; only query, share mode and
    // property name are set on it.
    DbDataSourceImpl newImpl = new DbDataSourceImpl(account, parentBranch);
    newImpl.setQuery(query);
    newImpl.setShareMode(shareMode);
    newImpl.setPropertyName(propertyName);
    return newImpl;
  }

  /**
   * @see Branch#getParentBranch()
   */
  public Branch getParentBranch()
  {
    return parentBranch;
  }

  public DbAccount getAccount ()
  {
    return account;
  }

  public String getType()
  {
    return DataSourceControl.DB;
  }

  public String getQuery()
  {
    return query != null ? query : "";
  }

  public void setQuery(String query)
  {
    this.query = query;
  }

  public boolean isReady()
  {
    DbAccount dbAccount = getSelectedDbAccount();

    // In shared mode getSelectedDbAccount can switch this source back to local mode as a side
    // effect.
    if (!super.isReady() || dbAccount == null || !dbAccount.isReady())
      return false;
    else
      return true;
  }

  protected Data readData(RowSpecifier specifier) throws DataSourceException
  {
    DbAccount dbAccount = getSelectedDbAccount();
    // The result is kept in the data field, whose column names writeExternal later saves.
    data = readData(query, dbAccount, specifier, parentBranch);
    return data;
  }

  public DbAccount getSelectedDbAccount()
  {
    DbAccount dbAccount;
    if (shareMode == USE_LOCAL)
    {
      dbAccount = account;
    }
    else
    {
      dbAccount = getSharedDbAccount();
    }
    return dbAccount;
  }
  
  protected static Data readData(String query, DbAccount account, RowSpecifier specifier, Branch parentBranch) throws DataSourceException
  {
    Data ret = null;

    // Variables are resolved only when a VariableResolver branch is found; on a ParseException the
    // query stays unresolved and reading goes on.
    VariableResolver resolver = (VariableResolver) BranchUtil.getBranch(parentBranch, VariableResolver.class);
    DBConnectionProvider provider = null;
    if (resolver != null)
    {
      try
      {
        query= VariableResolverUtil.resolve(query, resolver, parentBranch);
      }
      catch (ParseException pe)
      {
        AppLogger.logException(pe);
      }
      provider = new VariableDbConnectionProvider(account, resolver, parentBranch);
    }
    else
    {
        provider = new DbAccountConnectionProvider(account);
    }

    // A null or blank query returns null rather than an empty Data, so callers must handle null.
    if (StringUtil.hasContent(query))
    {
      ret = readData(provider, query, specifier);
    }
    return ret;
  } 
     
  /**
 * Get database data.
 */
private static Data readData(DBConnectionProvider connectionProvider, String query, RowSpecifier specifier) throws DataSourceException
  {
    Data data = new Data();

    Connection connection = null;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      connection = connectionProvider.getConnection();
      // A scroll-insensitive statement allows rs.absolute to skip straight to the first requested
      // row.
      stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      rs = stmt.executeQuery(query);
      ResultSetMetaData metaData = rs.getMetaData();

      // column headers
      int numCols = metaData.getColumnCount();
      // When an encoding is set, each name and value is turned into bytes with the platform
      // default charset and decoded again with this encoding; an unknown encoding name raises
      // UnsupportedEncodingException, which is caught below.
      String encoding = PreferencesDependentUtil.getPreferencesEncoding(false);
      // JDBC columns are 1-based, while Data columns are stored at col - 1.
      for(int col = 1; col < numCols + 1; col++)
      {
        String columnName = metaData.getColumnName(col);
        if (encoding!=null && columnName != null)
            columnName = new String(columnName.getBytes(), encoding);
        data.addColumn(columnName);
      }

      // data for columns
      int firstRow = specifier.getFirstRow();
      int lastRow = specifier.getLastRow();
      // absolute(firstRow) leaves the cursor on that row, so the first rs.next() reads the row
      // after it. For example, firstRow 2 and lastRow 4 read the 3rd, 4th and 5th result rows,
      // three rows in all.
      if (!specifier.getUseAllRows() && firstRow != 0) {
        rs.absolute(firstRow);
      }
      int rowsRead;
      int rowsToRead;
      // With all rows selected, reading stops only at the end of the results; otherwise it stops
      // after rowsToRead rows or earlier. Rows are always stored from index 0.
      for(rowsRead = 0, rowsToRead = lastRow - firstRow + 1;
          (specifier.getUseAllRows() || rowsRead < rowsToRead) && rs.next(); rowsRead++)
      {
        for(int col = 1; col < numCols + 1; col++)
        {
          String value = SQLUtil.getString(rs, col);
          if (encoding!=null && value != null)
            value = new String(value.getBytes(), encoding);
          data.putValue(value, rowsRead, col - 1);
        }
      }
    }
    catch (UnsupportedEncodingException uee)
    {
      throw new DataSourceException(Util.getMessage(uee));
    }
    catch (SQLException se)
    {
      throw new DataSourceException(Util.getMessage(se));
    }
    catch (ClassNotFoundException fe)
    {
      // Reported with a fixed localized message instead of the exception text.
      throw new DataSourceException(STR_CLASS_NOT_FOUND_ERROR_MESSAGE);
    }
    finally
    {
      // Resources close in reverse order, and each failure is only logged so that the remaining
      // closes still run.
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException se)
        {
          AppLogger.logException(se);
        }
      }
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException se)
        {
          AppLogger.logException(se);
        }
      }
      if (connection != null)
      {
       try
        {
          connection.close();
        }
        catch (SQLException se)
        {
          AppLogger.logException(se);
        }
      }
    }

    return data;
  }

  public void writeExternal(SerializationOutput out) throws IOException
  {
    // The version goes first so readExternal can choose which fields to expect.
    out.writeByteVersion(VERSION);

    super.writeExternal(out);

    FileUtil.writeUTF(out, query, "query");
    out.writeInt(shareMode, "shareMode");
    out.writeUTF(propertyName, "propertyName");

    // Requires a non-null account.
    account.writeOn(out);

    writeColumnNames(data, out);
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);

    super.readExternal(in);

    // Cases fall through: version 3 reads the query and then the share fields, version 2 reads
    // only the share fields, and version 1 keeps the current values of both.
    switch (version)
    {
    case 3:
      query = FileUtil.readUTF(in, "query");
      if (query == null)
        query = "";
    case 2:
      shareMode = in.readInt("shareMode");
      propertyName = in.readUTF("propertyName");
    case 1:
      break;
    default:
      throw new UnsupportedVersion(version);
    }

    // Read after the version-specific fields to match writeExternal; this source is passed in as
    // context.
    account = DbAccount.readFrom(in, this);

    // versions before 3 stored the query inside the serialized account
    if (version < 3)
    {
      // Versions 1 and 2 kept the query inside the account, so it is taken from there.
      query = account.getOldSerializedQuery();
    }
    data = readColumnNames(in);
  }

  public Collection<PropertyType> getSupportedPropertyTypes()
  {
    Vector<PropertyType> types = new Vector<PropertyType>(1);
    types.add(new DbAccountPropertyType());
    return types;
  }

  public boolean usesProperty(String name)
  {
    return StringUtil.equals(propertyName, name);
  }

  public int getShareMode()
  {
    return shareMode;
  }

  public void setShareMode(int shareMode)
  {
    this.shareMode = shareMode;
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public void setPropertyName(String propertyName)
  {
    if (propertyName == null)
      propertyName = "";
    this.propertyName = propertyName;
  }

  public boolean useSharedOnly()
  {
    return true;
  }

  public void propertyNameChanged(String oldName, String newName)
  {
    // A rename is followed only when this source uses the old name.
    if (StringUtil.equals(propertyName, oldName))
    {
      setPropertyName(newName);
    }
  }

  protected DbAccount getSharedDbAccount()
  {
    DbAccount shared = null;

    // A missing property sets the share mode back to local, so later calls use the account field
    // without a lookup.
    Property property = getProperty(propertyName, this);
    if (property == null)
    {
      setShareMode(USE_LOCAL);
      shared = account;
    }
    else
    {
      shared = (DbAccount)property.getDataObject();
    }

    return shared;
  }

  /**
   * Scans the properties linearly and returns the first exact name match, or null when there is no
   * owner or no match.
   */
  public static Property getProperty(String name, Branch user)
  {
    SortedSet<Property> properties = getProperties(user);
    Iterator iterator = properties.iterator();
    while (iterator.hasNext())
    {
      Property property = (Property)iterator.next();
      if (property.getName().equals(name))
      {
        return property;
      }
    }

    return null;
  }

  public static SortedSet<Property> getProperties(Branch user)
  {
    SortedSet<Property> result = null;
    // A missing owner or a null property set yields an empty TreeSet, so callers can iterate
    // without null checks.
    PropertyOwner owner = (PropertyOwner)BranchUtil.getBranch(user, PropertyOwner.class);
    if (owner != null)
    {
      result = owner.getProperties();
    }

    if (result == null)
    {
      result = new TreeSet<Property>();
    }

    return result;
  }
 

  /**
   * @see com.ellelia.data.DataSourceImpl#isDbDataSourceImpl()
   */
  public boolean isDbDataSourceImpl()
  {
    return true;
  }

  /**
   * Write configuration of Data Source.
   */
  public void writeConfiguration(Writer out, WriteContext wc, DataSource specifier)
    throws IOException
  {
    // Uses the selected account, so in shared mode the driver and URL come from the shared
    // property's account.
    DbAccount dbAccount = getSelectedDbAccount();
    out.write("<Configuration>");
    out.write(XMLUtil.getAttribute(NL_DRIVER, dbAccount.getDriver()));
    out.write(XMLUtil.getAttribute(NL_URL, dbAccount.getURL()));
    out.write(XMLUtil.getAttribute(NL_QUERY, getQuery()));
    out.write("</Configuration>");
  }
}
