/*
 * Stand-in for FESI's EcmaScriptParseException (see FESI.Exceptions.EcmaScriptException): a
 * syntax error found by Rhino's compiler.
 */
package FESI.Exceptions;

public class EcmaScriptParseException extends EcmaScriptException {
    public EcmaScriptParseException(String message) {
        super(message);
    }
}
