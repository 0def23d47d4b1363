/*
 * Stand-in for FESI's GlobalObject (see FESI.Data.ESValue): the global scope of an evaluator, a
 * Rhino ImporterTopLevel (standard objects plus Packages, java, importClass, importPackage).
 */
package FESI.Data;

import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;

public class GlobalObject extends ESObject {

    private GlobalObject(ImporterTopLevel scope, Evaluator evaluator) {
        super(scope, evaluator);
    }

    public static GlobalObject makeGlobalObject(Evaluator evaluator) {
        Context cx = Evaluator.enter();
        try {
            return new GlobalObject(new ImporterTopLevel(cx), evaluator);
        } finally {
            Context.exit();
        }
    }
}
