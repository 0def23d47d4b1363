/*
 * A wizard page that embeds a file chooser without its own buttons and lists only directories and
 * files ending in .jar or .JAR. Both selected-file changes and chooser actions are forwarded to
 * the wizard's change listeners; the constructor registers the state as one of them. An approve
 * action is re-signalled as a synthetic double-click event. apply hands the chooser's current
 * selection to the state.
 */
package com.ellelia.simulator.component.archive.view;

import com.ellelia.gui.WizardChangeEvent;
import com.ellelia.gui.WizardPanel;
import com.ellelia.simulator.component.archive.ComponentLocalLocationState;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.swing.StickyFileChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class ComponentLocalLocationView extends WizardPanel
									    implements ActionListener, PropertyChangeListener {

	private static final String STR_JAR_ARCHIVES = ResourceBundleManager.getString("jar.archives");
	/**
	 * The filter compares this suffix in all-lowercase and all-uppercase only, so a name like
	 * a.Jar is rejected.
	 */
	private static final String NL_JAR = ".jar";

	private ComponentLocalLocationState state;
    private JFileChooser fileChooser;

	public ComponentLocalLocationView(ComponentLocalLocationState state) {
		this.state = state;
		addChangeListener(state);
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(0, 0, 0, 0));
		fileChooser = createFileChooser();
		add(fileChooser, BorderLayout.CENTER);
	}

	private JFileChooser createFileChooser() {
		JFileChooser chooser = new StickyFileChooser();
		chooser.setControlButtonsAreShown(false);
		chooser.setMultiSelectionEnabled(false);
		// With the accept-all filter removed, the jar filter is the only one the user can pick.
		chooser.setAcceptAllFileFilterUsed(false);
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				if (f.getName().endsWith(NL_JAR)
					|| f.getName().endsWith(NL_JAR.toUpperCase())
					|| f.isDirectory())
						return true;
				else
					return false;
			}

			public String getDescription() {
				return STR_JAR_ARCHIVES;
			}
		};
		chooser.setFileFilter(filter);
		// Notifies listeners whenever the highlighted file changes, not only on approval.
		chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
		chooser.addActionListener(this);
		chooser.setBorder(new EmptyBorder(0, 0, 0, 0));
		return chooser;
	}

	public void apply() {
		// JFileChooser returns null here when no file is selected, and that null is passed on
		// unchanged.
		state.setLocalLocation(fileChooser.getSelectedFile());
	}

	/**
	 * Handles file chooser actions; an approved selection is passed on
	 * to the wizard listeners as a double-click event.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("ApproveSelection".equals(e.getActionCommand())) {
			// The arguments are source this, id 0, time 0, modifiers 0, x 0, y 0, click count 2,
			// not a popup. The click count of 2 marks it as a double-click.
			WizardChangeEvent event = new WizardChangeEvent(new MouseEvent(
					this, 0, 0, 0, 0, 0, 2, false));
			alertListeners(event, true);
		}
		else {
			// Any other chooser command, such as cancel, only triggers a plain notification.
			alertListeners(true);
		}
	}
	
	/**
	 * Implementation of PropertyChangeListener.
	 * Notifies the wizard listeners when the selected file changes.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		alertListeners(true);
	}	
}
