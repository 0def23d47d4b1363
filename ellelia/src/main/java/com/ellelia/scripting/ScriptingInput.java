/*
 * Holds a script's input as either typed text (a ScriptingTextInput) or a file reference (a
 * RelativeLocation), and the useText flag picks which one getContents, isEmpty and the GUI use.
 * Persistence goes through readFrom, which builds the instance by class name, sets its parent
 * branch and then calls readExternal, while writeOn wraps writeExternal in the same class header.
 * readExternal accepts stream versions 1 to 6; versions before 6 carry a plain filename that is
 * resolved against the branch's base location at the end. createControl hands the object to a
 * ScriptingInputControl, which edits it in place.
 */
package com.ellelia.scripting;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * A provider of scripting input for a GUI control.
 */
public class ScriptingInput implements ControlFactory, RelocatableBranch {

	/**
	 * Class name that readFrom uses whenever the stream names NL_WEBTOOL, so both names load as
	 * this class.
	 */
	private static final String NL_COM     = "com.ellelia.scripting.ScriptingInput";
    private static final String NL_WEBTOOL = "webtool.tool.InputUsable";

	/** The class version number.*/
	protected final static int VERSION = 6;

    /** Provides user input. */
	protected ScriptingTextInput textInput;

	/** The source file. May be null. */
	protected RelativeLocation file;

	/** True to use text data, false to use filename. */
	protected boolean useText;

    /**
     * Transient, so writeExternal never stores it; readFrom and setParentBranch set it.
     */
    protected transient Branch parentBranch;

    /**
     * readFrom needs this public no-arg constructor for Class.newInstance; the object starts in
     * text mode with an empty text input.
     */
    public ScriptingInput() {
        this( new ScriptingTextInput() );
    }

	/** Creates input from a file. */
	public ScriptingInput(BaseLocation inputFile) {
		initializeFromLocation(new RelativeLocation(inputFile, this, true));
	}

	/** Creates input from a file. */
	public ScriptingInput(RelativeLocation inputFile) {
		initializeFromLocation(inputFile);
	}

	/** Creates input from text data */
	public ScriptingInput(ScriptingTextInput input) {
        // setTextInput also makes this object the text input's parent branch.
        setTextInput(input);
		useText = true;
	}

    /**
     * Even in file mode a text input is created, so textInput is non-null after any constructor;
     * getText, equals and writeExternal dereference it.
     */
    private void initializeFromLocation(RelativeLocation inputFile) {
        file = inputFile;
        useText = false;
        textInput = new ScriptingTextInput(this);
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public ScriptingTextInput getTextInput() {
        return textInput;
    }

    public final void setTextInput(ScriptingTextInput input) {
        textInput = input;
        textInput.setParentBranch(this);
    }

	public Component createControl() {
		return new ScriptingInputControl(this);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        String filename = null;
        // Cases 6, 5 and 4 fall through: only 6 reads an optional location, only 5 skips a
        // boolean, all three read useText and the text input, and only 4 and 5 read a filename.
        switch( version ) {
        case 1:
            useText = in.readInt("useText") == 1;
            readOldTextInput(in);
            filename = readFileAdaptor(in);
            break;

        case 2: {
            useText = in.readInt("useText") == 1;
            readOldTextInput( in );
            in.readUTF("");

            int wia_version = in.readByte("wia_version");
            switch( wia_version ) {
            case 1:
                in.readBoolean("");
                filename = readFileAdaptor(in);
                break;

            case 3:
            case 4:
            // Cases 3 to 5 check that use is 0 and then fall into case 2; for example, wia_version
            // 4 reads the int, three skipped bytes, then the filename.
            case 5: {
                if (5 == wia_version)
                    in.readBoolean("recursive");
                int use = in.readInt("use");
                if (use != 0)
                    throw new IOException("Unexpected use: " + use);
                }
            case 2:
                // rest is dead data
                in.readByte("");
                in.readByte("");
                in.readByte("");
                filename = in.readUTF("filename");
                break;

            default:
                throw new UnsupportedVersion(wia_version);
            }
            break;
        }

        // When the flag is false, file keeps its current value, which is null for an instance
        // built by readFrom.
        case 6:
            if( in.readBoolean("file") )
                file = RelativeLocation.readFrom(in, this);
        case 5:
            if( version < 6 )
                in.readBoolean("");
        case 4:
            useText = in.readBoolean("useText");
            textInput = (ScriptingTextInput) TextInput.readFrom(in, this);
            if( version < 6 )
                filename = in.readUTF("filename");
            break;

        case 3:
            useText = in.readBoolean("useText");
            readOldTextInput(in);
            filename = in.readUTF("filename");
            break;

        default:
            throw new UnsupportedVersion(version);
        }

        // Only pre-6 streams carry a filename; a blank one leaves file unset, and a name that
        // resolves to a directory sets file to null.
        if( version < 6 && filename.trim().length() > 0 ) {
            BaseLocation base = BranchUtil.getBaseLocation(this);
            BaseLocation loc = BaseLocationFactory.getLocation(base, filename);
            if( loc instanceof BaseFile && ((BaseFile) loc).getFile().isDirectory() ) {
                file = null;
            } else {
                file = new RelativeLocation(loc, this, true);
            }
        }
	}

    /**
     * Older streams may hold another TextInput subclass; its text is copied into a new
     * ScriptingTextInput owned by this object.
     */
    private void readOldTextInput(SerializationInput in) throws ClassNotFoundException, IOException {
        TextInput input = TextInput.readFrom(in, this);
        if( input instanceof ScriptingTextInput )
            textInput = (ScriptingTextInput) input;
        else
            textInput = new ScriptingTextInput(this, input.getText());
    }

	/**
	 * Reads a nested class block whose versions 1 and 2 share one layout; backslashes become the
	 * platform separator, so "dir\a.js" reads as "dir/a.js" on Unix.
	 */
	private String readFileAdaptor(SerializationInput in) throws IOException {
        in.startClass();
        in.readClassName();
        int fa_version = in.readByteVersion();
        String filename = null;
        switch( fa_version ) {
        case 1:
        case 2:
            filename = in.readString("fileName");
            //<legacy note="file adaptor used windows version of path">
            filename = filename.replace('\\', File.separatorChar);
            //</legacy>
            break;

        default:
            throw new UnsupportedVersion(fa_version);
        }
        in.endClass();
        return filename;
    }

	/**
	 * The parent is set before readExternal, because the pre-6 path resolves filenames through
	 * BranchUtil.getBaseLocation(this); reflection failures are rethrown as IOException.
	 */
	public static ScriptingInput readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException{
		in.startClass();
		String className = in.readClassName();
        if( className.equals(NL_WEBTOOL) )
            className = NL_COM;

		try{
			ScriptingInput input = (ScriptingInput)Class.forName(className).newInstance();
            input.setParentBranch( parent );
			DeserializationUtil.createdObject(in, input);
			input.readExternal(in);
			in.endClass();
			return input;
		}catch(InstantiationException e){
			throw new IOException(e.getMessage());
		}catch(IllegalAccessException e){
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Always writes the version 6 layout (presence flag, optional location, useText, text input),
	 * which is exactly what case 6 of readExternal reads back.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
        boolean write = file != null;
        out.writeBoolean(write, "file");
        if( write )
            file.writeOn(out);
		out.writeBoolean(useText, "useText");
        textInput.writeOn(out);
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	/**
	 * Only the active source counts: in file mode the input is empty only when no location is set,
	 * even if the file is missing on disk.
	 */
	public boolean isEmpty() {
		if( useText ){
			if( textInput.getText() == null || textInput.getText().length() == 0 )
				return true;
			else
				return false;
		} else{
			if( file == null )
				return true;
			else
				return false;
		}
	}

	/**
	 * Compares text, mode and location regardless of which mode is active, so two file inputs with
	 * different leftover text are unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if( !(o instanceof ScriptingInput))
			return false;
		ScriptingInput input = (ScriptingInput) o;
		if( textInput.equals(input.textInput)
		  && useText == input.useText
          && Util.equals(file, input.getRelativeLocation()) )
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Uses only textInput, which equals also requires to match, so equal objects share a hash
		// code.
		return textInput == null ? 0 : textInput.hashCode();
	}

	public void setUseText(boolean b){
		useText = b;
	}

	public String getText() {
		return textInput.getText();
	}

	public void setText(String str) {
        textInput.setText(str);
	}

	/**
	 * Text mode may return null when the text is null; file mode returns null for a missing
	 * location or file, otherwise reads the file with the application encoding.
	 */
	public String getContents() throws IOException {
		if( useText )
			return getText();
		else{
			if( file == null )
				return null;
            BaseLocation location = file.getFile();
			if( location == null || !location.exists() )
				return null;
			else
				return FileUtil.getContents(PreferencesDependentUtil.getReaderUsingAppEncoding(location));
		}
	}

	public boolean getUseText(){
		return useText;
	}

	/**
	 * Resolves the location and returns null unless it exists on disk, unlike getRelativeLocation,
	 * which returns the stored reference as is.
	 */
	public BaseLocation getFile(){
		if( file == null || file.getFile() == null || !file.getFile().exists() )
			return null;
		return file.getFile();
	}

    /** Returns the file relative location. May be null if there is no file set. */
    public RelativeLocation getRelativeLocation() {
        return file;
    }

    public void setFile(RelativeLocation theFile) {
        file = theFile;
    }

    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }

}
