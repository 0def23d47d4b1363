/* Stand-in for FESI's ESBoolean (see FESI.Data.ESValue): a script boolean. */
package FESI.Data;

public class ESBoolean extends ESValue {
    private static final ESBoolean TRUE = new ESBoolean(true);
    private static final ESBoolean FALSE = new ESBoolean(false);
    private final boolean value;

    private ESBoolean(boolean value) {
        this.value = value;
    }

    public static ESBoolean makeBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }

    public Object toJavaObject() {
        return Boolean.valueOf(value);
    }

    public Object toRhino() {
        return Boolean.valueOf(value);
    }

    public double doubleValue() {
        return value ? 1 : 0;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
