/*
 * Stand-in for the FESI JavaScript interpreter's EcmaScriptException (the interpreter is not
 * served by any registry; the FESI.* stand-in hands the work on to Rhino, org.mozilla:rhino).
 */
package FESI.Exceptions;

/**
 * An error raised while a script is parsed or run. The cause is the Java exception a called Java
 * method threw, if any.
 */
public class EcmaScriptException extends Exception {
    private final String trace;

    public EcmaScriptException(String message) {
        this(message, null, null);
    }

    public EcmaScriptException(String message, Throwable cause, String trace) {
        super(message, cause);
        this.trace = trace;
    }

    /** The script stack at the error, or null. */
    public String getTrace() {
        return trace;
    }

    /** The message without the trace. */
    public String getRawMessage() {
        return super.getMessage();
    }
}
