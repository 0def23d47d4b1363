/*
 * Keeps one Jython interpreter alive across calls. Unlike JythonCode, the
 * EmbeddedPythonInterpreter is made once in the constructor, and every eval runs in the same
 * namespace, so getInvocable can fetch functions defined by earlier evaluations. Execution errors
 * are wrapped in UserMethodException, and the script's error output is discarded.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.NullOutputStream;

import java.io.IOException;

import org.python.core.PyObject;

/**
 * An interpreter for Jython.
 */
public class JythonInterpreter extends UserInterpreter {
    /**
     * Shared by every eval and getInvocable call for the life of this object.
     */
    EmbeddedPythonInterpreter interpreter;

    /**
     * Constructor.
     */
    public JythonInterpreter() {
        // If Jython is not yet initialized, a firewall message is logged and Jython is initialized
        // before the interpreter is built.
        if (!JythonUtil.isJythonInitialized()) {
            AppLogger.firewall("Jython not initialized!");
            JythonUtil.initializeJython();
        }

        this.interpreter = new EmbeddedPythonInterpreter();
        interpreter.setErr(new NullOutputStream());
    }

    /**
     * @see UserInterpreter#eval(BaseLocation)
     */
    public void eval(BaseLocation file) throws IOException, UserMethodException {
        try {
            // A null location is only logged; nothing runs and no exception is thrown.
            if (file == null) {
                AppLogger.firewall("Null file");
            } else if (file instanceof BaseFile) {
                // A BaseFile runs by absolute path, and other locations are read into a string
                // first.
                interpreter.execfile(((BaseFile) file).getFile().getAbsolutePath());
            } else {
                interpreter.exec(FileUtil.getContents(file.openReader(null)));
            }
        } catch (Throwable t) {
            // The throwable is wrapped as it stands, with no unwrapping of its cause as JythonCode
            // does.
            throw new UserMethodException(t);
        }

    }

    /**
     * @see UserInterpreter#eval(String)
     */
    public void eval(String text) throws UserMethodException {
        try {
            interpreter.exec(text);
        } catch (Throwable t) {
            throw new UserMethodException(t);
        }
    }
    
    /**
     * @see com.ellelia.scripting.UserInterpreter#getInvocable(java.lang.String)
     */
    public Invocable getInvocable(String name) {
        // Only a name bound to a PyFunction gives an Invocable; an unbound name or any other
        // object gives null.
        PyObject object = interpreter.get(name);
        return JythonLanguage._createInvocable(object);
    }
}
