/* Stand-in for FESI's ESString (see FESI.Data.ESValue): a script string. */
package FESI.Data;

import org.mozilla.javascript.Context;

public class ESString extends ESValue {
    private final String value;

    public ESString(String value) {
        this.value = value;
    }

    public Object toJavaObject() {
        return value;
    }

    public Object toRhino() {
        return value;
    }

    public double doubleValue() {
        return Context.toNumber(value);
    }

    public String toString() {
        return value;
    }
}
