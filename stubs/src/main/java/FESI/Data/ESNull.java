/* Stand-in for FESI's ESNull (see FESI.Data.ESValue): the script value null. */
package FESI.Data;

public class ESNull extends ESValue {
    public static final ESNull theNull = new ESNull();

    private ESNull() {
    }

    public Object toJavaObject() {
        return null;
    }

    public Object toRhino() {
        return null;
    }

    public double doubleValue() {
        return 0;
    }

    public String toString() {
        return "null";
    }
}
