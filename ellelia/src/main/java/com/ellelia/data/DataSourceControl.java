/*
 * Edits one DataSource in a Swing panel made of a name field, a type combo box, a row-range panel
 * and one CardLayout card per source type, all inside a scroll pane. The constructor builds a card
 * for every type from the current implementation, seeding the matching card with its data and
 * selecting that type. Each other card gets an empty default. Selecting a type shows its card and
 * calls updateDataSourceImpl, which installs an implementation built from that card and carries
 * the advanced options over. apply() commits each card, rebuilds the implementation and stores the
 * name and rows, then notifies name-change listeners when the name differs from the last applied
 * one.
 */
package com.ellelia.data;

import com.ellelia.app.App;
import com.ellelia.app.Invoker;
import com.ellelia.app.Lockable;
import com.ellelia.db.DbAccount;
import com.ellelia.db.DbAccountPanel;
import com.ellelia.db.DbAccountPropertyType;
import com.ellelia.db.DbPropertyAwarePanel;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.Editor;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.property.PropertyInstanceControl;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.FileInputControl;
import com.ellelia.swing.ScrollablePanel;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.NamedObject;
import com.ellelia.util.RelativeLocation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DataSourceControl extends NamedObjectControl implements Applyable, Lockable, DataSourceTypeConstants, Editor
{
    /**
     * Menu labels are looked up from GuiConstants once, when the class loads, and are shared by
     * every instance's addMenuItems.
     */
    private static final String STR_UNDO = GuiConstants.get("undo");
    private static final String STR_REDO = GuiConstants.get("redo");
    private static final String STR_CUT = GuiConstants.get("cut");
    private static final String STR_COPY = GuiConstants.get("copy");
    private static final String STR_PASTE = GuiConstants.get("paste");
    private static final String STR_DELETE = GuiConstants.get("delete");

    private static final String NL_XLS = "xls";
    private static final String NL_CSV = "csv";
    private static final String NL_DAT = "dat";
    private static final String NL_TXT = "txt";
    /**
     * These key names use the text form that KeyStroke.getKeyStroke(String) parses, for example
     * "control Z" for Ctrl+Z.
     */
    private static final String NL_CONTROL_Z = "control Z";
    private static final String NL_CONTROL_Y = "control Y";
    private static final String NL_CONTROL_X = "control X";
    private static final String NL_CONTROL_C = "control C";
    private static final String NL_CONTROL_V = "control V";
    private static final String NL_DELETE = "DELETE";
    /**
     * The action-map key under which initItemAccelerator registers its no-op action.
     */
    private static final String NL_MKEY = "doNothing";

    /**
     * CSV choosers accept three extensions, while Excel choosers accept only xls.
     * createFileInputControl also turns off the chooser's all-files filter, so only these
     * extensions can be picked.
     */
    private static final String[] XLS_EXTENSIONS = { NL_XLS };
    private static final String[] CSV_EXTENSIONS = { NL_CSV, NL_DAT, NL_TXT };

    public static boolean enableWritableDataSource = false;

    /**
     * The DataSource being edited; it is never null after construction, because a null argument is
     * replaced by an empty-named DataSource.
     */
    DataSource source;
    JTextField nameField;
    JComboBox type;
    /**
     * The CardLayout panel holding one card per type; each card is added under its type constant,
     * so the combo's item string is also the card name that the item listener shows.
     */
    JPanel location;
    Spreadsheet spreadsheet;
    FileSpreadsheetViewerPanel fileSpreadsheet;
    ExcelColumnViewerPanel excelColumnViewer;
    CSVColumnViewerPanel csvColumnViewer;
    DbColumnViewerPanel dbColumnViewer;
    AggregateColumnViewerPanel aggregateColumnViewer;
    SecuritySpreadsheet securitySpreadsheet;
    RowPanel rows;
    /**
     * The scroll pane's viewport, read by mainPanel's getScrollableTracksViewportWidth during
     * layout; it is assigned at the end of the constructor.
     */
    JViewport view;
    private transient String initialDataSourceName;
    /**
     * Built by a WritableDataSourceImpl's createControl; its getImpl supplies the implementation
     * installed when WRITABLE is selected.
     */
    private WritableDataSourceImplControl writableControl;
    private JLabel nameLabel;
    private JLabel typeLabel;

    public DataSourceControl(DataSource ds)
    {
        super(new BorderLayout());
        source = ds;
        // A null source is logged through the firewall, and editing continues on a fresh
        // DataSource so that no later dereference fails.
        if (source == null) {
            AppLogger.firewall("Null DataSource!");
            source = new DataSource("");
        }
        // Name at construction, updated after each renaming apply; apply() compares the edited
        // name against it to decide whether to notify listeners of a rename.
        initialDataSourceName = source.getName();

        // mainPanel stretches to the viewport's width only while its preferred width is smaller.
        // For example, a preferred width of 400 in a 600-wide viewport returns true and the panel
        // fills it, while in a 300-wide viewport it returns false and horizontal scrolling
        // appears.
        JPanel p, mainPanel = new ScrollablePanel(new BorderLayout())
        {
            public boolean getScrollableTracksViewportWidth() {
                if (getPreferredSize().width < view.getSize().width)
                    return true;

                return false;
            }

            public Dimension getPreferredScrollableViewportSize() {
                return getPreferredSize();
            }
        };

        JPanel north = new JPanel();

        north.setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // These constraints are reused for every cell: labels in column 0 get weightx 0, and
        // fields in column 1 get weightx 1, so the fields take all spare width.
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        c.fill = GridBagConstraints.HORIZONTAL;

        north.setLayout(bag);

        final CardLayout cardLayout = new CardLayout();
        location = new JPanel(cardLayout);
        location.setBorder(new EmptyBorder(10, 10, 10, 10));

        nameLabel = new JLabel(GuiConstants.get("name"));
        bag.setConstraints(nameLabel, c);
        north.add(nameLabel);

        c.weightx = 1;
        c.gridx++;

        nameField = new JTextField(source.getName());
        ClipboardUtil.addMenu(nameField);
        // Insertions and removals both call the inherited textChanged. changedUpdate is left empty
        // because attribute changes do not alter the text.
        final DocumentListener dl = new DocumentListener() {

            public void changedUpdate(DocumentEvent ev)
            {
            }

            public void insertUpdate(DocumentEvent ev)
            {
                textChanged();
            }

            public void removeUpdate(DocumentEvent ev)
            {
                textChanged();
            }
        };

        nameField.getDocument().addDocumentListener(dl);
        bag.setConstraints(nameField, c);

        north.add(nameField);

        c.gridy++;
        c.weightx = 0;
        c.gridx = 0;
        typeLabel = new JLabel(GuiConstants.get("type"));
        bag.setConstraints(typeLabel, c);
        north.add(typeLabel);

        c.weightx = 1;
        c.gridx++;

        // The item listener is attached only after all items are added. Adding CSV to the empty
        // combo makes it the selected item, and that selection therefore reaches no listener.
        type = new JComboBox();
        type.addItem(CSV);
        type.addItem(DB);
        type.addItem(EXCEL);
        type.addItem(FILE);
        type.addItem(SECURITY);
        type.addItem(TABLE);
        type.addItem(WRITABLE);
        type.addItem(AGGREGATE);

        p = location;
        // JComboBox fires both DESELECTED for the old item and SELECTED for the new one, and only
        // SELECTED is handled. The row panel is disabled for SECURITY, the implementation is
        // rebuilt from the chosen card, and then that card is shown.
        type.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    rows.setEnabled(!SECURITY.equals(e.getItem()));
                    updateDataSourceImpl();
                    cardLayout.show(p, (String) e.getItem());
                }
            }
        });

        bag.setConstraints(type, c);

        north.add(type);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy++;
        // The row panel spans both grid columns below the name and type rows.
        c.gridwidth = 2;
        // rows must exist before the add*Control calls below. Their setSelectedItem fires the item
        // listener, which dereferences rows.
        rows = new RowPanel(source);
        rows.setEnabled(source.getImpl().enableRowPanel());

        bag.setConstraints(rows, c);

        north.add(rows);

        mainPanel.add(north, BorderLayout.NORTH);

        // Every type gets a card whatever the current type, so switching back and forth in one
        // session keeps the edits made in other cards.
        DataSourceImpl impl = source.getImpl();
        addCSVControl(impl);
        addDbControl(impl);
        addExcelControl(impl);
        addFileControl(impl);
        addSecurityControl(impl);
        addTableControl(impl);
        addWritableControl(impl);
        addAggregateControl(impl);

        mainPanel.add(location, BorderLayout.CENTER);

        JScrollPane scroll = new JScrollPane(mainPanel);

        view = scroll.getViewport();
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Seeds the aggregate card with the keys of the resolved data sources when the source is
     * already an aggregate, and with an empty map otherwise. The candidate list is the owner's
     * primitive source names minus the text now in the name field, so a source is not offered
     * itself.
     */
    private void addAggregateControl(DataSourceImpl impl)
    {
        Map dataSourceMappings = null;
        boolean isAggregate = false;
        if (DataSourceTypeConstants.AGGREGATE.equals(impl.getType())) {
            AggregateDataSourceImpl aggr = (AggregateDataSourceImpl) impl;
            dataSourceMappings = aggr.getResolvedDataSources();
            isAggregate = true;
        } else {
            dataSourceMappings = new TreeMap();
        }
        DataSourceOwner owner = source.getOwner();
        SortedSet allSources = owner.getPrimitiveDataSourceNames();
        allSources.remove(getName());
        aggregateColumnViewer = new AggregateColumnViewerPanel(
                new AggregatePanel(dataSourceMappings.keySet(), allSources), this);
        location.add(aggregateColumnViewer, DataSourceTypeConstants.AGGREGATE);

        if (isAggregate) {
            type.setSelectedItem(DataSourceTypeConstants.AGGREGATE);
        }
    }

    /**
     * The file stays null unless the source is CSV, so other types get a CSV card with no location
     * chosen.
     */
    private void addCSVControl(DataSourceImpl impl)
    {
        RelativeLocation file = null;
        boolean isCSV = false;
        if (CSV.equals(impl.getType())) {
            file = (((CSVDataSourceImpl) impl).getFile());
            isCSV = true;
        }

        FileInputControl csv = createFileInputControl(file, source, CSV_EXTENSIONS,
            GuiConstants.get("csv.files"));

        csvColumnViewer = new CSVColumnViewerPanel(csv, this);
        location.add(csvColumnViewer, CSV);

        if (isCSV) {
            type.setSelectedItem(CSV);
        }
    }

    private void addExcelControl(DataSourceImpl impl)
    {
        RelativeLocation file = null;
        boolean isExcel = false;
        if (EXCEL.equals(impl.getType())) {
            file = (((ExcelDataSourceImpl) impl).getFile());
            isExcel = true;
        }

        FileInputControl excel = createFileInputControl(file, source,
            XLS_EXTENSIONS, GuiConstants.get("excel.files"));

        excelColumnViewer = new ExcelColumnViewerPanel(excel, this);
        location.add(excelColumnViewer, EXCEL);

        if (isExcel) {
            type.setSelectedItem(EXCEL);
        }
    }

    private void addFileControl(DataSourceImpl impl)
    {
        // For a non-FILE source, the default model has DEFAULT_ROW_COUNT rows and four columns
        // named for file contents, name, size and path, in that order.
        SpreadsheetModel model = null;
        boolean isFile = false;
        if (DataSourceTypeConstants.FILE.equals(impl.getType())) {
            model = ((FileDataSourceImpl) impl).getModel().copy();
            isFile = true;
        } else {
            model = new SpreadsheetModel(SpreadsheetModel.DEFAULT_ROW_COUNT, 4);

            model.setColumnName(0, FileSpreadsheet.STR_FILE_CONTENTS);
            model.setColumnName(1, FileSpreadsheet.STR_FILE_NAME);
            model.setColumnName(2, FileSpreadsheet.STR_FILE_SIZE);
            model.setColumnName(3, FileSpreadsheet.STR_FILE_PATH);
        }
        fileSpreadsheet = new FileSpreadsheetViewerPanel(model, source);

        location.add(fileSpreadsheet, DataSourceTypeConstants.FILE);
        if (isFile) {
            type.setSelectedItem(DataSourceTypeConstants.FILE);
        }
    }

    /**
     * A non-TABLE source gets an empty default SpreadsheetModel. The card is the spreadsheet's
     * scroll pane rather than the spreadsheet itself.
     */
    private void addTableControl(DataSourceImpl impl)
    {
        SpreadsheetModel model = null;
        boolean isTable = false;
        if (DataSourceTypeConstants.TABLE.equals(impl.getType())) {
            model = ((TableDataSourceImpl) impl).getModel().copy();
            isTable = true;
        } else {
            model = new SpreadsheetModel();

        }
        spreadsheet = new Spreadsheet(model);
        location.add(spreadsheet.getScrollPane(), DataSourceTypeConstants.TABLE);
        if (isTable) {
            type.setSelectedItem(TABLE);
        }
    }

    private void addSecurityControl(DataSourceImpl impl)
    {
        // A non-SECURITY source gets a model constructed from this source; the card is the
        // security spreadsheet's scroll pane.
        AttackingDataModel model = null;
        boolean isSecurity = false;
        if (DataSourceTypeConstants.SECURITY.equals(impl.getType())) {
            model = ((AttackingDataSourceImpl) impl).getModel().copy();
            isSecurity = true;
        } else {
            model = new AttackingDataModel(source);
        }

        securitySpreadsheet = new SecuritySpreadsheet(model);
        location.add(securitySpreadsheet.getScrollPane(),
            DataSourceTypeConstants.SECURITY);

        if (isSecurity) {
            type.setSelectedItem(SECURITY);
        }
    }

    /**
     * A writable source supplies its own implementation, and any other type wraps a new
     * WritableSpreadsheet. Either way, the card is whatever that implementation's createControl
     * returns.
     */
    private void addWritableControl(DataSourceImpl impl)
    {
        WritableDataSourceImpl wdsi = null;
        boolean isWritable = false;
        if (DataSourceTypeConstants.WRITABLE.equals(impl.getType())) {
            wdsi = (WritableDataSourceImpl) impl;
            isWritable = true;
        } else {
            wdsi = new WritableDataSourceImpl(new WritableSpreadsheet());
        }

        writableControl = wdsi.createControl();
        location.add(writableControl, DataSourceTypeConstants.WRITABLE);

        if (isWritable) {
            type.setSelectedItem(WRITABLE);
        }
    }

    /**
     * Account and query come from the implementation for a DB source; otherwise they are a blank
     * DbAccount and an empty query.
     */
    private void addDbControl(DataSourceImpl impl)
    {
        DbAccount account = null;
        boolean isDb = false;
        String sqlQuery = null;

        if (DataSourceTypeConstants.DB.equals(impl.getType())) {
            DbDataSourceImpl dbImpl = (DbDataSourceImpl) impl;
            account = dbImpl.getAccount();
            sqlQuery = dbImpl.getQuery();
            isDb = true;
        } else {
            account = new DbAccount();
            sqlQuery = "";
        }

        DbDataSourceImpl dbImpl = null;
        // dbImpl is chosen by isDbDataSourceImpl rather than by the type string, and stays null
        // for other implementations. That null becomes the account's parent branch and the
        // property control's owner.
        if (impl.isDbDataSourceImpl()) {
            dbImpl = (DbDataSourceImpl) impl;
        }

        account.setParentBranch(dbImpl);
        
        // The property control is limited to the DbAccountPropertyType class and wraps a
        // DbAccountPanel over the chosen account.
        final PropertyInstanceControl propertyControl = new PropertyInstanceControl(dbImpl, new DbAccountPanel(account, false), source, new Class[]{DbAccountPropertyType.class},false, false);
        dbColumnViewer = new DbColumnViewerPanel(new DbPropertyAwarePanel(propertyControl), this, sqlQuery, dbImpl);
        
        location.add(dbColumnViewer, DB);

        if (isDb) {
            type.setSelectedItem(DB);
        }
    }

    /**
     * Returns a FileInputControl whose chooser shows only the given extensions. When a new file is
     * picked, it loads column names into the card of the currently selected type and then
     * refreshes the row range.
     */
    private FileInputControl createFileInputControl(RelativeLocation file,
                                              Branch branch, final String[] extensions, final String description)
    {
        return new FileInputControl(file, branch, GuiConstants.get("browse"),
                GuiConstants.get("location"))
        {
            protected void configureChooser(BaseLocationChooser chooser)
            {
                chooser.setFileFilter(new ExtensionFileFilter(extensions, description));
                chooser.setAcceptAllFileFilterUsed(false);
            }

            protected String getTCMPath()
            {
                return "datasources";
            }
             
            protected void fileSelected()
            {
                // This local shadows the location card panel field within fileSelected.
                BaseLocation location = getSelectedFile();
                if (location == null)
                    return;
                
                try {
                    // The comparison uses the location passed when the control was built, so
                    // re-picking that original file returns early without reloading names. A null
                    // original skips the check.
                    if (file != null && BaseLocation.equals(file.getFile(), location))
                        return;
                    
                    String s = (String) type.getSelectedItem();
                    if (DataSourceTypeConstants.CSV.equals(s)) {
                        csvColumnViewer.insertNames(csvColumnViewer.readData());
                        refresh();
                    } else if (DataSourceTypeConstants.EXCEL.equals(s)) {
                        excelColumnViewer.insertNames(location);
                        refresh();
                    } else {
                        AppLogger.firewall("Unexpected: " + s);
                    }
                    
                } catch (IOException e) {
                    reportReadError(e);
                }
            }
        };
    }

    /**
     * Recomputes the row panel's range from the selected card's data. If the CSV card's rowCount
     * yields 250, for example, the range becomes 1 to 250, and Excel does the same with its own
     * count. AGGREGATE does nothing, and any type without a branch is logged. Read failures are
     * shown in a dialog rather than thrown.
     */
    public void refresh()
    {
        try {
            String s = (String) type.getSelectedItem();
            if (DataSourceTypeConstants.CSV.equals(s)) {
                int rowCount = csvColumnViewer.rowCount(csvColumnViewer.readData());
                rows.initRange(1, rowCount);
            } else if (DataSourceTypeConstants.EXCEL.equals(s)) {
                int rowCount = excelColumnViewer.rowCount();
                rows.initRange(1, rowCount);
            } else if (DataSourceTypeConstants.AGGREGATE.equals(s)) {
                // nothing to refresh for aggregate sources
            } else if (DataSourceTypeConstants.DB.equals(s)) {
                dbColumnViewer.rowCount(dbColumnViewer.readData());
            } else {
                AppLogger.firewall("Unexpected: " + s);
            }
        } catch (IOException e) {
            reportReadError(e);
        }
    }

    private void reportReadError(IOException e)
    {
        // The message is the localized prefix, a space, and the exception's own message, shown as
        // an error dialog.
        AppLogger.showMessage(GuiConstants.get("unable.to.read.source") + " " + e.getMessage(),
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Propagates the flag to every child component and card. The row panel is enabled only when
     * both the flag and the current implementation's enableRowPanel allow it.
     */
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);

        nameField.setEnabled(enable);
        type.setEnabled(enable);
        spreadsheet.setEnabled(enable);
        fileSpreadsheet.setEnabled(enable);
        excelColumnViewer.setEnabled(enable);
        csvColumnViewer.setEnabled(enable);
        dbColumnViewer.setEnabled(enable);
        securitySpreadsheet.setEnabled(enable);
        aggregateColumnViewer.setEnabled(enable);
        rows.setEnabled(enable && source.getImpl().enableRowPanel());
        nameLabel.setEnabled(enable);
        typeLabel.setEnabled(enable);
        writableControl.setEnabled(enable);
    }

    public DataSource getDataSource()
    {
        return source;
    }

    /**
     * Replaces the source's implementation with one matching the selected type, and does nothing
     * while the app is locked. Aggregate, CSV, DB and Excel delegate to their card's updateSource.
     * FILE, SECURITY and TABLE build a new implementation from the card's model, and WRITABLE
     * takes the writable control's implementation.
     */
    private void updateDataSourceImpl()
    {
        if (App.isAppLocked())
            return;

        // All updateDataSourceImpl must take old options and store them in new
        // instance of data source impl.
        AdvancedOptions oldOptions = source.getAdvancedOptions();
        String item = (String) type.getSelectedItem();
        if (item.equals(DataSourceTypeConstants.AGGREGATE)) {
            aggregateColumnViewer.updateSource(source);
        } else if (item.equals(DataSourceTypeConstants.CSV)) {
            csvColumnViewer.updateSource(source);
        } else if (item.equals(DataSourceTypeConstants.DB)) {
            dbColumnViewer.updateSource(source);
        } else if (item.equals(EXCEL)) {
            excelColumnViewer.updateSource(source);
        } else if (item.equals(DataSourceTypeConstants.FILE)) {
            SpreadsheetModel model = fileSpreadsheet.getModel();
            // A FILE implementation also receives the source's last import directory.
            String directory = source.getLastImportDir();
            source.setImpl(new FileDataSourceImpl(model, directory, source));
        } else if (item.equals(SECURITY)) {
            AttackingDataModel model = securitySpreadsheet.getModel();
            source.setImpl(new AttackingDataSourceImpl(model));
        } else if (item.equals(TABLE)) {
            SpreadsheetModel model = (SpreadsheetModel) spreadsheet.getModel();
            source.setImpl(new TableDataSourceImpl(model));
        } else if (item.equals(WRITABLE)) {
            source.setImpl(writableControl.getImpl());
        } else {
            AppLogger.firewall("Unexpected type: " + item);
        }
        // The options saved before the switch are placed on whatever implementation is now
        // installed. For a type with no branch, they go back onto the unchanged implementation.
        // For example, switching from TABLE to CSV moves the table implementation's options onto
        // the new CSV implementation.
        source.getImpl().setAdvancedOptions(oldOptions);
    }

    public void apply()
    {
        if (App.isAppLocked()) {
            return;
        }

        // The spreadsheet and writable cards are committed first, so that updateDataSourceImpl
        // builds the new implementation from their applied models.
        spreadsheet.apply();
        fileSpreadsheet.apply();
        writableControl.apply();

        securitySpreadsheet.apply();

        updateDataSourceImpl();

        // The DB card is applied after the implementation is rebuilt. The name text is then
        // processed and checked for uniqueness before it is read and stored.
        dbColumnViewer.apply();
        textChanged();
        checkUniqueName();
        String name = getName();
        source.setName(name);
        rows.apply();

        // Compared with the last applied name (the name at construction until the first rename);
        // every feature that is a DataSourceNameChangeListener gets the old and new names.
        if (!initialDataSourceName.equals(name)) {
            // We have a change of name. Tell app about it, so replacements can be made.
            App app = App.getApp();
            for (Iterator it = app.getFeatures(); it.hasNext();) {
                Object f = it.next();

                if (f instanceof DataSourceNameChangeListener) {
                    ((DataSourceNameChangeListener) f).dataSourceNameChanged(initialDataSourceName, name);
                }

            }
            // Recording the new name means a later apply without further edits notifies no one.
            // For example, renaming "Sales" to "Sales2" sends ("Sales", "Sales2") once, after
            // which the stored name is "Sales2".
            initialDataSourceName = name;

        }
    }

    /**
     * Locking disables every child through setEnabled.
     */
    public void lock()
    {
        setEnabled(false);
    }

    /**
     * Unlocking re-enables the editor only when the source is not referenced; a referenced source
     * stays read-only.
     */
    public void unlock()
    {
        boolean enabled = true;
        if (source.getIsReferenced()) {
            enabled = false;
        }
        setEnabled(enabled);
    }

    /**
     * Returns the live text of the name field, not the source's stored name, so unapplied edits
     * are visible here.
     */
    public String getName()
    {
        if (nameField != null)
            return nameField.getText();
        else
            // Happens during construction
            return null;
    }

    /**
     * Setting the field text fires the document listener, so textChanged runs as for a typed edit.
     */
    public void setName(String name)
    {
        nameField.setText(name);
    }

    public NamedObject getNamedObject()
    {
        return source;
    }

    public Spreadsheet getSpreadsheet()
    {
        return spreadsheet;
    }

    /**
     * Each call returns a new DataSourceKey pairing the source with this control.
     */
    public Object getUndoKey()
    {
        return new DataSourceKey(source, this);
    }

    /**
     * Builds the edit menu from a snapshot of the current state: undo and redo follow the invoker,
     * cut and copy need a non-empty contiguous spreadsheet selection, and paste and delete need
     * any selection. Every clipboard and delete item acts on the TABLE spreadsheet only.
     */
    public void addMenuItems(JMenu menu)
    {
        final App app = App.getApp();
        final Invoker invoker = app.getInvoker();
        JMenuItem item;

        item = new JMenuItem(STR_UNDO, KeyEvent.VK_U);
        item.setEnabled(invoker.canUndo());
        item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_Z));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                invoker.undo();
            }
        });
        menu.add(item);

        item = new JMenuItem(STR_REDO, KeyEvent.VK_R);
        item.setEnabled(invoker.canRedo());
        item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_Y));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                invoker.redo();
            }
        });
        menu.add(item);

        menu.addSeparator();

        boolean selectionExists = spreadsheet.getSelectedRowCount() > 0;
        boolean contiguous = spreadsheet.selectionIsContiguous();

        // Cut and paste use a plain accelerator, while copy and delete go through
        // initItemAccelerator.
        item = new JMenuItem(STR_CUT, KeyEvent.VK_T);
        item.setEnabled(selectionExists && contiguous);
        item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_X));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.cutSelection();
            }
        });

        menu.add(item);

        item = new JMenuItem(STR_COPY, KeyEvent.VK_C);
        item.setEnabled(selectionExists && contiguous);
        initItemAccelerator(item, KeyStroke.getKeyStroke(NL_CONTROL_C));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.copySelection();
            }
        });

        menu.add(item);

        item = new JMenuItem(STR_PASTE, KeyEvent.VK_P);
        item.setEnabled(selectionExists);
        item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_V));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.pasteSelection();
            }
        });

        menu.add(item);

        menu.addSeparator();

        item = new JMenuItem(STR_DELETE, KeyEvent.VK_D);
        item.setEnabled(selectionExists);
        initItemAccelerator(item, KeyStroke.getKeyStroke(NL_DELETE));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.deleteSelection();
            }
        });

        menu.add(item);
    }

    /**
     * Sets the item's accelerator so that it is displayed in the menu. It then maps the same
     * keystroke in the item's focused-window input map to a no-op action, so that keystroke
     * resolves to the no-op there instead of to the menu item.
     */
    private void initItemAccelerator(JMenuItem item, final KeyStroke key)
    {
        Action doNothing = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        item.setAccelerator(key);
        item.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, NL_MKEY);
        item.getActionMap().put(NL_MKEY, doNothing);
    }
}
