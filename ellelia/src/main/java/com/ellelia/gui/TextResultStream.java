package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * TextResultStream is a stream which writes its output to an instance
 * of TextResultWindow. It is associated with a particular Console.
 * TextResultStream provides a default constructor to be used during
 * deserialization.
 */
public class TextResultStream extends SerializedOutputStream implements ResultWindowUser,
        NamedObject, ControlFactory, IconNameProvider, ReferenceableObject, EditorInputObject,
        IconFullNameProvider {

    private static final String NL_RESULT_WINDOW = "Result Window";

    public static final String ICON_FULL_NAME = "HttpStream.gif";

    private TextResultWindow textWindow;
    private String name;
    private String extension = "";
    private Console console;

    /**
     * Written as the format version; raising it needs a matching case in readExternal.
     */
    private static final int version = 1;

    private static final String NL_DEFAULT_ICON = "TextResultStream";

    /**
     * Neither this nor _buffer is written by writeExternal, so a deserialized stream starts
     * unreferenced with an empty buffer.
     */
    transient private boolean isReferenced;

    transient private StringBuffer _buffer = new StringBuffer();

    public TextResultStream() {
    }

    public TextResultStream(String name) {
        this.name = name;
        splitName();
    }

    /**
     * TextResultStream doesn't provide a control panel.
     * 
     * @return null
     */
    public Component createControl() {
        return null;
    }

    /**
     * Returns the console associated with this stream.
     */
    protected Console getConsole() {
        // The console is looked up lazily and cached. It stays null while App.getApp() is null and
        // is looked up again on the next call.
        if (console == null) {
            App app = App.getApp();
            if (app != null) {
                console = app.getConsole();
            }
        }
        return console;
    }

    /**
     * Writes the next byte to this TextResultStream. Appends the character
     * value of the write byte to this TextResultStream's attached TextResultWindow
     * instance. If this TextResultStream doesn't have an associated TextResultWindow,
     * a TextResultWindow is created and attached. Without the application console,
     * the character is buffered if the application has a UI.
     * 
     * @param b byte
     * @exception IOException if the TextResultWindow could not be created
     */
    public void write(int b) throws IOException {
        // Each byte becomes the char with the same value (0–255); multi-byte encoded text is not
        // decoded here.
        String str = new Character((char) b).toString();
        if (App.showAppConsole()) {
            TextResultWindow window = getTextResultWindow(getConsole());
            if (window == null) {
                throw new IOException("TextResultWindow could not be created");
            }
            window.append(str);
        } else {
            // With no console and no UI the output is discarded. The buffer only grows, since
            // nothing in this class clears it.
            if (App.getApp().hasUI()) {
                _buffer.append(str);
            }
        }
    }

    /**
     * Returns the TextResultWindow instance associated with this TextResultStream.
     * A TextResultWindow instance is created if one doesn't exist.
     */
    public TextResultWindow getTextResultWindow(final Console console) {
        if (textWindow == null) {
            try {
                // The window is built through SwingUtil.invokeAndWait. If that is interrupted or
                // the task throws, the error is logged and null may be returned.
                SwingUtil.invokeAndWait(new Runnable() {
                    public void run() {
                        textWindow = new TextResultWindow(getName());
                        textWindow.setResultWindowUser(TextResultStream.this);
                        if (console != null) {
                            console.updateResultWindowManager(TextResultStream.this, textWindow);
                        }
                    }
                });
            } catch (InterruptedException e) {
                AppLogger.logException(e);
            } catch (InvocationTargetException e) {
                AppLogger.logException(e);
            }
        }
        return textWindow;

    }

    /**
     * Returns the ID of the ResultWindowManager registered with the Console.
     * 
     * @return ResultWindowID is this TextResultStream
     */
    public Object getResultWindowID() {
        return this;
    }

    /**
     * Creates a new ResultWindow.
     * 
     * @param console Console
     */
    public ResultWindow createResultWindow(Console console) {
        return getTextResultWindow(console);
    }

    /**
     * Returns the display string of this TextResultStream.
     */
    public String toString() {
        // Only the extension part of the name is shown, e.g. name "Stream 3" displays as "Result
        // Window 3".
        String ret = null;
        if (name == null) {
            ret = NL_RESULT_WINDOW;
        } else {
            ret = NL_RESULT_WINDOW + " " + extension;
        }
        return ret;
    }

    /**
     * Returns the name of this TextResultStream.
     */
    public String getName() {
        // The extension is included so writeExternal stores it and splitName recovers it on read.
        // With no extension the result ends in a space.
        return name + " " + extension;
    }

    /**
     * Sets the name of this TextResultStream.
     * 
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
        splitName();
        if (textWindow != null) {
            textWindow.setTitle(getName());
        }
    }

    /**
     * Changes only the window title; name and extension are untouched.
     */
    public void setID(String id) {
        if (textWindow != null) {
            textWindow.setTitle(id);
        }
    }

    /** Reads the object from storage. */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Reads must follow the order writeExternal writes: superclass state, then version, then
        // name.
        super.readExternal(in);
        int ver = in.readIntVersion();
        switch (ver) {
            case (1):
                name = in.readString("name");
                splitName();
                break;
            default:
                throw new UnsupportedVersion(ver);
        }
    }

    /** Writes the object to storage. */
    public void writeExternal(SerializationOutput out) throws IOException {
        out.startBufferingWrites();
        super.writeExternal(out);
        out.stopBufferingWrites();

        out.writeIntVersion(version);
        out.writeString(getName(), "name");
    }

    /**
     * Splits the name string into two parts - the real name and the extension. An
     * extension is used to provide unique numbers for each default text result stream.
     * If the numbers are not used, then stream names using the same toString result in
     * only one result stream.
     */
    protected void splitName() {
        // Scans left to right for the first position whose tail parses as an int, and drops the
        // character just before it as the separator. Example: "Stream 007" gives name "Stream" and
        // extension "7". A name with no numeric tail leaves extension as it was.
        name = name.trim();
        int extensionInt = 0;
        for (int i = 0; i < name.length(); i++) {
            String sub = name.substring(i);
            try {
                extensionInt = Integer.parseInt(sub);
                name = name.substring(0, Math.max(0, i - 1));
                extension = String.valueOf(extensionInt);
                break;
            } catch (NumberFormatException e) {
                // not a numeric suffix yet, try the next position
            }
        }
    }

    /**
     * Returns a string name of the icon associated with this Stream.
     * 
     * @return NL_DEFAULT_ICON String
     */
    public String getIconName() {
        return TextResultStream.NL_DEFAULT_ICON;
    }

    /**
     * Called when the window closes, so the next getTextResultWindow builds a fresh one.
     */
    public void removeTextResultWindow() {
        textWindow = null;
    }

    public boolean getIsReferenced() {
        return isReferenced;
    }

    public void setIsReferenced(boolean isReferenced) {
        this.isReferenced = isReferenced;
    }

    public String getIconFullName() {
        return ICON_FULL_NAME;
    }

    public String getBufferContents() {
        return _buffer.toString();
    }

}
