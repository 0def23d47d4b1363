/* Stand-in for FESI's ESNumber (see FESI.Data.ESValue): a script number. */
package FESI.Data;

public class ESNumber extends ESValue {
    private final double value;

    public ESNumber(double value) {
        this.value = value;
    }

    /** Whole numbers in the int range come back as Integer (so 0 reads "0"), others as Double. */
    public Object toJavaObject() {
        if (value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE) {
            return Integer.valueOf((int) value);
        }
        return Double.valueOf(value);
    }

    public Object toRhino() {
        return Double.valueOf(value);
    }

    public double doubleValue() {
        return value;
    }

    public String toString() {
        return toJavaObject().toString();
    }
}
