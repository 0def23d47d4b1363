/* Stand-in for FESI's ESArrayWrapper (see FESI.Data.ESValue): a Java array seen from a script. */
package FESI.Data;

import FESI.Interpreter.Evaluator;

public class ESArrayWrapper extends ESWrapper {
    public ESArrayWrapper(Object array, Evaluator evaluator) {
        super(array, evaluator);
    }
}
