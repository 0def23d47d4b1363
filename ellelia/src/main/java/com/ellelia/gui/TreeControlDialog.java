package com.ellelia.gui;

import java.awt.Dialog;
import java.awt.Frame;

/**
This class is a general purpose tree-based user interface.
@see ToolControl
*/
public class TreeControlDialog extends ControlDialog {

    /**
     * Assigned only after the ControlDialog constructor returns, so it is null while that
     * constructor runs.
     */
    protected ToolControlPanel toolControlPanel;

    /**
    Construct a new TreeControlDialog.
    This constructor is for panels that contain a tree
    on the left side and a control panel on the right side.
    */
    public TreeControlDialog(Frame owner, ToolControl control) {
	    super(owner, control);
	    toolControlPanel = new ToolControlPanel(control);
    }

    /**
    Construct a new TreeControlDialog.
    This constructor is for panels that contain a tree
    on the left side and a control panel on the right side.
    */
    public TreeControlDialog(Dialog owner, ToolControl control) {
	    super(owner, control);
	    toolControlPanel = new ToolControlPanel(control);
    }

    /**
    Return the ID for help on the object shown
    by this dialog.
    @return the help ID of the control panel, or the
    default of ControlDialog if it has none.
    */
    public String getID() {
        // Falls back to the dialog's own ID when the panel has no help ID.
        String id = toolControlPanel.getHelp();
        if (id == null) {
            id = super.getID();
        }
        return id;
    }

    /**
    Initialize the dialog, and set the main panel.
    @see ToolControl
    */
    public void addControl() {
	    // "Center" is the BorderLayout constraint, so the panel fills the dialog.
	    borderPanel.add("Center", toolControlPanel);
    }

    /**
    Apply the settings of the control panel.
    @see ToolControl
    */
    protected void applyControl() {
        toolControlPanel.apply();
    }
}
