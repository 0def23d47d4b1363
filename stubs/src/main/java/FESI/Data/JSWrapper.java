/*
 * Stand-in for FESI's JSWrapper (see FESI.Data.ESValue): a script object handed to Java, as
 * ESObject.toJavaObject gives it.
 */
package FESI.Data;

public class JSWrapper {
    private final ESObject object;

    public JSWrapper(ESObject object) {
        this.object = object;
    }

    public ESObject getESObject() {
        return object;
    }

    public String toString() {
        return object.toString();
    }
}
