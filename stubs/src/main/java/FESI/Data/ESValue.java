/*
 * Stand-in for FESI's ESValue, the value of a script. The FESI.* stand-in hands the work on to
 * Rhino (org.mozilla:rhino): every ESValue stands for one Rhino value.
 */
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public abstract class ESValue {

    /** The Java form of this value. */
    public abstract Object toJavaObject();

    public ESValue doConstruct(ESObject thisObject, ESValue[] arguments)
        throws EcmaScriptException
    {
        throw new EcmaScriptException(this + " is not a constructor");
    }

    public double doubleValue() {
        return Double.NaN;
    }

    /** The Rhino form of this value (stand-in internal). */
    public abstract Object toRhino();

    /**
     * The ESValue of a Rhino value (stand-in internal). With no evaluator, a script object's own
     * evaluator is used.
     */
    public static ESValue fromRhino(Object o, Evaluator evaluator) {
        if (evaluator == null && o instanceof Scriptable) {
            evaluator = (Evaluator) ScriptableObject.getTopScopeValue((Scriptable) o, Evaluator.class);
        }
        if (o == null) {
            return ESNull.theNull;
        } else if (o == Undefined.instance || o == Scriptable.NOT_FOUND) {
            return ESUndefined.theUndefined;
        } else if (o instanceof CharSequence) {
            return new ESString(o.toString());
        } else if (o instanceof Number) {
            return new ESNumber(((Number) o).doubleValue());
        } else if (o instanceof Boolean) {
            return ESBoolean.makeBoolean(((Boolean) o).booleanValue());
        } else if (o instanceof BuiltinFunctionObject.Body) {
            return ((BuiltinFunctionObject.Body) o).owner;
        } else if (o instanceof Wrapper) {
            Object java = ((Wrapper) o).unwrap();
            return java.getClass().isArray() ? new ESArrayWrapper(java, evaluator)
                : new ESWrapper(java, evaluator);
        } else if (o instanceof Function) {
            return new ConstructedFunctionObject((Function) o, evaluator);
        } else if (o instanceof Scriptable) {
            if (o == evaluator.getGlobalObject().scriptable) {
                return evaluator.getGlobalObject();
            }
            return new ESObject((Scriptable) o, evaluator);
        }
        return new ESWrapper(o, evaluator);
    }

    static Object[] toRhino(ESValue[] values) {
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? null : values[i].toRhino();
        }
        return result;
    }
}
