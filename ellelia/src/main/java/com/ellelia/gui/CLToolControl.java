/*
 * Edits a CommandLineTool: its argument template, whether to wait for the executable, the
 * exit-value and keep-output flags, and the output pattern and pattern keys. Rows are stacked
 * under the superclass rows by incrementing c.gridy before each one. Enablement cascades: the
 * exit-value and keep-output boxes depend on the wait box, and the pattern fields depend on both
 * wait and keep output. Edits stay in the widgets and a copied argument template until apply
 * writes them back to the tool.
 */
package com.ellelia.gui;

import com.ellelia.regex.RegularExpression;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.util.Argv;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CLToolControl extends ToolControl
{
   protected Argv argv;
    protected ArgvControl argvControl;
    TextFieldPanel patternField;
     TextFieldPanel patternKeysField;
     JCheckBox waitForExecutableBox;
     JCheckBox keepOutputCheckBox;
     JCheckBox exitValueMeansSuccessBox;

    private char executableMnemonic;
    private char argumentsMnemonic;

    public CLToolControl(CommandLineTool aTool)
    {
        // Defaults the executable and arguments mnemonics to 'E' and 'A'.
        this(aTool, 'E', 'A');
    }

    public CLToolControl(CommandLineTool aTool, char executableMnemonic, char argumentsMnemonic)
    {
        super(aTool, false);
        this.executableMnemonic=executableMnemonic;
        this.argumentsMnemonic=argumentsMnemonic;
        // Runs after the mnemonic fields are assigned, because addArgvControl reads them.
        addSubpanels();
    }

     protected void addSubpanels()
    {
        super.addSubpanels();
        addArgvControl();
        addWaitForExecutablePanel();
        addExitValuePanel();
        addKeepOutputPanel();
        addPatternPanel();
        addPatternKeysPanel();
        // These calls dereference every checkbox and field, so they must follow all the add calls;
        // they set the initial enablement from the tool's loaded values.
        setDependentCheckboxesEnabled(true);
        setOutputFieldsEnabled(true);
    }

    protected void addArgvControl() {
        // Works on a copy so edits reach the tool only when apply stores it back.
        argv=((CommandLineTool)tool).getArgvTemplate().getCopy();
        argvControl=new ArgvControl(argv, null, executableMnemonic, argumentsMnemonic);
        // Moving to the next grid row places each added row below the previous one.
        c.gridy++;
        bag.setConstraints(argvControl, c);
        add(argvControl);
    }

    protected void addWaitForExecutablePanel() {
        JPanel waitForExecutablePanel=new JPanel();
        waitForExecutablePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        waitForExecutableBox=new JCheckBox(GuiConstants.get("wait.for.executable"), ((CommandLineTool)tool).waitForExecutable());
        waitForExecutableBox.setMnemonic('w');
        waitForExecutableBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Change listeners also fire on rollover and press, but the recomputation only
                // depends on the current selections, so repeating it gives the same result.
                setDependentCheckboxesEnabled(true);
            }});
        waitForExecutablePanel.add(waitForExecutableBox);
        c.gridy++;
        bag.setConstraints(waitForExecutablePanel, c);
        add(waitForExecutablePanel);
    }

    protected void addExitValuePanel() {
        JPanel exitValuePanel=new JPanel();
        exitValuePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        exitValueMeansSuccessBox=new JCheckBox(GuiConstants.get("exit.value.indicates.success"), ((CommandLineTool)tool).exitValueMeansSuccess());
        exitValueMeansSuccessBox.setMnemonic('x');
        exitValuePanel.add(exitValueMeansSuccessBox);

        c.gridy++;
        bag.setConstraints(exitValuePanel, c);
        add(exitValuePanel);
    }

    protected void addKeepOutputPanel() {
        JPanel keepOutputPanel=new JPanel();
        keepOutputPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        keepOutputCheckBox=new JCheckBox(GuiConstants.get("keep.output"), ((CommandLineTool)tool).getKeepOutput());
        keepOutputCheckBox.setMnemonic('K');
        keepOutputCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // Re-evaluates the pattern fields whenever the keep-output box changes.
                setOutputFieldsEnabled(true);
            }}
        );
        keepOutputPanel.add(keepOutputCheckBox);
        c.gridy++;
        bag.setConstraints(keepOutputPanel, c);
        add(keepOutputPanel);
    }

    protected void addPatternKeysPanel() {
        patternKeysField=new TextFieldPanel(GuiConstants.get("pattern.keys"), tool.getPatternKeys());
        c.gridy++;
        bag.setConstraints(patternKeysField, c);
        add(patternKeysField);
    }

    protected void addPatternPanel() {
        RegularExpression pattern=tool.getPattern();
        String patternText;
        // A missing pattern is shown as empty text.
        if (pattern==null) {
            patternText="";
        } else {
            patternText=pattern.toString();
        }
        patternField=new TextFieldPanel(GuiConstants.get("output.pattern"), patternText);
        c.gridy++;
        bag.setConstraints(patternField, c);
        add(patternField);
    }

    protected void setOutputFieldsEnabled(boolean enabled) {
        // Example: enabled true, wait selected, keep output unchecked gives true && (true &&
        // false), so both pattern fields are disabled.
        enabled&=(waitForExecutableBox.isSelected() && keepOutputCheckBox.isSelected());
        patternField.setEnabled(enabled);
        patternKeysField.setEnabled(enabled);
    }

    protected void setDependentCheckboxesEnabled(boolean enabled) {
        // The exit-value and keep-output boxes are only editable while the wait box is selected
        // and the caller allows enabling.
        enabled&=waitForExecutableBox.isSelected();
        exitValueMeansSuccessBox.setEnabled(enabled);
        keepOutputCheckBox.setEnabled(enabled);
    }

    public void apply() {
        super.apply();
        // Pushes the control's edits into the copied template before it is stored on the tool.
        argvControl.setValues();
        ((CommandLineTool) tool).setArgvTemplate(argv);
        ((CommandLineTool)tool).setWaitForExecutable(waitForExecutableBox.isSelected());
        ((CommandLineTool)tool).setExitValueMeansSuccess(exitValueMeansSuccessBox.isSelected());
        ((CommandLineTool)tool).setKeepOutput(keepOutputCheckBox.isSelected());
        tool.setPatternKeys(patternKeysField.getText());
        tool.setPattern(patternField.getText(), true);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        argvControl.setEnabled(enabled);
        waitForExecutableBox.setEnabled(enabled);
        // Passing enabled false disables everything, while passing true still lets the checkbox
        // rules decide the dependent widgets.
        setDependentCheckboxesEnabled(enabled);
        setOutputFieldsEnabled(enabled);
    }
}
