package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * The <b>ApplyableConfigurationStepPanel</b> class is a derivative of
 * {@link ApplyableConfigurationNodePanel} that is designed to display
 * a list of {@link ApplyableConfiguration steps} like a wizard's navigation panel.
 *
 * @see ApplyableConfigurationPanel
 * @see ApplyableConfigurationNodePanel
 */
public class ApplyableConfigurationStepPanel extends ApplyableConfigurationNodePanel {
    // **************************************************************************
    // CONSTANTS
    // **************************************************************************

    private static final String STR_STEPS = GuiConstants.get("steps");

	/**
	 * The first pair wraps text with no background and is used when gradient trees are on; the
	 * second pair paints a white body background behind the underlined bold text.
	 */
	private static final String NL_HTML_1A = "<html><b>&nbsp;<u>";
	private static final String NL_HTML_1B = "</u></b></html>";
	private static final String NL_HTML_2A = "<html><body bgcolor = \"white\"><b>&nbsp;<u>";
	private static final String NL_HTML_2B = "</u></b></body></html>";
	private static final String NL_NBSP = "&nbsp;";
	private static final String NL_DOT = ".  ";


    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************

    /**
     * Constructs an <b>ApplyableConfigurationStepPanel</b> to display a given tree of
     * {@linkplain ApplyableConfiguration applyable configurations} and interact with a
     * given {@linkplain ApplyableConfigurationPanel configuration panel} to display the
     * controls necessary for configuration of each node, with a given {@link NodeController}
     * controlling their interaction.
     * @param applyables the vector of {@link ApplyableConfiguration applyable configurations}.
     * @param panel the {@link ApplyableConfigurationPanel} that will display controls for each node.
     * @param controller the {@link NodeController} for this <b>ApplyableConfigurationStepPanel</b>.
     */
    public ApplyableConfigurationStepPanel(Vector applyables, ApplyableConfigurationPanel panel,
                                               NodeController controller)
    {
        super(applyables, panel, controller);
        setNodeRenderer(new ApplyableConfigurationStepRenderer());
        treePane.setBorder(null);
    }

    /**
     * Adds the header label at the current grid row without stretching it. The caller's weights,
     * fill and anchor are restored afterwards, but gridy stays one row further on so the next
     * component goes below the label.
     */
    protected void addDecoration(GridBagLayout bag, GridBagConstraints c) {
        GridBagConstraints old = (GridBagConstraints) c.clone();
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(createDecoration(), c);
        ++c.gridy;
        c.weighty = old.weighty;
        c.fill = old.fill;
        c.weightx = old.weightx;
        c.anchor = old.anchor;
    }

    private JComponent createDecoration() {
        // The label is padded with 34 non-breaking spaces after the title to widen it, since HTML
        // collapses ordinary spaces.
        int spaces = 34;
        String space = "";
        for (int i=0; i<spaces; i++) {
            space = space + NL_NBSP;
        }
        JLabel comp = new JLabel(toHTML(STR_STEPS + space));
        // Pinning the minimum size to the padded preferred size keeps GridBagLayout from shrinking
        // the header below that width.
        comp.setMinimumSize(comp.getPreferredSize());
        return comp;
    }

	private String toHTML(String steps) {
		String html = steps;
	    boolean gradient = false;
	    // If no GUI preferences exist, the non-gradient form with the white background is used.
	    GUIPreferences guiPreferences = App.getApp().getPreferences().getGUIPreferences();
	    if (guiPreferences != null) {
	        gradient = guiPreferences.useGradientTrees();
	    }
	    if (gradient) {
			html = NL_HTML_1A + steps + NL_HTML_1B;
	    } else {
			html = NL_HTML_2A + steps + NL_HTML_2B;
	    }
		return html;
	}

    // **************************************************************************
    // Nested types
    // **************************************************************************

    private static final class ApplyableConfigurationStepRenderer extends DefaultTreeCellRenderer {
        /**
         * Clearing all three icons makes each row show only its numbered text.
         */
        private ApplyableConfigurationStepRenderer() {
            setLeafIcon(null);
            setOpenIcon(null);
            setClosedIcon(null);
        }
        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean exp,
                boolean leaf,
                int row,
                boolean focus)
        {
            // A row height of 0 makes the tree ask the renderer for each row's height, so the
            // 5-pixel top and bottom border below takes effect.
            tree.setRowHeight(0);

            JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, exp, leaf, row, focus);

            String text = comp.getText();
            TreeNode node = (TreeNode) value;
            TreeNode parent = node.getParent();
            // The number is the node's one-based position among its siblings, so the third child
            // shows as "3.  " plus its text. The value must be a TreeNode with a parent.
            comp.setText(((parent.getIndex(node) + 1) + NL_DOT + text));
            comp.setBorder(new EmptyBorder(5, 0, 5, 0));

            return comp;
        }
    }
}
