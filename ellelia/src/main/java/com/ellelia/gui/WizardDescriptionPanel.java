/*
 * Shows the wizard model's current state as a white header, with the state's name in bold above
 * its description and the state's icon on the right. The constructor registers the panel as a
 * change listener on the model. On every change event the panel removes its two labels, builds new
 * ones from the current state, and then revalidates and repaints.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WizardDescriptionPanel extends JPanel implements WizardChangeListener {

    /**
     * These pieces build the text "<html><b>name</b><br>description</html>", so the label renders
     * HTML with the name in bold on its own line.
     */
    private static final String NL_HTML = "<html><b>"; //$NON-NLS-1$
    private static final String NL_BOLD = "</b><br>"; //$NON-NLS-1$
    private static final String NL_HTML2 = "</html>"; //$NON-NLS-1$
    private static final String NL_FONT = "DialogInput"; //$NON-NLS-1$
    
	private WizardModel model;
	private JLabel iconLabel;
	private JLabel descriptionLabel;

	public WizardDescriptionPanel(WizardModel model) {
		// The model is set before the listener is registered and the panel is refreshed, because
		// refreshPanel reads it.
		setModel(model);
		model.addChangeListener(this);
		setLayout(new BorderLayout());
		setBackground(Color.white);

        setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE),
                    BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                        BorderFactory.createEmptyBorder(10, 10, 12, 10)
                    )
                ));
        refreshPanel();
	}

    public void stateChanged(WizardChangeEvent e) {
        refreshPanel();
    }

    /** 
     * Updates this panel's GUI to reflect the wizard's current state
     */
    private void refreshPanel() {
        WizardModelState state = model.getCurrentState();

        // remove current controls
        if (iconLabel != null) {
			remove(iconLabel);
		}
		if (descriptionLabel != null) {
			remove(descriptionLabel);
		}

        // create replacement controls
		iconLabel = new JLabel(state.getIcon());
        descriptionLabel = new JLabel(NL_HTML + state.getName() + NL_BOLD + state.getDescription() + NL_HTML2);
        descriptionLabel.setFont(new Font(NL_FONT, Font.PLAIN, 12));

        // add new controls to panel
		add(iconLabel, BorderLayout.EAST);
		add(descriptionLabel, BorderLayout.CENTER);

		revalidate();
		repaint(); 
    }

	protected void setModel(WizardModel model) {
		this.model = model;
	}
	
	public boolean isOpaque() {
		return true;
	}

}
