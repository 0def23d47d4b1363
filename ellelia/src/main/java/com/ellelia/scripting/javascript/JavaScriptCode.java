/*
 * Wraps one piece of JavaScript user code, given as text or a file, so it can be evaluated,
 * scanned for named functions, and have one of those functions called. Each eval and getMethods
 * call builds a fresh JavaScriptInterpreter, so nothing defined in one call is visible in the
 * next. getMethods installs an evaluator callback that records each named function as a
 * JavaScriptMethodIdentifier while the source runs. invoke fills in the function object for an
 * identifier that lacks one by matching it against the inherited getMethods() list, then calls
 * JavaScriptLanguage.invoke.
 */
package com.ellelia.scripting.javascript;

import FESI.Data.ConstructedFunctionObject;
import FESI.Data.FunctionCallBackObject;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.ScriptingTextInput;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class JavaScriptCode extends ScriptedUserCode {
    /**
     * Version byte written by writeExternal; readExternal accepts 1 and 2 and rejects anything
     * else.
     */
    private final static int VERSION = 2;
    /**
     * Function names equal to this text, like null names, are skipped by the getMethods callback.
     */
    private static final String ANONYMOUS = "anonymous";

    public JavaScriptCode() {
    }

    public JavaScriptCode(ScriptingInput input) {
        super(input);
    }

    public JavaScriptCode(String text) {
        this(ScriptingTextInput.createScriptingInput(text));
    }

    protected UserMethodIdentifier createDefaultIdentifier() {
        return new JavaScriptMethodIdentifier();
    }

    public void eval(ScriptingInput scriptingInput)
                throws UserMethodException {
        try {
            // A new interpreter per call keeps definitions from earlier evaluations out of this
            // one.
            JavaScriptInterpreter interpreter = new JavaScriptInterpreter();
            // Text takes precedence over the file; if text is not used and no file is set, nothing
            // is evaluated and no error is raised.
            if (scriptingInput.getUseText()) {
	            interpreter.eval(scriptingInput.getText());
            } else if (scriptingInput.getFile() != null) {
	            interpreter.eval(scriptingInput.getFile());
            }
        } catch (IOException e) {
            // Only I/O failures are wrapped here; script errors already arrive as
            // UserMethodException from the interpreter.
            throw new UserMethodException(e);
        }
    }

    public Iterator getMethods(ScriptingInput input) {
        JavaScriptInterpreter interpreter =  new JavaScriptInterpreter();
        final Vector methods = new Vector();
        try {
            // The evaluator calls setFunction for each function it reports, passing the function
            // object and its argument names.
            interpreter.setCallBack (new FunctionCallBackObject()
            {
                public void setFunction(ConstructedFunctionObject func,
                                        String[] args)
                {
                    // skip anonymous functions
                    if (func.getFunctionName() == null
                        || func.getFunctionName().equals(ANONYMOUS))
                        return;
                    JavaScriptMethodIdentifier methodId =
                        new JavaScriptMethodIdentifier(func);
                    // Only the number of names is kept, so the identifier's argument count equals
                    // the declared parameter count.
                    methodId.setArgumentNames(args);
                    methods.addElement(methodId);
                }
            });
            // Evaluation runs the whole source, top-level statements included, because that is how
            // the definitions are reported.
            if (input.getUseText()) {
                interpreter.eval(input.getText());
            } else if (input.getFile() != null) {
                interpreter.eval(input.getFile());
            }
        } catch (UserMethodException e) { // we expect to see syntax errors, etc
        } catch (IOException e) {
            // Unlike script errors, I/O failures are logged; either way the functions collected so
            // far are still returned.
            AppLogger.logException(e);
        } finally {
            // Cleared in finally so the callback is detached even when evaluation throws.
            interpreter.setCallBack(null);
        }
        VectorUtil.sort(methods);
        return methods.iterator();
    }

    public Object invoke(UserMethodIdentifier id, UserCodeArguments arguments)
                throws UserMethodException {
        JavaScriptMethodIdentifier jsmId = (JavaScriptMethodIdentifier) id;
        // Identifiers restored from a stream carry only a name and count, so their function object
        // must be found again.
        if (jsmId.getFunction() == null) {
            boolean functionFound = false;
            // the last matching definition wins
            for (Iterator methodsIdsEnum = this.getMethods();
                 methodsIdsEnum.hasNext();) {
                JavaScriptMethodIdentifier curJsmId = (JavaScriptMethodIdentifier)
                                methodsIdsEnum.next();
                if (curJsmId.equals(jsmId)) {
                    jsmId = curJsmId;
                    functionFound = true;
                }
            }
            // The message is the localized text followed by the identifier's string form, e.g.
            // "foo()".
            if (!functionFound) {
                throw new UserMethodException(ScriptingConstants.get(
                    "no.method.found") + jsmId.toString());
            }
        }
        ConstructedFunctionObject func = jsmId.getFunction();
        return JavaScriptLanguage.invoke(func, arguments);
    }

    public boolean isTrue(Object obj) throws UserMethodException {
        return JavaScriptLanguage._isTrue(obj);
    }

    protected void readExternal(SerializationInput in)
                throws IOException, ClassNotFoundException {
        // Example: a stream with version 3 or 0 is rejected at once.
        int version = in.readByteVersion();
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        // Version 1 streams carry a second version byte that must be 1 and store the scripting
        // input here; version 2 leaves input to the superclass's readExternal.
        if (version < 2) {
            int v = in.readByteVersion();
            if (v != 1) {
                throw new UnsupportedVersion(v);
            }
        } else {
            super.readExternal(in);
        }
        switch (version) {
            case 1:
                input = ScriptingInput.readFrom(in, this);
                break;
            case 2:
                break;
            default:
                throw new UnsupportedVersion(version);
        }

        // Guarantees a text input exists, with empty text, when the stream carried none.
        if (input.getTextInput() == null) {
            input.setTextInput(new ScriptingTextInput(input, ""));
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Always writes version 2, so data written now is read back only through the version 2
        // path.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    public Class getLanguageClass() {
        return JavaScriptLanguage.class;
    }

    public Object newInstance() throws UserMethodException {
        // Always fails; JavaScriptLanguage.supportsNewInstance likewise returns false.
        throw new UserMethodException(new NotYetImplementedException());
    }

}
