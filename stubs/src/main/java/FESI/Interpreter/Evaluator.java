/*
 * Stand-in for the FESI JavaScript interpreter's Evaluator. FESI is not served by any registry;
 * this stand-in hands the work on to Rhino (org.mozilla:rhino), interpreted mode, one global scope
 * per evaluator.
 */
package FESI.Interpreter;

import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.FunctionCallBackObject;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.Extensions.OptionalRegExp;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.NodeVisitor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Evaluator {
    /** Extensions whose work Rhino's standard objects and ImporterTopLevel already do. */
    private static final String[] BUILT_IN = {
        OptionalRegExp.class.getName(), "FESI.Extensions.JavaAccess", "FESI.Extensions.FileIO"
    };
    private static final String BASIC_IO = "FESI.Extensions.BasicIO";
    private static final String BASIC_IO_SCRIPT =
        "function write() { for (var i = 0; i < arguments.length; i++)"
        + " java.lang.System.out.print(String(arguments[i])); }\n"
        + "function writeln() { write.apply(this, arguments); java.lang.System.out.println(); }\n"
        + "var alert = writeln;\n";

    private GlobalObject global;
    private FunctionCallBackObject callBack;

    public Evaluator() {
        setGlobalObject(GlobalObject.makeGlobalObject(this));
    }

    /** Enters a Rhino context set up for this stand-in (stand-in internal). */
    public static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    /** The EcmaScriptException for a Rhino error (stand-in internal). */
    public static EcmaScriptException toEcmaScriptException(RhinoException e) {
        Throwable cause = e instanceof WrappedException
            ? ((WrappedException) e).getWrappedException() : null;
        String message = e instanceof JavaScriptException
            ? String.valueOf(((JavaScriptException) e).getValue()) : e.details();
        return new EcmaScriptException(message, cause, e.getScriptStackTrace());
    }

    public void addExtension(String className) throws EcmaScriptException {
        for (int i = 0; i < BUILT_IN.length; i++) {
            if (BUILT_IN[i].equals(className)) {
                return;
            }
        }
        if (BASIC_IO.equals(className)) {
            evaluate(BASIC_IO_SCRIPT);
            return;
        }
        throw new EcmaScriptException("Cannot find extension " + className);
    }

    public void addMandatoryExtension(String className, boolean mandatory)
        throws EcmaScriptException
    {
        addExtension(className);
    }

    public ESValue evaluate(String text) throws EcmaScriptException {
        return evaluate(text, "<text>");
    }

    public ESValue evaluate(File file) throws EcmaScriptException, IOException {
        return evaluate(new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()),
            file.getPath());
    }

    private ESValue evaluate(String text, String source) throws EcmaScriptException {
        Context cx = enter();
        try {
            Script script;
            AstRoot ast = null;
            try {
                script = cx.compileString(text, source, 1, null);
                if (callBack != null) {
                    CompilerEnvirons env = new CompilerEnvirons();
                    env.initFromContext(cx);
                    ast = new org.mozilla.javascript.Parser(env).parse(text, source, 1);
                }
            } catch (EvaluatorException e) {
                throw new EcmaScriptParseException(e.getMessage());
            }
            ScriptableObject scope = (ScriptableObject) global.getScriptable();
            try {
                return ESValue.fromRhino(script.exec(cx, scope), this);
            } catch (RhinoException e) {
                throw toEcmaScriptException(e);
            } finally {
                if (ast != null) {
                    reportFunctions(ast, scope);
                }
            }
        } finally {
            Context.exit();
        }
    }

    /** Tells the callback of each named top-level function the script defines. */
    private void reportFunctions(AstRoot ast, ScriptableObject scope) {
        final List<FunctionNode> functions = new ArrayList<FunctionNode>();
        ast.visit(new NodeVisitor() {
            public boolean visit(AstNode node) {
                if (node instanceof FunctionNode) {
                    functions.add((FunctionNode) node);
                    return false;
                }
                return true;
            }
        });
        for (FunctionNode node : functions) {
            String name = node.getName();
            if (name == null || name.length() == 0) {
                continue;
            }
            Object f = ScriptableObject.getProperty(scope, name);
            if (f instanceof Function) {
                List<AstNode> params = node.getParams();
                String[] names = new String[params.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = params.get(i).toSource();
                }
                callBack.setFunction((ConstructedFunctionObject) ESValue.fromRhino(f, this), names);
            }
        }
    }

    public GlobalObject getGlobalObject() {
        return global;
    }

    /** The scope also knows its evaluator, so functions handed to Java find it again. */
    public void setGlobalObject(GlobalObject global) {
        this.global = global;
        ((ScriptableObject) global.getScriptable()).associateValue(Evaluator.class, this);
    }

    public ESObject getObjectPrototype() {
        return (ESObject) ESValue.fromRhino(
            ScriptableObject.getObjectPrototype(global.getScriptable()), this);
    }

    public void setCallBack(FunctionCallBackObject callBack) {
        this.callBack = callBack;
    }
}
