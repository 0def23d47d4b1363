/*
 * Swing panel that edits a ScriptingInput, with one radio-button row for a file control and one
 * for a text control. The radio buttons enable only the selected row and write the choice straight
 * into the model. apply copies the file location and mode into the edited input, while
 * createScriptingInput builds a new input from the current widgets and leaves the model alone.
 */
package com.ellelia.scripting;

import com.ellelia.gui.Applyable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class ScriptingInputControl extends JPanel implements Applyable{

	private ScriptingInput scriptingInput;
	private JRadioButton fileButton;
	private JRadioButton textButton;
	private ScriptingFileInputControl fileControl;
	private ScriptingTextInputControl textControl;

	public ScriptingInputControl( final ScriptingInput input ){
		super();
		scriptingInput = input;
		GridBagLayout bag = new GridBagLayout();
		setLayout( bag );

		// One constraints object is reused for all four components, so each setting carries over
		// until it is changed; the file row keeps weighty 0.
		GridBagConstraints c = new GridBagConstraints();
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
        setBorder( new EmptyBorder( 4, 4, 4, 4 ) );
        c.insets = new Insets( 2, 2, 2, 2 );

		c.gridwidth = 1;
		fileButton = new JRadioButton(ScriptingConstants.get("file"));
		c.weightx = 0;
		bag.setConstraints(fileButton,c);
		add( fileButton );

		// file control
		fileControl = new ScriptingFileInputControl(input);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		bag.setConstraints(fileControl,c);
		add( fileControl );

		// text button
		textButton = new JRadioButton(ScriptingConstants.get("text"));
		c.gridwidth = 1;
		c.weighty = 1;
		c.weightx = 0;
		bag.setConstraints(textButton, c);
		add( textButton );

		// text control
		textControl = scriptingInput.getTextInput().createScriptingTextInputControl();
		// The text control gets the largest vertical weight and fills both ways, so extra height
		// goes to the text area.
		c.weighty = 2;
		c.weightx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		bag.setConstraints(textControl,c);
		add( textControl );

		// set button group
		final ButtonGroup group = new ButtonGroup();
		group.add(fileButton);
		group.add(textButton);
		// Each click enables the selected side and sets useText at once, so the model changes
		// before apply is called.
		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fileControl.setEnabled( fileButton.isSelected() );
				textControl.setEnabled( textButton.isSelected() );
				scriptingInput.setUseText( textButton.isSelected() );
			}
		};
		fileButton.addActionListener(buttonListener);
		textButton.addActionListener(buttonListener);
		if( scriptingInput.getUseText() )
			textButton.setSelected(true);
		else
			fileButton.setSelected(true);

		// notify the button listeners that something has changed
		buttonListener.actionPerformed( null );
	}

	public void apply(){
		textControl.apply();
		// Replaces the file even in text mode, so any location typed into the file control is
		// kept.
		scriptingInput.setFile( fileControl.createRelativeLocation() );
		scriptingInput.setUseText( textButton.isSelected() );
	}

	public ScriptingInput createScriptingInput(){
		ScriptingInput ret = null;
		if( textButton.isSelected() )
			ret = new ScriptingInput( textControl.createScriptingTextInput() );
		else
			ret = new ScriptingInput( fileControl.createRelativeLocation() );
        // The new input is parented to the edited one, so its location resolves against the same
        // branch chain.
        ret.setParentBranch( scriptingInput );
		return ret;
	}

	public void addActionListener( ActionListener listener ){
		textButton.addActionListener( listener );
		fileButton.addActionListener( listener );
	}

	public ScriptingTextInputControl getTextControl(){
		return textControl;
	}

	public void connectControls( ScriptedCodeControl codeControl ){
		textControl.connect( codeControl );
		fileControl.connect( codeControl );
	}

	@Override
	public void setEnabled( boolean enabled ){
		fileButton.setEnabled( enabled );
		textButton.setEnabled( enabled );
		// Reads the model's useText rather than the buttons; the button listener keeps the two in
		// step.
		if( scriptingInput.useText )
			textControl.setEnabled( enabled );
		else
			fileControl.setEnabled( enabled );
	}
}
