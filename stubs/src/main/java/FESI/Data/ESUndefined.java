/* Stand-in for FESI's ESUndefined (see FESI.Data.ESValue): the script value undefined. */
package FESI.Data;

import org.mozilla.javascript.Undefined;

public class ESUndefined extends ESValue {
    public static final ESUndefined theUndefined = new ESUndefined();

    private ESUndefined() {
    }

    public Object toJavaObject() {
        return null;
    }

    public Object toRhino() {
        return Undefined.instance;
    }

    public String toString() {
        return "undefined";
    }
}
