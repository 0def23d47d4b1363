/*
 * Builds a Swing panel for editing one report configuration and writes the user's choices back
 * into it on apply. The constructor fills up to three titled sub-panels from the config and stacks
 * them one per row: report type radio buttons, a failed-only or all-tests choice, and optionally a
 * column of structure-detail checkboxes. The report-type buttons drive the others: the test
 * display choice is enabled only for Detailed, and the checkboxes follow whether Structure is
 * selected. apply copies the widget states into the same config object, while copy builds a new
 * config and a new panel from the current states.
 */
package com.ellelia.gui;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ReportConfigPanel extends JPanel implements Applyable, ReportConstants {
    private static final String STR_REPORT_TYPE = GuiConstants.get("report.type");
    private static final String STR_TEST_DISPLAY_MODE = GuiConstants.get("test.display.mode");
    private static final String STR_DISPLAY_FAILURES = GuiConstants.get("failed.tests.only");
    private static final String STR_DISPLAY_ALL = GuiConstants.get("all.tests");
    private static final String STR_REPORT_CONFIG = GuiConstants.get("report.configuration");


    private static final String STR_REPORT_TYPE_HELP = GuiConstants.get("report.type.help");
    private static final String STR_TEST_DISPLAY_HELP = GuiConstants.get("test.display.mode.help");

    private static final String STR_DISPLAY_TOOL_STRUCTURE = GuiConstants.get("display.tool.structure");
    private static final String STR_DISPLAY_DATA_SOURCES = GuiConstants.get("display.data.source.values");
    private static final String STR_DISPLAY_REGRESSION_CONTROLS = GuiConstants.get("display.regression.controls");
    private static final String STR_DISPLAY_NOTES = GuiConstants.get("display.notes");
    private static final String STR_DISPLAY_REQUEST_MSG = GuiConstants.get("display.request.setup");
    private static final String STR_DISPLAY_TRANSPORT_DETAILS = GuiConstants.get("display.transport.details");
    private static final String STR_DISPLAY_LOAD_TEST_CONFIG = GuiConstants.get("display.load.test.config");
    private static final String STR_TEST_STRUCTURE = GuiConstants.get("test.structure");
    private JRadioButton failuresOnlyButton;
    private JRadioButton allTestsButton;
    private ReportConfig config;
    private JRadioButton managementType;
    private JRadioButton developmentType;
    private JRadioButton structureType;
    private JCheckBox dataSourceBox;
    private JCheckBox toolStructureBox;
    private JCheckBox regressionControlsBox;
    private JCheckBox showNotesBox;
    private JCheckBox showRequestBox;
    private JCheckBox showTransportDetails;
    private JCheckBox showLoadTestConfig;
    /**
     * When false, no Structure button or structure checkboxes are created and those fields stay
     * null; every method that touches them first checks this flag or a null.
     */
    private boolean structureTypeEnabled = true;

    public ReportConfigPanel(ReportConfig config) {
        this(config, true);
    }

    public ReportConfigPanel(ReportConfig config, boolean structureTypeEnabled) {
        super(new GridBagLayout());
        setBorder(new TitledBorder(STR_REPORT_CONFIG));
        this.config = config;
        this.structureTypeEnabled = structureTypeEnabled;
        GridBagLayout bag = (GridBagLayout)getLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // The test display panel must be built before the report type panel, because
        // getReportTypePanel sets the enabled state of failuresOnlyButton and allTestsButton; the
        // report type panel is still added first so it appears on top.
        JPanel testChoicePanel = getTestDisplayPanel();
        JPanel reportTypePanel = getReportTypePanel();

        // Each sub-panel gets gridwidth REMAINDER so it ends its row, and weightx 1 with
        // horizontal fill stretches it to the full width.
        constraints.weightx = 1.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(reportTypePanel, constraints);
        add(reportTypePanel);

        constraints.weightx = 1.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(testChoicePanel, constraints);
        add(testChoicePanel);

        if (structureTypeEnabled) {
            JPanel structurePanel = getStructurePanel();
            // enableStructurePanel reads structureType, so it can only run after
            // getReportTypePanel has created that button and getStructurePanel has created the
            // checkboxes.
            enableStructurePanel();
            // For a structure report the tool-structure box is forced on and locked; this runs
            // after enableStructurePanel so that call does not re-enable it, though a later click
            // on any report-type button does.
            if (config.isStructureReport()) {
                toolStructureBox.setSelected(true);
                toolStructureBox.setEnabled(false);
            }
            constraints.weightx = 1.0;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            bag.setConstraints(structurePanel, constraints);
            add(structurePanel);
        }
    }

    /**
     * Creates the seven checkboxes, each initialised from the matching config getter, and stacks
     * them vertically with tool structure listed first; their enabled state is set afterwards by
     * enableStructurePanel.
     */
    private JPanel getStructurePanel() {
        JPanel structurePanel = new JPanel();
        structurePanel.setBorder(new TitledBorder(STR_TEST_STRUCTURE));
        structurePanel.setLayout(new BoxLayout(structurePanel, BoxLayout.Y_AXIS));
        dataSourceBox = new JCheckBox(STR_DISPLAY_DATA_SOURCES, config.isShowDataSources());
        toolStructureBox = new JCheckBox(STR_DISPLAY_TOOL_STRUCTURE, config.isShowToolStructure());
        regressionControlsBox = new JCheckBox(STR_DISPLAY_REGRESSION_CONTROLS, config.isShowRegressionControls());
        showNotesBox = new JCheckBox(STR_DISPLAY_NOTES, config.isShowNotes());
        showRequestBox = new JCheckBox(STR_DISPLAY_REQUEST_MSG, config.isShowRequestSetup());
        showTransportDetails = new JCheckBox(STR_DISPLAY_TRANSPORT_DETAILS, config.isShowTransport());
        showLoadTestConfig = new JCheckBox(STR_DISPLAY_LOAD_TEST_CONFIG, config.isShowLoadTestConfig());
        structurePanel.add(toolStructureBox);
        structurePanel.add(dataSourceBox);
        structurePanel.add(regressionControlsBox);
        structurePanel.add(showNotesBox);
        structurePanel.add(showRequestBox);
        structurePanel.add(showTransportDetails);
        structurePanel.add(showLoadTestConfig);
        return structurePanel;
    }

    /**
     * Enables every structure checkbox when the Structure button is selected and disables them all
     * otherwise; it does nothing when the structure section was not built. The constructor, each
     * report-type listener and setEnabled call it.
     */
    private void enableStructurePanel() {
        if (structureTypeEnabled) {
            boolean enabled = structureType.isSelected();
            toolStructureBox.setEnabled(enabled);
            dataSourceBox.setEnabled(enabled);
            regressionControlsBox.setEnabled(enabled);
            showNotesBox.setEnabled(enabled);
            showRequestBox.setEnabled(enabled);
            showTransportDetails.setEnabled(enabled);
            showLoadTestConfig.setEnabled(enabled);
        }
    }

    /**
     * Selection comes from config.isDisplayAllTests(): true selects all tests and false selects
     * failures only, so exactly one button starts selected and the ButtonGroup keeps it that way.
     * Each call replaces the two button fields.
     */
    public JPanel getTestDisplayPanel() {
        JPanel testSelectionPanel = new JPanel();
        testSelectionPanel.setToolTipText(STR_TEST_DISPLAY_HELP);
        testSelectionPanel.setBorder(new TitledBorder(STR_TEST_DISPLAY_MODE));
        failuresOnlyButton = new JRadioButton(STR_DISPLAY_FAILURES, !config.isDisplayAllTests());
        allTestsButton = new JRadioButton(STR_DISPLAY_ALL, config.isDisplayAllTests());
        ButtonGroup testDisplayGroup = new ButtonGroup();
        testDisplayGroup.add(failuresOnlyButton);
        testDisplayGroup.add(allTestsButton);

        testSelectionPanel.add(failuresOnlyButton);
        testSelectionPanel.add(allTestsButton);
        return testSelectionPanel;
    }

    /**
     * Test display mode only applies to Detailed reports, so callers pass true only when that type
     * is chosen.
     */
    private void setEnableTestDisplay(boolean enable) {
        failuresOnlyButton.setEnabled(enable);
        allTestsButton.setEnabled(enable);
    }

    /**
     * Each report-type listener sets the test display and the structure checkboxes for the newly
     * chosen type. The Structure button exists only when structureTypeEnabled is true.
     */
    public JPanel getReportTypePanel() {
        JPanel reportTypePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        reportTypePanel.setToolTipText(STR_REPORT_TYPE_HELP);
        reportTypePanel.setBorder(new TitledBorder(STR_REPORT_TYPE));
        ButtonGroup reportTypeGroup = new ButtonGroup();
        developmentType = new JRadioButton(ReportPreferences.NL_DETAILED);
        developmentType.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                setEnableTestDisplay(true);
                enableStructurePanel();
            }
        });
        reportTypeGroup.add(developmentType);
        reportTypePanel.add(developmentType);
        managementType = new JRadioButton(ReportPreferences.NL_SUMMARY);
        managementType.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                setEnableTestDisplay(false);
                enableStructurePanel();
            }
        });
        reportTypeGroup.add(managementType);
        reportTypePanel.add(managementType);
        if (structureTypeEnabled) {
            structureType = new JRadioButton(ReportPreferences.NL_STRUCTURE);
            structureType.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    setEnableTestDisplay(false);
                    enableStructurePanel();
                }
            });
            reportTypeGroup.add(structureType);
            reportTypePanel.add(structureType);
        }
        // Summary is checked first, then structure only if its button exists, else Detailed; for
        // example, a structure config shown with structureTypeEnabled false opens as Detailed with
        // the test display enabled.
        if (config.isSummaryReport()) {
            managementType.setSelected(true);
            setEnableTestDisplay(false);
        } else if (config.isStructureReport() && structureType != null) {
            structureType.setSelected(true);
            setEnableTestDisplay(false);
        } else {
            developmentType.setSelected(true);
            setEnableTestDisplay(true);
        }
        disableBasedOnIsCustom();
        return reportTypePanel;
    }

    /**
     * The report-type buttons are editable only when config.getIsCustom() is true, so a non-custom
     * configuration keeps its type; the test display and checkboxes are not touched here.
     */
    public void disableBasedOnIsCustom() {
        boolean enable = config.getIsCustom();
        developmentType.setEnabled(enable);
        managementType.setEnabled(enable);
        if (structureType != null) {
            structureType.setEnabled(enable);
        }
    }

    /**
     * Writes the widget states back into the same config object the panel was built with.
     */
    public void apply() {
        // Failures-only maps to FAILED_TESTS (1), otherwise ALL_TESTS (0).
        int testSelectionMode = failuresOnlyButton.isSelected() ? FAILED_TESTS : ALL_TESTS;
        config.setTestDisplayMode(testSelectionMode);
        // STRUCTURE is the fallback when neither Summary nor Detailed is selected, which covers
        // the Structure button being chosen.
        int reportType = STRUCTURE;
        if (managementType.isSelected()) {
            reportType = SUMMARY;
        } else if (developmentType.isSelected()) {
            reportType = DETAILED;
        }
        config.setReportType(reportType);
        // Checkbox values are written only when the structure section exists; otherwise the config
        // keeps its existing values.
        if (structureTypeEnabled) {
            config.setShowDataSources(dataSourceBox.isSelected());
            config.setShowToolStructure(toolStructureBox.isSelected());
            config.setShowRegressionControls(regressionControlsBox.isSelected());
            config.setShowNotes(showNotesBox.isSelected());
            config.setShowRequestSetup(showRequestBox.isSelected());
            config.setShowTransport(showTransportDetails.isSelected());
            config.setShowLoadTestConfig(showLoadTestConfig.isSelected());
        }
    }


    public ReportConfig getConfig() {
        return config;
    }

    public String getConfigName() {
        return config.getName();
    }


    public boolean isCustomConfiguration() {
        return config.getIsCustom();
    }

    /**
     * Builds a new ReportConfig named newName from the current, unapplied widget states and wraps
     * it in a new panel; this panel's config is left unchanged. The new panel uses the
     * one-argument constructor, so it shows the structure section whatever this panel's setting.
     */
    public ReportConfigPanel copy(String newName) {
        ReportConfig reportConfig = new ReportConfig(newName);
        if (developmentType.isSelected()) {
            reportConfig.setReportType(DETAILED);
        } else if (managementType.isSelected()) {
            reportConfig.setReportType(SUMMARY);
        } else {
            reportConfig.setReportType(STRUCTURE);
        }
        if (allTestsButton.isSelected()) {
            reportConfig.setTestDisplayMode(ALL_TESTS);
        } else {
            reportConfig.setTestDisplayMode(FAILED_TESTS);
        }
        if (structureTypeEnabled) {
            reportConfig.setShowToolStructure(toolStructureBox.isSelected());
            reportConfig.setShowDataSources(dataSourceBox.isSelected());
            reportConfig.setShowRegressionControls(regressionControlsBox.isSelected());
            reportConfig.setShowNotes(showNotesBox.isSelected());
            reportConfig.setShowRequestSetup(showRequestBox.isSelected());
            reportConfig.setShowTransport(showTransportDetails.isSelected());
            reportConfig.setShowLoadTestConfig(showLoadTestConfig.isSelected());
        }
        return new ReportConfigPanel(reportConfig);
    }

    /**
     * Updates only the inner controls: the test display is enabled when enabled is true and
     * Detailed is selected, while the structure checkboxes follow the Structure button alone.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setEnableTestDisplay(enabled && developmentType.isSelected());
        enableStructurePanel();
    }
}
