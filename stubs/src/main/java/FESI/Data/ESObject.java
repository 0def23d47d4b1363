/*
 * Stand-in for FESI's ESObject (see FESI.Data.ESValue): a script object, held as a Rhino
 * Scriptable of the evaluator's global scope.
 */
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ESObject extends ESValue {
    Scriptable scriptable;
    final Evaluator evaluator;

    /** A new plain object with the given prototype (Object.prototype when null). */
    protected ESObject(ESObject prototype, Evaluator evaluator) {
        this.evaluator = evaluator;
        NativeObject o = new NativeObject();
        Scriptable scope = evaluator.getGlobalObject().scriptable;
        o.setParentScope(scope);
        o.setPrototype(prototype != null ? prototype.scriptable
            : ScriptableObject.getObjectPrototype(scope));
        scriptable = o;
    }

    ESObject(Scriptable scriptable, Evaluator evaluator) {
        this.scriptable = scriptable;
        this.evaluator = evaluator;
    }

    /** The Rhino object (stand-in internal). */
    public Scriptable getScriptable() {
        return scriptable;
    }

    public ESValue getProperty(String name, int hash) throws EcmaScriptException {
        return fromRhino(ScriptableObject.getProperty(scriptable, name), evaluator);
    }

    public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
        ScriptableObject.putProperty(scriptable, name, value == null ? null : value.toRhino());
    }

    public ESValue doConstruct(ESObject thisObject, ESValue[] arguments)
        throws EcmaScriptException
    {
        if (!(scriptable instanceof Function)) {
            return super.doConstruct(thisObject, arguments);
        }
        Context cx = Evaluator.enter();
        try {
            return fromRhino(((Function) scriptable).construct(cx,
                evaluator.getGlobalObject().scriptable, toRhino(arguments)), evaluator);
        } catch (RhinoException e) {
            throw Evaluator.toEcmaScriptException(e);
        } finally {
            Context.exit();
        }
    }

    /** A script object reaches Java wrapped, as in FESI. */
    public Object toJavaObject() {
        return new JSWrapper(this);
    }

    public Object toRhino() {
        return scriptable;
    }

    public double doubleValue() {
        Evaluator.enter();
        try {
            return Context.toNumber(scriptable);
        } finally {
            Context.exit();
        }
    }

    public String toString() {
        Evaluator.enter();
        try {
            return Context.toString(scriptable);
        } catch (RhinoException e) {
            return scriptable.getClassName();
        } finally {
            Context.exit();
        }
    }
}
