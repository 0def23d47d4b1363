/*
 * Wraps a Jython script, given as text or as a file location, as user code whose functions can be
 * listed, looked up and called, and whose first declared class can be instantiated. Each operation
 * builds a new EmbeddedPythonInterpreter through getInitializedInterpreter, which runs the whole
 * script first, so no Python state survives between calls and every lookup re-runs top-level code.
 * getMethods reads function names from the interpreter's locals, getFunction and invoke resolve a
 * name to a PyFunction and call it with Java values, and getPyClass and newInstance scan the
 * source text for a class declaration. Serialization writes a version byte before the superclass
 * data and can still read the version 1 layout.
 */
package com.ellelia.scripting.jython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.ScriptingTextInput;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.NullOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.python.core.PyClass;
import org.python.core.PyType;
import org.python.core.PyFunction;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyStringMap;

/**
 * User-definable Jython code.
 */
public class JythonCode extends ScriptedUserCode {

    private static final String CLASS_KEYWORD = "class ";

    /**
     * Format written by writeExternal; readExternal accepts versions 1 up to this value.
     */
    private static final int VERSION = 2;
    /**
     * Empty constructor for use by serialization.
    */
    public JythonCode() {
    }

    /**
     * Constructor.
     */
    public JythonCode(ScriptingInput in) {
        super(in);
    }

    public JythonCode(String text) {
        // Raw source text is wrapped as a ScriptingInput so it goes through the same paths as
        // other inputs; the tests build their code this way.
        this(ScriptingTextInput.createScriptingInput(text));
    }

    /**
     * @see UserCode#createUserMethodIdentifier()
    */
    public UserMethodIdentifier createUserMethodIdentifier() {
        // When Jython is not initialized, an identifier with a null method name is returned
        // instead of delegating to the superclass.
        if (!JythonUtil.isJythonInitialized()) return createDefaultIdentifier();
        return super.createUserMethodIdentifier();
    }

    /**
     * @see UserCode#createDefaultIdentifier()
    */
    protected UserMethodIdentifier createDefaultIdentifier() {
        // The identifier has no method name, so getFunction rejects it with the no.method.found
        // message.
        return new JythonMethodIdentifier();
    }

    /** 
     * Initialize this before using Jython
     */
    private EmbeddedPythonInterpreter getInitializedInterpreter(
                                                                ScriptingInput input) 
            throws UserMethodException {

        // Jython should already be initialized by this point; if it is not, a firewall message is
        // logged and Jython is initialized here so the call can still go ahead.
        if (!JythonUtil.isJythonInitialized()) {
            AppLogger.firewall("Jython not initialized!");
            JythonUtil.initializeJython();
        }

        EmbeddedPythonInterpreter pyInterpreter = null;
        // Only construction is done under the class lock, so concurrent callers never build two
        // interpreters at the same moment; the script runs below without the lock.
        synchronized(JythonCode.class) {
            pyInterpreter = new EmbeddedPythonInterpreter();
        }
        // Script error output is discarded, and failures reach the caller only as the exception
        // thrown below.
        pyInterpreter.setErr(new NullOutputStream());

        try { 
            // Text input is executed directly. A BaseFile runs by absolute path through execfile,
            // and any other location is read into a string and executed. A null file returns an
            // interpreter that has run nothing.
            if (input.getUseText()) {
                pyInterpreter.exec(input.getText());
            } else {
                BaseLocation file = input.getFile();
                if (file != null) {
                    if (file instanceof BaseFile) {
                        pyInterpreter.execfile(((BaseFile) file).getFile().getAbsolutePath());
                    } else {
                        pyInterpreter.exec(FileUtil.getContents(file.openReader(null)));
                    }
                }
            }

            return pyInterpreter;
        } catch (Throwable t) {
            // Presumably this is a syntax error, but we don't know
            Throwable t2 = Util.getCause(t);
            // Every failure, including a Python error, is rethrown with the cause from
            // Util.getCause when there is one, and otherwise with the original throwable.
            throw new UserMethodException(t2 == null? t: t2);
        }
    }

    /** 
     * Initialize this before using Jython
     */
    private EmbeddedPythonInterpreter getInitializedInterpreter() throws UserMethodException {
        // Runs the code's own stored input; getFunction and getPyClass use this form.
        return getInitializedInterpreter(this.input);
    }

    /**
     * @see UserCode#eval(ScriptingInput)
    */
    public void eval(ScriptingInput input) throws UserMethodException {
        // The script runs only for its side effects and to raise errors; the interpreter is thrown
        // away afterwards.
        getInitializedInterpreter(input);
    }

    /**
     * @see UserCode#getMethods()
     */
    public Iterator<UserMethodIdentifier> getMethods(ScriptingInput in) {

        try {

            EmbeddedPythonInterpreter pyInterpreter = getInitializedInterpreter(in);

            PyObject locals = pyInterpreter.getLocals();
            // Only a PyStringMap namespace is scanned; any other kind falls through to the empty
            // iterator.
            if (locals instanceof PyStringMap) {
                PyStringMap dict = (PyStringMap) locals;

                PyList keys = dict.keys();

                Vector<UserMethodIdentifier> v = new Vector<UserMethodIdentifier>();
                // Only names bound to a PyFunction are kept. A script defining functions a and b
                // and the variable x = 1 yields identifiers for a and b only.
                for (int i = 0; i < keys.__len__(); ++i) {
                    PyObject key = keys.__getitem__(i);
                    PyObject item = dict.__finditem__(key);
                    if (item instanceof PyFunction) {
                        v.add(new JythonMethodIdentifier(key.toString()));
                    }
                }

                VectorUtil.sort(v); // sort alphabetically
                return v.iterator();
            }           
            
        } catch (UserMethodException e) {
        }

        // A script that fails to run is caught above and gives an empty list instead of an
        // exception.
        return new EmptyIterator<UserMethodIdentifier>();
    }

    /**
     * The stored script runs again on each call and the name is looked up in the new interpreter.
     * A null name, an unbound name and a non-function each raise UserMethodException.
     */
    public PyFunction getFunction(JythonMethodIdentifier id) throws UserMethodException  {
        try {
            EmbeddedPythonInterpreter pyInterpreter = getInitializedInterpreter();
            String name = id.getMethodName();
            if (name == null) {
                // The name is null here, so the message ends in "null".
                throw new UserMethodException(ScriptingConstants.get("no.method.found") + name);
            }
            PyObject obj = pyInterpreter.get(name);
            if (obj == null) {
                throw new UserMethodException(ScriptingConstants.get("no.method.found") + name);
            }
            if (!(obj instanceof PyFunction)) {
                throw new UserMethodException(obj + ScriptingConstants.get("is.not.a.function"));
            }

            return (PyFunction) obj;
        } catch (NullPointerException e) {
             // NullPointerException within Python
            throw new UserMethodException(e);
        }
    }

    // @todo support BaseLocations
    public PyObject getPyClass() throws UserMethodException {
        EmbeddedPythonInterpreter pyInterpreter = getInitializedInterpreter();
        // Only text input is parsed; a file-based input throws NotYetImplementedException after
        // its script has already run.
        if (!input.getUseText()) {
            throw new NotYetImplementedException();
        }
        String text = input.getText();
        // The class name starts right after the first "class " in the text and ends at the next
        // ':', or earlier at a '(' that comes before that colon. For "class
        // MyPythonClass(Vector):" the name is MyPythonClass, and for "class MyPythonClass:" it is
        // the same.
        int idx = text.indexOf(CLASS_KEYWORD);
        if (idx >= 0) {
            idx += CLASS_KEYWORD.length();
            int endIdx = text.indexOf(':', idx);
            // With no colon after the keyword, no class is reported, and newInstance then fails
            // with no.class.found.
            if (endIdx < 0) {
                return null;
            }
            int parenIdx = text.indexOf('(', idx);

            // indexOf from idx returns either -1 or a value of at least idx, so the first test
            // rules out a missing paren; a paren after the colon is ignored.
            if (parenIdx >= idx && parenIdx < endIdx) {
                endIdx = parenIdx;
            }

            String className = text.substring(idx, endIdx);
            PyObject object = pyInterpreter.get(className);
            // Both old-style classes (PyClass) and new-style types such as a subclass of a Java
            // class are accepted; a missing name or any other object gives null.
            if (object instanceof PyClass || object instanceof PyType) {
                return object;
            }
        }
        return null;
    }

    /**
     * @see UserCode#invoke(UserMethodIdentifier, UserCodeArguments)
     */
    public Object invoke(UserMethodIdentifier methodId, UserCodeArguments args) throws UserMethodException {
        if (!(methodId instanceof JythonMethodIdentifier)) {
             throw new UserMethodException(ScriptingConstants.get("unexpected.method") + methodId);
        }

        JythonMethodIdentifier id = (JythonMethodIdentifier) methodId;
        // getFunction runs the script again, so each invocation executes the top-level code before
        // the call.
        PyFunction function = getFunction(id);

        try {
            // Null arguments, or a null argument array, become an empty array, so the function is
            // called with no arguments.
            Object[] args2 = args != null? args.getArgs(): null;
            if (args2 == null) {
                args2 = new Object[0];
            }
            // _jcall turns the Java arguments into Python objects, and __tojava__ turns the result
            // back into a plain Java object.
            PyObject object = function._jcall(args2);
            return object.__tojava__(Object.class);
        } catch (Throwable t) {
            Throwable t2 = Util.getCause(t);
            throw new UserMethodException(t2 == null? t: t2);
        }
    }

    /** 
     * Read serialized object.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException  {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        // A version 1 stream holds a second version byte, which must be 1, where the superclass
        // data would be; version 2 lets the superclass read its own data.
        if (version < 2) {
            // Version 1 only stored a version byte in place of the superclass data
            int v2 = in.readByteVersion();
            if (v2 != 1) {
                throw new UnsupportedVersion(v2);
            }
        } else {
            super.readExternal(in);
        }

        switch (version) {
        case 1:
            // Only version 1 reads the input here; for version 2 the superclass has already
            // restored it.
            input = ScriptingInput.readFrom(in, this);
        case 2:
            // Fall through...
            break;

        default:
            throw new UnsupportedVersion(version);
        }

        // Make sure text input is converted from old format to new format...
        if (!(input.getTextInput() instanceof ScriptingTextInput)) {
            // An input whose text part is of another type is given a ScriptingTextInput with the
            // same text, so afterwards the text input is always a ScriptingTextInput.
            input.setTextInput(new ScriptingTextInput(input, input.getTextInput().getText()));
        }
    }


    /** 
     * Write serialized object.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        // Only the version byte and the superclass data are written; reading version 2 mirrors
        // this exactly.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    /**
     * @see UserCode#isTrue(Object)
     */
    public boolean isTrue(Object obj) throws UserMethodException {
        // Uses the shared Jython truth rules, so None, "false" and "0" count as false.
        return JythonLanguage._isTrue(obj);
    }
    
    /**
     * @see UserCode#getLanguageClass()
     */
    public Class getLanguageClass() {
        return JythonLanguage.class;
    }

    /**
     * @see com.ellelia.scripting.UserCode#newInstance()
     */
    public Object newInstance() throws UserMethodException {
        // The class is found by scanning the text, then called with no positional or keyword
        // arguments. The result is converted to Java, so a class that extends Vector gives back a
        // Vector.
        PyObject theClass = getPyClass();
        if (theClass == null) {
            throw new UserMethodException(ScriptingConstants.get("no.class.found"));
        }
        
        PyObject object = theClass.__call__(new PyObject[0], new String[0]);
        return object.__tojava__(Object.class);
    }
}
