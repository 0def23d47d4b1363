/* Stand-in for FESI's ESWrapper (see FESI.Data.ESValue): a Java object seen from a script. */
package FESI.Data;

import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Context;

public class ESWrapper extends ESValue {
    private final Object object;
    private final Evaluator evaluator;

    public ESWrapper(Object object, Evaluator evaluator) {
        this.object = object;
        this.evaluator = evaluator;
    }

    public Object toJavaObject() {
        return object;
    }

    public Object toRhino() {
        return Context.javaToJS(object, evaluator.getGlobalObject().scriptable);
    }

    public double doubleValue() {
        return object instanceof Number ? ((Number) object).doubleValue() : Double.NaN;
    }

    public String toString() {
        return String.valueOf(object);
    }
}
