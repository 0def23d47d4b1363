package com.ellelia.data;

import com.ellelia.db.DbAccount;
import com.ellelia.db.DbPropertyAwarePanel;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GuiConstants;
import com.ellelia.property.Property;
import com.ellelia.util.Branch;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * The DbColumnViewer is a customized ColumnViewer that USES a
 * DbPropertyAwarePanel.
 *
 */

class DbColumnViewerPanel
    extends ColumnViewerPanel
    implements Applyable, Branch {

    private static final String STR_SQL_QUERY = GuiConstants.get(
        "sql.query");

    private DbPropertyAwarePanel panel;
    private String initialQuery;
    private Branch parentBranch;
    private JTextArea sqlQueryBox;

    DbColumnViewerPanel(DbPropertyAwarePanel panel,
                               DataSourceControl control,
                               String initialQuery,
                               Branch parentBranch) {

        super(panel, control);

        // This runs before the fields below are set, so panel, initialQuery and parentBranch are
        // still null during insertNames.
        insertNames(control.getDataSource().getCurrentData());

        this.panel = panel;
        this.initialQuery = initialQuery;
        this.parentBranch = parentBranch;
        sqlQueryBox.setText(initialQuery);
    }

    /**
     * Get the north component of the data viewer: the given component
     * above the SQL query box.
     *
     * @return The north component
     */
    @Override
    protected JComponent getNorthComponent(JComponent component) {
        JPanel panel = new JPanel();
        // Two equal rows: the given component sits above the SQL query box.
        panel.setLayout(new GridLayout(2, 1));

        sqlQueryBox = new JTextArea(7, 25);
        sqlQueryBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // A null query shows as an empty box.
        sqlQueryBox.setText(initialQuery != null ? initialQuery : "");

        JPanel sqlPanel = new JPanel(new GridLayout(1, 1));
        JScrollPane sqlScrollPane = new JScrollPane(sqlQueryBox);
        sqlScrollPane.setBorder(new TitledBorder(STR_SQL_QUERY));
        sqlPanel.add(sqlScrollPane);

        panel.add(component);
        panel.add(sqlPanel);
        return panel;
    }

    /**
     * Creates a Db data source impl for the panel's account.
     */
    @Override
    public DataSourceImpl createImpl() {
        return new DbDataSourceImpl(panel.getAccount(), getDataSourceControl().getDataSource());
    }

    /**
     * Obtain up to rows rows from the query specified by
     * the account.
     */
    @Override
    protected Data readData() throws DataSourceException {
        DbAccount dbAccount;
        // Share mode 0 uses the panel's own account. Any other mode looks up the shared account
        // property and falls back to the panel's account when that property is missing.
        if (panel.getShareMode() == 0) {
            dbAccount = panel.getAccount();
        }
        else {
            dbAccount = getSharedDbAccount(panel.getPropertyName(),
                (Branch)panel.getPropertyUser());
            if (dbAccount == null) {
                dbAccount = panel.getAccount();
            }
        }

        // The query is taken from the text box at call time, so unapplied edits are used.
        // control.rows caps the rows read.
        return DbDataSourceImpl.readData(sqlQueryBox.getText(), dbAccount,
                                         control.rows, parentBranch);
    }

    /**
     * Add behavior to setEnabled to also enable or disable the panel.
     * @param enable boolean
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Keeps the embedded account panel's enabled state in step with this viewer.
        panel.setEnabled(enable);
    }

    /**
     * Get the DbAccount object for the named property.
     *
     * @param propertyName String
     * @param user Branch
     * @return DbAccount
     */
    protected static DbAccount getSharedDbAccount(String propertyName, Branch user) {
        Property p = DbDataSourceImpl.getProperty(propertyName, user);
        if (p == null) {
            return null;
        }
        // The property's data object must be a DbAccount, or the cast throws.
        return (DbAccount) p.getDataObject();
    }

    @Override
    protected void updateSource(DataSource source) {
        DataSourceImpl impl = source.getImpl();
        if (impl != null && impl.isDbDataSourceImpl()) {
            // Db data sources only get data built from the column names
            impl.setCurrentData(createDataFromColumnNames());
        }
        else {
            super.updateSource(source);
        }
        // Make sure we copy all Db data (account, query) from this panel into the source.
        DbDataSourceImpl dbImpl = (DbDataSourceImpl)source.getImpl();
        dbImpl.setQuery(sqlQueryBox.getText());
        panel.updatePropertyUser(dbImpl);
    }

    /**
     * If this panel contains the item, all changes must be committed to the owner.
     * This includes any property user setups.
     */
    public void apply() {
        // Commits the account panel's property-user setup to its owner.
        panel.apply();
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

}
