/*
 * Text input specialised for scripts: it writes its own version byte ahead of the superclass data
 * and chooses its editor at run time. When the application provides a ScriptingControlFactory
 * feature, that factory builds the editor; otherwise the default ScriptingTextInputControl is
 * used.
 */
package com.ellelia.scripting;

import com.ellelia.app.App;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

public final class ScriptingTextInput extends TextInput {
	/**
	 * Written by writeExternal; readExternal accepts only this value.
	 */
	private static final int version = 1;

    public ScriptingTextInput() {
        super();
    }

    public ScriptingTextInput( Branch parentBranch ) {
        super(parentBranch);
    }

    public ScriptingTextInput( Branch parentBranch, String text ) {
        super(parentBranch, text);
    }

	@Override
	public Component createControl() {
		return createScriptingTextInputControl();
	}

	public ScriptingTextInputControl createScriptingTextInputControl() {
        ScriptingControlFactory factory = App.getAppFeature
            ( ScriptingControlFactory.class );
        if( factory == null )
            return new ScriptingTextInputControl(this);
        else
            return factory.createScriptingControl( this );
    }

	/**
	 * The null parent is replaced right away, since the ScriptingInput constructor calls
	 * setTextInput and sets the new input as parent.
	 */
	public static ScriptingInput createScriptingInput(String text){
		return new ScriptingInput( new ScriptingTextInput( null, text ) );
	}

	@Override
	public boolean equals(Object o){
		// Requires the other object to be a ScriptingTextInput before the superclass comparison
		// runs.
		if( !(o instanceof ScriptingTextInput))
			return false;
		return super.equals(o);
	}

	@Override
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// The version byte is read first, but it is checked only after the superclass data has
		// been consumed.
		int version = in.readByteVersion();
		super.readExternal(in);
		switch( version ){
		case 1: break;
		default: throw new UnsupportedVersion(version);
		}
	}

	@Override
	protected void writeExternal(SerializationOutput out) throws IOException{
		out.writeByteVersion(version);
		super.writeExternal(out);
	}

}
