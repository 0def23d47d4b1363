/*
 * Builds the content of a modal location dialog. Two radio buttons switch a card panel between a
 * local file chooser and a TCM tree. The Open button, or an approve action from the file chooser,
 * collects the selection from whichever card is active and closes the parent dialog once something
 * is chosen. Cancel closes the dialog without choosing anything. After the dialog closes, the
 * caller reads getSelectedLocations and adviseNewThread.
 */
package com.ellelia.swing;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.GuiConstants;
import com.ellelia.tcm.TCMClient;
import com.ellelia.tcm.TCMLocation;
import com.ellelia.tcm.TCMTree;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.StickyDirectoryManager;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Panel for the location choosing.
 */
public class BaseLocationChooserPanel extends JPanel {
	/**
	 * The local-file and TCM labels also serve as the CardLayout card names, so the radio button
	 * listeners and the show calls rely on these same strings.
	 */
	private static final String STR_CANCEL = GuiConstants.get("cancel");
	private static final String STR_LOCAL_FILE = GuiConstants.get("local.file");
	private static final String STR_OPEN = GuiConstants.get("open");
	private static final String STR_TEAM_CONFIGURATION_MANAGER_FILE =
		GuiConstants.get("team.configuration.manager.file");

	private Vector selectedLocations;
	private boolean adviseNewThread = false;
	/**
	 * The panel takes over the given file chooser and hides its own control buttons, because the
	 * panel supplies Open and Cancel; parent is the dialog that is disposed when a choice is made
	 * or cancelled.
	 */
	public BaseLocationChooserPanel(
		final StickyFileChooser filechooser,
		String title,
		String[] path,
		final JDialog parent,
		BaseLocation current,
		int type)
		throws IOException {
		// When current is a TCMLocation, the TCM radio button starts selected and the TCM card is
		// shown at the end of the constructor; for any other value, including null, the local file
		// card is used.
		boolean tcm = current instanceof TCMLocation;
		// Filechooser that provides localfile system choose
		filechooser.setControlButtonsAreShown(false);
		Vector v = null;
		FileFilter[] filters = filechooser.getChoosableFileFilters();
		for(int i = 0; i < filters.length; i++) {
			if(filters[i] instanceof ExtensionFileFilter) {
				ExtensionFileFilter filter = (ExtensionFileFilter) filters[i];
				Iterator it = filter.getExtensions();
				while(it.hasNext()) {
					if(null == v) {
						v = new Vector();
					}
					v.add(it.next());
				}
			}
		}
		// whole panel
		ButtonGroup group = new ButtonGroup();
		// The outer grid has the two radio buttons in row 0 (columns 0 and 1), the card panel in
		// row 1 spanning both columns, and the button bar in row 2; the single constraints object
		// c is changed between adds, so the order of these edits matters.
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		setLayout(bag);
		JRadioButton fileButton = new JRadioButton(STR_LOCAL_FILE);
		fileButton.setSelected(!tcm);
		group.add(fileButton);
		bag.setConstraints(fileButton, c);
		add(fileButton);
		final JRadioButton tcmButton = new JRadioButton(STR_TEAM_CONFIGURATION_MANAGER_FILE);
		tcmButton.setSelected(tcm);
		group.add(tcmButton);
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 2;
		c.insets.right = 2;
		c.gridx++;
		c.gridwidth = 1;
		bag.setConstraints(tcmButton, c);
		add(tcmButton);
		// panel for files; has two cards as well
		final CardLayout layout = new CardLayout();
		// CardLayout shows the first card added by default, which is the local file card added
		// below at index 0.
		final JPanel filesViewer = new JPanel(layout);
		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				layout.show(filesViewer, STR_LOCAL_FILE);
			}
		});
		tcmButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				layout.show(filesViewer, STR_TEAM_CONFIGURATION_MANAGER_FILE);
			}
		});
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		JPanel p = new JPanel(gbl);
		p.setBorder(new EtchedBorder());
		gbl.setConstraints(filechooser, gbc);
		p.add(filechooser);
		filesViewer.add(p, STR_LOCAL_FILE, 0);
		// TCM panel
		GridBagLayout gbForTCM = new GridBagLayout();
		GridBagConstraints consForTCM = new GridBagConstraints();
		consForTCM.gridx = 0;
		consForTCM.weightx = 1;
		consForTCM.weighty = 1;
		consForTCM.fill = GridBagConstraints.BOTH;
		consForTCM.insets = new Insets(15, 15, 15, 15);
		JPanel tcmPanel = new JPanel(gbForTCM);
		tcmPanel.setBorder(new EtchedBorder());
		// The TCM tree is built even when the local card starts active, so switching cards needs
		// no extra work; type is passed on unchanged from the constructor.
		TCMTree tcmTree = new TCMTree(AppFeatureProvider.getAppFeature(TCMClient.class), type, false);
		JScrollPane tcmTreePane = new JScrollPane(tcmTree);
		gbForTCM.setConstraints(tcmTreePane, consForTCM);
		tcmPanel.add(tcmTreePane);
		filesViewer.add(tcmPanel, STR_TEAM_CONFIGURATION_MANAGER_FILE, 1);
		// handling of the bottom buttons
		final TCMTree finalTree = tcmTree;
		final ActionListener setLocationListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setSelectedLocations(fileButton, filechooser, finalTree, parent);
			}
		};
		// With its own buttons hidden, the chooser still fires APPROVE_SELECTION, for example on a
		// double-click or Enter; this is routed to the same handler as Open, but only while the
		// chooser is enabled.
		filechooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = e.getActionCommand();
				if(command.equals(JFileChooser.APPROVE_SELECTION) && filechooser.isEnabled()) {
					setLocationListener.actionPerformed(e);
				}
			}
		});
		c.gridy++;
		c.gridx = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		bag.setConstraints(filesViewer, c);
		add(filesViewer);
		// bottom buttons
		JPanel buttonsPanel = new JPanel();
		JButton open = new JButton(STR_OPEN);
		open.addActionListener(setLocationListener);
		buttonsPanel.add(open);
		JButton cancel = new JButton(STR_CANCEL);
		// Cancel only disposes the dialog, so selectedLocations stays null or empty and the caller
		// gets an empty result.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parent.dispose();
			}
		});
		buttonsPanel.add(cancel);
		c.anchor = GridBagConstraints.CENTER;
		c.gridy++;
		c.gridx = 0;
		bag.setConstraints(buttonsPanel, c);
		add(buttonsPanel);
		// This is needed because the local card is shown by default.
		if(tcm) {
			layout.show(filesViewer, STR_TEAM_CONFIGURATION_MANAGER_FILE);
		}
	}
	/**
	 * Returns information about selected base locations.
	 *
	 * @return information about selected base locations.
	 */
	public Vector getSelectedLocations() {
		// The vector is created lazily so callers never get null, even after Cancel.
		if(null == selectedLocations) {
			selectedLocations = new Vector();
		}
		return selectedLocations;
	}
	/**
	 * Returns information whether new thread should be created for the next run.
	 *
	 * @return true if the locations were chosen from the TCM tree.
	 */
	public boolean adviseNewThread() {
		return adviseNewThread;
	}
	/**
	 * Collects the locations selected in the active card and closes the dialog
	 * if anything was selected.
	 */
	private void setSelectedLocations(JRadioButton fileButton,
		StickyFileChooser filechooser,
		TCMTree tcmTree,
		JDialog parent) {
		// The vector and the flag are reset on each attempt, so they describe only the latest Open
		// action.
		selectedLocations = new Vector();
		adviseNewThread = false;
		if(fileButton.isSelected()) {
			// In single-selection mode JFileChooser returns an empty array here, so the else
			// branch falls back to getSelectedFile.
			File[] files = filechooser.getSelectedFiles();
			if(files.length > 0) {
				for(int i = 0; i < files.length; i++) {
					selectedLocations.addElement(new BaseFile(files[i]));
				}
				StickyDirectoryManager manager = filechooser.getManager();
				if(null != manager) {
					// The sticky directory is taken from the first file's parent, and only in the
					// multi-file branch.
					manager.setStickyDirectory(files[0].getParent());
				}
			} else {
				File file = filechooser.getSelectedFile();
				if(null != file) {
					selectedLocations.addElement(new BaseFile(file));
				}
			}
		} else {
			// A null result from the tree counts as no selection, but adviseNewThread is still set
			// to true for the TCM card.
			Vector selectedFiles = tcmTree.getSelectedTCMLocations();
			if(null != selectedFiles) {
				selectedLocations.addAll(selectedFiles);
			}
			adviseNewThread = true;
		}
		// On an empty selection the dialog stays open so the user can try again; the caller's
		// modal setVisible returns only after this dispose.
		if(!selectedLocations.isEmpty()) {
			parent.dispose();
		}
	}
}
