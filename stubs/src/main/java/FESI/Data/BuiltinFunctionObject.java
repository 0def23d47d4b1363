/*
 * Stand-in for FESI's BuiltinFunctionObject (see FESI.Data.ESValue): a function written in Java
 * that scripts call. Subclasses override callFunction; string and number arguments arrive as
 * ESString and ESNumber.
 */
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;

public class BuiltinFunctionObject extends ESObject {

    /** The Rhino function that calls back into the owner. */
    static class Body extends BaseFunction {
        final BuiltinFunctionObject owner;
        private final String name;
        private final int length;

        Body(BuiltinFunctionObject owner, String name, int length) {
            this.owner = owner;
            this.name = name;
            this.length = length;
        }

        public String getFunctionName() {
            return name;
        }

        public int getLength() {
            return length;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            ESValue[] esArgs = new ESValue[args.length];
            for (int i = 0; i < args.length; i++) {
                esArgs[i] = fromRhino(args[i], owner.evaluator);
            }
            try {
                ESValue self = fromRhino(thisObj, owner.evaluator);
                ESValue result = owner.callFunction(
                    self instanceof ESObject ? (ESObject) self : null, esArgs);
                return result == null ? null : result.toRhino();
            } catch (EcmaScriptException e) {
                throw ScriptRuntime.constructError("Error", e.getMessage());
            }
        }
    }

    public BuiltinFunctionObject(ESObject prototype, Evaluator evaluator, String name, int length) {
        super((Scriptable) null, evaluator);
        Body body = new Body(this, name, length);
        Scriptable scope = evaluator.getGlobalObject().scriptable;
        body.setParentScope(scope);
        body.setPrototype(prototype != null ? prototype.scriptable
            : BaseFunction.getFunctionPrototype(scope));
        scriptable = body;
    }

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
        throws EcmaScriptException
    {
        return ESUndefined.theUndefined;
    }
}
