package com.ellelia.gui;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * A wizard panel that can be used with a DescriptionPanel.
 * <p>
 */
public abstract class DescriptiveWizardPanel extends JPanel implements DescriptionProvider {
    private DescriptiveWizardControl owner;

    /**
     * Constructor
     * @param owner the DescriptiveWizardControl this panel belong to
     */
    public DescriptiveWizardPanel(DescriptiveWizardControl owner) {
        this.owner = owner;
        // Calls super directly so the default border is a single gray line, not wrapped a second
        // time by the override below.
        super.setBorder(LineBorder.createGrayLineBorder());
    }

    public DescriptiveWizardControl getWizard() {
        return owner;
    }

    /**
     * @param border The new border, placed inside a gray line border.
     */
    public void setBorder(Border border) {
        // Every border set later is nested inside the gray line, so each panel keeps its outline.
        super.setBorder(new CompoundBorder(LineBorder.createGrayLineBorder(), border));
    }

    /** Return the name of this panel */
    public abstract String getPanelName();

    /** Called when the panel shows up */
    public abstract void panelShown();
}
