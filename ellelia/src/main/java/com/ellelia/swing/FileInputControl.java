package com.ellelia.swing;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.TextFieldListener;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.StringUtil;
import com.ellelia.util.VariableResolverUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Presents an interface for user to choose a file location.
 *
 */
public abstract class FileInputControl extends JPanel implements RelocatableBranch {
	/**
	 * Label for the checkbox that chooses whether the path is saved relative to the base location.
	 */
	private static final String STR_PERSIST_AS_RELATIVE_PATH = GuiConstants.get("persist.as.relative.path");
	private static final int SIZE = 15;

	private JCheckBox pathBox;
	protected Branch parentBranch;
	protected JLabel label;
	protected JTextField inputField;
	protected JButton browseButton;
	private Vector listeners;
	private BaseLocation baseLocation = null;
	
	/**
	 * Creates an embedded panel with a label, a text field and a file chooser
	 * button. You should configure the chooser by overriding
	 * <code>configureChooser</code> method and provide a title for the chooser
	 * that will be displayed when you click on the button.
	 * 
	 * @param path
	 * @param parent
	 * @param dialogTitle
	 */
	public FileInputControl(RelativeLocation path, Branch parent, final String dialogTitle) {
		this(path, parent, dialogTitle, null);
	}

	public FileInputControl(RelativeLocation path, Branch parent, final String dialogTitle, String labelTxt) {
		this(path, parent, dialogTitle, labelTxt, null);
	}
	
	/**
	 * When a path is given, its own parent branch wins over the parent argument. An explanation
	 * text drops the outer border and tightens the insets so that the checkbox and its text sit
	 * flush.
	 */
	public FileInputControl(RelativeLocation path, Branch parent, final String dialogTitle, String labelTxt, String explanationText) {
		super(new GridBagLayout());
		parentBranch = (path != null) ? path.getParentBranch() : parent;
		if (explanationText == null) // show padding if no explanation is present
			setBorder(new EmptyBorder(4, 4, 4, 4));
		
		GridBagLayout gbl = (GridBagLayout) getLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		if (explanationText == null)
			gbc.insets = new Insets(2, 2, 2, 2);
		else
			gbc.insets = new Insets(0, 0, 0, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;

		// The label, if any, takes column 0 and pushes the field and button one column to the
		// right.
		if (labelTxt != null)
		{
			label = new JLabel(labelTxt);
			label.setBorder(new EmptyBorder(0, 0, 0, 5));
			gbl.setConstraints(label, gbc);
			add(label);
			gbc.gridx++;
		}

		listeners = new Vector();
		inputField = new JTextField(SIZE);
		// Attribute-only changes are ignored. Listeners hear only of text that was inserted or
		// removed, including each programmatic setText.
		inputField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}
			public void insertUpdate(DocumentEvent e) {
				fireTextChanged();
			}
			public void removeUpdate(DocumentEvent e) {
				fireTextChanged();
			}
		});
		// Only the text field stretches. The button keeps its preferred width because of the
		// weight and fill reset below.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbl.setConstraints(inputField, gbc);
		add(inputField);
		gbc.gridx++;

		browseButton = new JButton(GuiConstants.get("browse") + "...");
		browseButton.addActionListener(new ActionListener() {
			// Fills the field first and calls fileSelected afterwards, so subclasses see the new
			// text. A null selection leaves the text as it was.
			public void actionPerformed(ActionEvent event) {
				BaseLocationChooser chooser = new BaseLocationChooser(dialogTitle, getTCMPath(), getSelectedFile());
				configureChooser(chooser);
				setInputFieldText(chooser.getSelectedLocation());
				fileSelected();
			}
		});
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbl.setConstraints(browseButton, gbc);
		add(browseButton);

		// put the next controls on a newline
		boolean isRelative = true;
		if (path != null)
			isRelative = path.getPersistAsRelativePath();

		pathBox = new JCheckBox(STR_PERSIST_AS_RELATIVE_PATH, isRelative);
		// Toggling rewrites the text as relative or absolute. Text holding a variable reference is
		// left alone so the reference is not replaced by a resolved path.
		pathBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				if (!VariableResolverUtil.containsVariable(inputField.getText()))
					updateFile();
			}
		});

		// Puts the checkbox on the next row, under the text field rather than under the label.
		if (labelTxt != null)
			gbc.gridx = 1;
		else
			gbc.gridx = 0;
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		if (StringUtil.hasContent(explanationText))
		{
			JPanel explanationPanel = new JPanel();
			explanationPanel.add(pathBox);
			JLabel explanationLbl = new JLabel(explanationText);
			explanationPanel.add(explanationLbl);
			gbl.setConstraints(explanationPanel, gbc);
			add(explanationPanel);
		}
		else
		{
			gbl.setConstraints(pathBox, gbc);
			add(pathBox);
		}

		// The initial text prefers a literal path, then a variable reference, then the resolved
		// file.
		if (path != null) {
			if (StringUtil.hasContent(path.getPath()))
				inputField.setText(path.getPath());
			else if (StringUtil.hasContent(path.getVariablePathReference()))
				inputField.setText(path.getVariablePathReference());
			else
				setInputFieldText(path.getFile());
		}
	}

	// override to provide a special chooser
	protected abstract void configureChooser(BaseLocationChooser chooser);

	// override to show a different tcm path than the default
	protected abstract String getTCMPath();

	// override to perform post-selection actions
	protected void fileSelected() {
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		inputField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
		pathBox.setEnabled(enabled);
		if (label != null)
			label.setEnabled(enabled);
	}

	/**
	 * Returns the location of the user's selected file.
	 * This may be relative or absolute.
	 * @return the user file's location; null if the path is empty and
	 * is not persisted as a relative path.
	 */
	public BaseLocation getSelectedFile() {
		// Empty text gives null only when saved as absolute. With the relative box checked, it
		// resolves against the base location.
		String path = inputField.getText();
		if (! StringUtil.hasContent(path) && ! pathBox.isSelected())
			return null;
		
		BaseLocation base = getBaseLocation();
		return BaseLocationFactory.getLocation(base, path);
	}

	/**
	 * Creates a RelativeLocation from the user file path and
	 * the parent branch.
	 * @return a RelativeLocation; null if no file is selected.
	 */
	public RelativeLocation createRelativeLocation() {
		// The variable reference is kept alongside the location so it can be written back as
		// typed.
		RelativeLocation ret = null;
		BaseLocation loc = getSelectedFile();
		if (loc != null) {
			ret = new RelativeLocation(loc, parentBranch, pathBox.isSelected());
			if (VariableResolverUtil.containsVariable(inputField.getText()))
				ret.setVariablePathReference(inputField.getText());
		}
		return ret;
	}

	/**
	 * Sets the parent branch of this control.
	 */
	public void setParentBranch(Branch parent)
	{
		parentBranch = parent;
		// Recomputes the displayed text through getSelectedFile.
		updateFile(); // force an update w/ the new parent branch
	}

	protected void updateFile() {
		setInputFieldText(getSelectedFile());
	}

	/**
	 * Null is ignored. With no base location, a relative request is still passed through
	 * BaseLocationFactory instead of being shown as is.
	 */
	private void setInputFieldText(BaseLocation file) {
		if (file != null) {
			BaseLocation base = getBaseLocation();
			if (base != null && pathBox.isSelected())
				inputField.setText(base.getRelativePath(file));
			else if (pathBox.isSelected()) {
				BaseLocation l = BaseLocationFactory.getLocation(base, file.toString());
				inputField.setText(l.toString());
			}
			else /* absolute */
				inputField.setText(file.toString());
		}
	}

	public Branch getParentBranch() {
		return parentBranch;
	}

	public void addTextFieldListener(TextFieldListener tfl) {
		listeners.addElement(tfl);
	}

	protected void fireTextChanged() {
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
			TextFieldListener l = (TextFieldListener) it.next();
			l.textChanged();
		}
	}

	/**
	 * Cached after the first non-null lookup; while the lookup yields null it is retried on each
	 * call.
	 */
	protected BaseLocation getBaseLocation() {
		if (baseLocation == null)
			baseLocation = BranchUtil.getBaseLocation(this);
		return baseLocation;
		
	}
	
	public String getText() {
		return inputField.getText();
	}
}
