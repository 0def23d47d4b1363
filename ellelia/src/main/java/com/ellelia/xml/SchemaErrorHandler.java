package com.ellelia.xml;

import com.ellelia.util.AppLogger;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;

/** Recovers from schema errors and warns.  Currently, problems are non-fatal. */

public class SchemaErrorHandler 
        implements XMLErrorHandler {
    private static final String NL_ERROR = "Error"; //$NON-NLS-1$
    private static final String NL_SRC_MSG = "src-"; //$NON-NLS-1$
    private static final String NL_WARNING = "Warning: "; //$NON-NLS-1$
    private static final String NL_FATAL_ERROR = "FatalError: "; //$NON-NLS-1$

    /**
     * Warning.
     *
     * @param domain
     * @param key
     * @param exception
     */
    public void warning(String domain, String key, XMLParseException exception) {
        // None of these handlers throws, so a reported problem never aborts parsing from here.
        String error = stripError(exception);
        error = addContext(error);
        AppLogger.showMessage(NL_WARNING + error);
    }

    // error handler implementation

    /**
     * Error.
     *
     * @param domain	error domain
     * @param key   message key
     * @param exception     error object.
     */
    public void error(String domain, String key, XMLParseException exception) {
        String error = stripError(exception);
        // Avoids "Error: Error". A null message has already become "Error" and is left without a
        // prefix.
        if (!error.startsWith(NL_ERROR)) {
            error = NL_ERROR + ": " + error; //$NON-NLS-1$
        }
        error = addContext(error);
        AppLogger.showMessage(error);
    }

    /**
     * Fatal error.
     *
     * @param domain	error domain
     * @param key   message key
     * @param exception     error object.
     */
    public void fatalError(String domain, String key, XMLParseException exception) {
        String error = stripError(exception);
        error = addContext(error);
        AppLogger.showMessage(NL_FATAL_ERROR + error);
    }

    /** Deal with irrelevant source code info injected by somebody elses exceptions.
     * Pop out the original error, without abbreviation.
     * @param exception the exception to strip. 
     * @return  stripped error string.
     */
    private String stripError(XMLParseException exception) {
        String error = exception.getMessage();
        // Messages starting with "src-" carry a constraint code before the first colon, which is
        // cut off. For example, "src-resolve: Cannot resolve x" becomes "Cannot resolve x".
        if (error != null && error.indexOf(NL_SRC_MSG) == 0) {
            int index = error.indexOf(":"); //$NON-NLS-1$
            // The message is only cut when text follows the colon, so a message ending at the
            // colon is kept whole.
            if (index != -1 && index + 1 < error.length()) {
                error = error.substring(index + 1).trim();
            }
        }
        // A missing message becomes "Error", so callers always receive a non-null string.
        if (error == null) error = NL_ERROR;
        return error;
    }

    /** Can deduce context like file from locator.
     * Not implemented.
     * @param error     error to modify.
     * @return error + extra context.
     */
    private String addContext(String error) {
        // Returns the message unchanged.
        return error;
    }
}
