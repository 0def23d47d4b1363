/*
 * Stand-in for FESI's ConstructedFunctionObject (see FESI.Data.ESValue): a function written in a
 * script, held as a Rhino Function.
 */
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class ConstructedFunctionObject extends ESObject {

    ConstructedFunctionObject(Function function, Evaluator evaluator) {
        super(function, evaluator);
    }

    public String getFunctionName() {
        return scriptable instanceof BaseFunction
            ? ((BaseFunction) scriptable).getFunctionName() : null;
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }

    /** The number of declared parameters. */
    public int getLengthProperty() {
        return scriptable instanceof BaseFunction ? ((BaseFunction) scriptable).getLength() : 0;
    }

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
        throws EcmaScriptException
    {
        Context cx = Evaluator.enter();
        try {
            Scriptable scope = evaluator.getGlobalObject().scriptable;
            Object result = ((Function) scriptable).call(cx, scope,
                thisObject == null ? scope : thisObject.scriptable, toRhino(arguments));
            return fromRhino(result, evaluator);
        } catch (RhinoException e) {
            throw Evaluator.toEcmaScriptException(e);
        } finally {
            Context.exit();
        }
    }

    public boolean equals(Object o) {
        return o instanceof ConstructedFunctionObject
            && ((ConstructedFunctionObject) o).scriptable == scriptable;
    }

    public int hashCode() {
        return System.identityHashCode(scriptable);
    }
}
