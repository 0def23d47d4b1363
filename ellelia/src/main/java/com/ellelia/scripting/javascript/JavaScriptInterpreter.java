/*
 * Runs JavaScript through one FESI Evaluator that has the regular expression, Java access, basic
 * I/O and file I/O extensions loaded. Source comes from text or a location, and FESI exceptions
 * come back out as UserMethodException, labelled with where the source came from. Each instance
 * has its own evaluator, so globals defined by one eval stay visible to later evals and to
 * getInvocable on the same instance. A callback passed to setCallBack goes straight to the
 * evaluator and lets callers observe function definitions during evaluation.
 */
package com.ellelia.scripting.javascript;

import FESI.Data.ESValue;
import FESI.Data.FunctionCallBackObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.Interpreter.Evaluator;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.IOException;

public class JavaScriptInterpreter extends UserInterpreter {
    private static final String FILE_EXTENSION = "FESI.Extensions.FileIO";
    private static final String BASIC_EXTENSION = "FESI.Extensions.BasicIO";
    private static final String JAVA_EXTENSION = "FESI.Extensions.JavaAccess";
    private static final String REGEXP_EXTENSION =
        "FESI.Extensions.OptionalRegExp";

    Evaluator evaluator =  null;

    public JavaScriptInterpreter() {
        evaluator = new Evaluator();
        // A failed extension is logged, not thrown, so construction always succeeds, but
        // extensions later in the list are then not added.
        try {
            evaluator.addExtension(REGEXP_EXTENSION);
            evaluator.addExtension(JAVA_EXTENSION);
            evaluator.addExtension(BASIC_EXTENSION);
            evaluator.addExtension(FILE_EXTENSION);
        } catch(EcmaScriptException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Always throws. A wrapped Java cause gives its message, or its toString when the message is
     * null, then a newline and the FESI trace, with the cause kept. A parse error gives "source:
     * message". Anything else gives the source, the raw message and the trimmed trace on its own
     * line, e.g. trace " at foo " becomes "\nat foo" and an empty trace adds nothing.
     */
    private void rethrow(EcmaScriptException e, String source)
                throws UserMethodException {
        Throwable t = e.getCause();
        if (t != null) {
            String msg = t.getMessage();
            if (msg == null) {
                msg = t.toString();
            }
            msg += "\n";
            msg += e.getTrace();
            throw new UserMethodException(msg, t);
        } else if (e instanceof EcmaScriptParseException) {
            throw new UserMethodException(source + ": " + e.getMessage());
        } else {
            String trace = e.getTrace();
            if (trace != null) {
                trace = trace.trim();
                if (trace.length() > 0) {
                    trace = "\n" + trace;
                }
            } else {
                trace = "";
            }
            throw new UserMethodException(source + ": "
                + e.getRawMessage() + trace);
        }
    }

    public void eval(final BaseLocation file)
        throws IOException, UserMethodException
    {
        try
        {
            if (file == null)
            {
                // A null location is only reported through the firewall, and nothing is evaluated.
                AppLogger.firewall("Null file");
            }
            else if (file instanceof BaseFile)
            {
                // A BaseFile is evaluated from its underlying file; any other location is first
                // read whole into a string through openReader(null).
                evaluator.evaluate(((BaseFile) file).getFile());
            }
            else
            {
                evaluator.evaluate(
                    FileUtil.getContents(file.openReader(null)));
            }
        } catch (EcmaScriptException e) {
            // Errors are labelled with the location's name.
            rethrow(e,file.getName());
        }
    }

    public void eval(String text) throws UserMethodException {
        try {
            evaluator.evaluate(text);
        } catch(EcmaScriptException e) {
            // Text sources are labelled with the localized "text2" string.
            rethrow(e, ScriptingConstants.get("text2"));
        }
    }

    public Invocable getInvocable(String name) {
        try {
            // Looks up a global property by name; FESI takes the name's hash alongside the name.
            ESValue o = evaluator.getGlobalObject().getProperty(name,
                name.hashCode());
            return JavaScriptLanguage._createInvocable(o);
        } catch (Throwable t) {
            // Any failure during lookup or conversion is logged and yields null, as does a value
            // that is not a function.
            AppLogger.logException(t);
        }
        return null;
    }

    public void setCallBack(FunctionCallBackObject callBackObject) {
        evaluator.setCallBack(callBackObject);
    }
}
