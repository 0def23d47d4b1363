/*
 * Shows the current component archive location in a read-only field, with a Select button, a
 * Reload button and a checkbox for saving the path as relative. Select builds a wizard whose first
 * page depends on how many deployments the component preferences hold. The wizard reports its
 * result back through archiveSelected. That method takes over the old location's parent branch,
 * replaces the location and refreshes the field. The location may be null until a selection
 * arrives, so the handlers check it before use.
 */
package com.ellelia.simulator.component.archive.view;

import com.ellelia.app.App;
import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorPreferences;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.component.archive.ArchiveSelectionListener;
import com.ellelia.simulator.component.archive.ComponentArchiveLocation;
import com.ellelia.simulator.component.archive.ComponentArchiveSelectionState;
import com.ellelia.simulator.component.archive.ComponentLocalLocationState;
import com.ellelia.simulator.view.ApplyableView;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.AppLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ComponentArchiveLocationView extends ApplyableView implements ArchiveSelectionListener
{
    private static final String STR_PERSIST_AS_RELATIVE_PATH = ResourceBundleManager.getString("persist.as.relative.path");
    private static final String STR_SELECT_COMPONENT_ARCHIVE = ResourceBundleManager.getString("select.component.archive");
    private static final String STR_RELOAD = ResourceBundleManager.getString("reload");
    private static final String STR_SELECT = ResourceBundleManager.getString("select");
    private static final String STR_SELECT_A_COMPONENT_ARCHIVE = ResourceBundleManager.getString("select.a.component.archive");

    /**
     * Component name given to the location text field, so the field can be found by name.
     */
    public static final String NL_LOCATION_TEXT = "ComponentArchiveLocationView.LocationText";

    /**
     * May be null. archiveSelected replaces it, and the handlers and reload test it before
     * dereferencing.
     */
    protected ComponentArchiveLocation location;
    protected ComponentPreferences prefs;
    
    protected JTextField locationText;
    protected JButton archiveRefresh;
	/**
	 * Hidden for built-in archives, since only a file-based location has a path to store as
	 * relative.
	 */
	JCheckBox relativePathCheck;

    protected ApplyableView parentView;
    
    public ComponentArchiveLocationView(ComponentArchiveLocation location, ApplyableView parentView) {
    	this.location = location;
    	// Component preferences are read once, from whichever configuration is current when the
    	// view is built.
    	prefs = SimulatorConfiguration.getCurrentConfiguration().getPreferences().getComponentPrefs();
    	this.parentView = parentView;
    	init();
    }

    protected void init() {
    	setBorder(new TitledBorder(STR_SELECT_COMPONENT_ARCHIVE));

        locationText = new JTextField(60);
        // Not editable by the user; its text changes only through setLocationText.
        locationText.setEditable(false);
        locationText.setName(NL_LOCATION_TEXT);

        final JButton archiveBrowse = new JButton(STR_SELECT);
        archiveBrowse.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// A fresh dialog is built on each click, so the starting page reflects the
        		// deployment count at that moment.
        		WizardDialog wd = createComponentArchiveWizard();
        		wd.setVisible(true);
        	}
        });

        archiveRefresh = new JButton(STR_RELOAD);
        archiveRefresh.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (location != null)
        			refreshArchive();
        	}
        });

		relativePathCheck = new JCheckBox(STR_PERSIST_AS_RELATIVE_PATH);
		relativePathCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (location == null)
					return;
				// Changing the relative flag can change how the location renders, so the field
				// text is recomputed right after.
				location.setIsRelativeFilePath(relativePathCheck.isSelected());
				setLocationText();
			}
		});
		if (location != null) {
	        setLocationText();
	        relativePathCheck.setSelected(location.getIsRelativeFilePath());
			// At startup the checkbox shows only for a non-built-in location whose rendered text
			// is non-empty.
			relativePathCheck.setVisible(!location.isBuiltIn() && locationText.getText().length() > 0);
		}

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        // Row 0 holds the field, Select and Reload, with 10 and 5 pixel right gaps. Row 1 holds
        // the checkbox and a blank label.
        c.insets.right = 10;
        add(locationText, c); c.gridx++; c.insets.right = 5;
        add(archiveBrowse, c); c.gridx++; c.insets.right = 0;
        add(archiveRefresh, c);
        c.gridx = 0; c.gridy++;
        add(relativePathCheck, c); c.gridx++;

        // Blank label with 4 and 5 pixel top and bottom insets, which only adds vertical padding
        // below the checkbox.
        JLabel l = new JLabel(" ");
        c.insets.top = 4; c.insets.bottom = 5;
        add(l, c);
    }

    public WizardDialog createComponentArchiveWizard() {
		// The view itself receives the wizard's final selection via archiveSelected.
		ArchiveSelectionListener listener = this;
		WizardContainerFactory fac = new WizardContainerFactory() {
			// Maps each wizard state to its panel. Any other state type yields null.
			public WizardContainer createContainer(WizardModelState state) {
				WizardContainer container = null;
				if (state instanceof ComponentArchiveSelectionState)
					container = new ComponentSelectionView((ComponentArchiveSelectionState) state);
				else if (state instanceof ComponentLocalLocationState) 
					container = new ComponentLocalLocationView((ComponentLocalLocationState) state);
				return container;
			}
		};

		SimulatorConfiguration config = SimulatorConfiguration.getCurrentConfiguration();
		SimulatorPreferences prefs = config.getPreferences();
		int depCount = prefs.getComponentPrefs().getDeployments().size();
    	WizardModelState state = new ComponentArchiveSelectionState(prefs, listener);
		// we have no deployments, start in local mode
		if (depCount <= 0) {
			state = new ComponentLocalLocationState(listener);
		}
    	// The dialog is owned by the application console, and the model wraps the chosen starting
    	// state.
    	return new WizardDialog (App.getAppConsole(), STR_SELECT_A_COMPONENT_ARCHIVE,
    			new DefaultWizardModel(state), fac, true, false);
    }

    public void reload() {
    	if (location != null)
    		setLocationText();
    }
    
    public ComponentArchiveLocation getComponentArchiveLocation() {
    	return location;
    }
    
    public String canApply() {
    	return null;
    }
    
    public void apply() {
    }

	public void deployArchive() {
	}
	
    public void refreshArchive() {
	}

	/**
	 * If a current location exists, the new one inherits its parent branch before replacing it.
	 */
	public void archiveSelected(ComponentArchiveLocation cal) {
		// New archive selected
		if (cal != null) {
			// The new location keeps the previous location's parent branch, so replacing the
			// archive does not detach it from its branch.
			if (location != null)
				cal.setParentBranch(location.getParentBranch());
			location = cal;
	        // The field is refreshed only when the new location has a jar path. Otherwise it keeps
	        // the previous text.
	        if (location.getJarFilePath() != null)
	        	setLocationText();
	        // Unlike init, this visibility ignores whether the field text is empty.
	        relativePathCheck.setVisible(!location.isBuiltIn());
			deployArchive();
		} else {
			// A null selection is only logged, and the current location stays unchanged.
			AppLogger.firewall("Unexpected null ComponentArchiveLocation");
		}
	}

    private void setLocationText() {
        locationText.setText(location.toString());
        // Reload is enabled only while the location renders to non-empty text.
        archiveRefresh.setEnabled(locationText.getText().length() > 0);
    }
}
