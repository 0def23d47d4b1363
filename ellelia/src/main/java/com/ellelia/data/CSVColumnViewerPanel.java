package com.ellelia.data;

import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.FileInputControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The GUI panel used to view CSV columns in a file.
 */
class CSVColumnViewerPanel extends ColumnViewerPanel {

    FileInputControl fic;
    JRadioButton csvButton;
    JRadioButton tabButton;
    JRadioButton customButton;
    JTextField customField;
    private DisableableTitledBorder border;

    CSVColumnViewerPanel(FileInputControl fic, DataSourceControl control) {
        super(fic, control);
        insertNames(control.getDataSource().getCurrentData());
        // This field is assigned only after super and insertNames return. Code reached from them
        // cannot use it and has to use the passed component instead.
        this.fic = fic;
    }

    protected JComponent getNorthComponent(JComponent component) {
        FileInputControl fic = (FileInputControl) component;
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The file control spans both cells of row 0. The delimiter panel goes below it in row 1.
        c.gridwidth = 2;
        JPanel panel = new JPanel(bag);
        bag.setConstraints(fic, c);
        panel.add(fic);

        JPanel delimiterPanel = new JPanel(bag);
        c.gridwidth = 1;
        c.insets.left = 2;
        c.insets.right = 2;
        border = new DisableableTitledBorder(
                GuiConstants.get("delimiter")); //$NON-NLS-1$
        delimiterPanel.setBorder(border);
        // try to get the current values from the branch
        DataSourceImpl impl = control.getDataSource().getImpl();
        // 0 = comma, 1 = tab, 2 = custom
        int delimiter = CSVDataSourceImpl.CSV;
        String customDelimiter = ""; //$NON-NLS-1$
        if (impl instanceof CSVDataSourceImpl) {
            delimiter = ((CSVDataSourceImpl) impl).getDelimiter();
            if (delimiter == CSVDataSourceImpl.SEMICOLON || delimiter == CSVDataSourceImpl.SPACE) {
                customDelimiter = ((CSVDataSourceImpl) impl).getDelimiterString();
                delimiter = CSVDataSourceImpl.CUSTOM;
            }
        }

        csvButton = new JRadioButton(
                GuiConstants.get("comma"), delimiter == CSVDataSourceImpl.CSV); //$NON-NLS-1$
        // gridx is advanced before each add, so the buttons sit in cells 1 to 3. The text field
        // sits in cell 4 and takes the extra width through weightx 1.0.
        c.gridx++;
        bag.setConstraints(csvButton, c);
        delimiterPanel.add(csvButton);

        tabButton = new JRadioButton(
                GuiConstants.get("tab"), delimiter == CSVDataSourceImpl.TAB); //$NON-NLS-1$
        c.gridx++;
        bag.setConstraints(tabButton, c);
        delimiterPanel.add(tabButton);

        customButton = new JRadioButton(
                GuiConstants.get("custom.delimiter"), delimiter == CSVDataSourceImpl.CUSTOM); //$NON-NLS-1$
        c.gridx++;
        bag.setConstraints(customButton, c);
        delimiterPanel.add(customButton);

        customField = new JTextField(customDelimiter);
        c.gridx++;
        c.weightx = 1.0;
        bag.setConstraints(customField, c);
        delimiterPanel.add(customField);

        ButtonGroup group = new ButtonGroup();
        group.add(csvButton);
        group.add(tabButton);
        group.add(customButton);

        // Any change of radio button rechecks whether the custom text field is usable.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCustomField(true);
            }
        };
        csvButton.addActionListener(actionListener);
        tabButton.addActionListener(actionListener);
        customButton.addActionListener(actionListener);

        c.gridx = 0;
        c.gridy = 1;
        bag.setConstraints(delimiterPanel, c);
        panel.add(delimiterPanel);
        return panel;
    }

    /**
     * Enables or disables the file control, the delimiter choices and the
     * delimiter border together with this panel.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        fic.setEnabled(enable);
        csvButton.setEnabled(enable);
        tabButton.setEnabled(enable);
        customButton.setEnabled(enable);
        // Routed through updateCustomField so the text field is enabled only when the custom
        // delimiter is selected.
        updateCustomField(enable);
        border.setEnabled(this, enable);
    }

    public void updateCustomField(boolean enable) {
        // The field is enabled only when enabling is requested and the custom button is selected.
        enable &= customButton.isSelected();
        customField.setEnabled(enable);
    }

    protected DataSourceImpl createImpl() {
        int delimiter = CSVDataSourceImpl.CSV;
        if (tabButton.isSelected()) {
            delimiter = CSVDataSourceImpl.TAB;
        } else if (customButton.isSelected()) {
            delimiter = CSVDataSourceImpl.CUSTOM;
        }
        CSVDataSourceImpl impl = new CSVDataSourceImpl(fic.createRelativeLocation(), delimiter);
        if (delimiter == CSVDataSourceImpl.CUSTOM) {
            impl.setDelimiter(customField.getText());
        }
        return impl;
    }

    protected Data readData() throws DataSourceException {
        int delimiter = CSVDataSourceImpl.CSV;
        if (tabButton.isSelected()) {
            delimiter = CSVDataSourceImpl.TAB;
        } else if (customButton.isSelected()) {
            delimiter = ((CSVDataSourceImpl) createImpl()).getDelimiter();
        }
        // The delimiter comes from the current radio selection and custom text, not from the saved
        // impl. The row limit comes from control.rows.
        return CSVDataSourceImpl.readData(fic.getSelectedFile(),
                control.rows, delimiter,
                "\"", false, false); //$NON-NLS-1$
    }
}
