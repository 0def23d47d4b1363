/*
 * Static helpers for HTTP client code: naming and describing status codes, reading a response code
 * from an HttpURLConnection while turning some failures into codes, decoding percent escapes, and
 * splitting captured HTTP traffic into head and body at the first blank line. The methods share no
 * state; the string constants are header names, methods and content types for callers building
 * requests.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URLConnection;

import javax.net.ssl.SSLException;

public class HttpUtil {
    /**
     * Prefix of a multipart field header; the caller appends the field name and the closing quote.
     */
    public static final String NL_CONTENT_DISPOSITION_FORM
        = "Content-Disposition: form-data; name=\"";
    public static final String NL_CONTENT_TYPE = "Content-Type";
    public static final String NL_FORM_URL_ENCODED
        = "application/x-www-form-urlencoded";
    public static final String NL_GET = "GET";
    public static final String NL_POST = "POST";
    public static final String NL_REFERER = "Referer";

    /**
     * Maps a status code to the name of its HttpURLConnection constant; codes without one are
     * classed by range, so 299 gives "Unknown OK", 418 gives "Unknown Client Error" and 700 gives
     * "Unknown".
     */
    public static String lookupCode (int code) {
        switch (code) {
        case HttpURLConnection.HTTP_ACCEPTED: return "HTTP_ACCEPTED";
        case HttpURLConnection.HTTP_BAD_GATEWAY: return "HTTP_BAD_GATEWAY";
        case HttpURLConnection.HTTP_BAD_METHOD: return "HTTP_BAD_METHOD";
        case HttpURLConnection.HTTP_BAD_REQUEST: return "HTTP_BAD_REQUEST";
        case HttpURLConnection.HTTP_CLIENT_TIMEOUT: return "HTTP_CLIENT_TIMEOUT";
        case HttpURLConnection.HTTP_CONFLICT: return "HTTP_CONFLICT";
        case HttpURLConnection.HTTP_CREATED: return "HTTP_CREATED";
        case HttpURLConnection.HTTP_ENTITY_TOO_LARGE: return "HTTP_ENTITY_TOO_LARGE";
        case HttpURLConnection.HTTP_FORBIDDEN: return "HTTP_FORBIDDEN";
        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: return "HTTP_GATEWAY_TIMEOUT";
        case HttpURLConnection.HTTP_GONE: return "HTTP_GONE";
        case HttpURLConnection.HTTP_NOT_IMPLEMENTED: return "HTTP_NOT_IMPLEMENTED";
        case HttpURLConnection.HTTP_LENGTH_REQUIRED: return "HTTP_LENGTH_REQUIRED";
        case HttpURLConnection.HTTP_MOVED_PERM: return "HTTP_MOVED_PERM";
        case HttpURLConnection.HTTP_MOVED_TEMP: return "HTTP_MOVED_TEMP";
        case HttpURLConnection.HTTP_MULT_CHOICE: return "HTTP_MULT_CHOICE";
        case HttpURLConnection.HTTP_NOT_ACCEPTABLE: return "HTTP_NOT_ACCEPTABLE";
        case HttpURLConnection.HTTP_NOT_AUTHORITATIVE: return "HTTP_NOT_AUTHORITATIVE";
        case HttpURLConnection.HTTP_NOT_FOUND: return "HTTP_NOT_FOUND";
        case HttpURLConnection.HTTP_NOT_MODIFIED: return "HTTP_NOT_MODIFIED";
        case HttpURLConnection.HTTP_NO_CONTENT: return "HTTP_NO_CONTENT";
        case HttpURLConnection.HTTP_OK: return "HTTP_OK";
        case HttpURLConnection.HTTP_PARTIAL: return "HTTP_PARTIAL";
        case HttpURLConnection.HTTP_PAYMENT_REQUIRED: return "HTTP_PAYMENT_REQUIRED";
        case HttpURLConnection.HTTP_PRECON_FAILED: return "HTTP_PRECON_FAILED";
        case HttpURLConnection.HTTP_PROXY_AUTH: return "HTTP_PROXY_AUTH";
        case HttpURLConnection.HTTP_REQ_TOO_LONG: return "HTTP_REQ_TOO_LONG";
        case HttpURLConnection.HTTP_RESET: return "HTTP_RESET";
        case HttpURLConnection.HTTP_SEE_OTHER: return "HTTP_SEE_OTHER";
        case HttpURLConnection.HTTP_SERVER_ERROR: return "HTTP_SERVER_ERROR";
        case HttpURLConnection.HTTP_UNAUTHORIZED: return "HTTP_UNAUTHORIZED";
        case HttpURLConnection.HTTP_UNAVAILABLE: return "HTTP_UNAVAILABLE";
        case HttpURLConnection.HTTP_UNSUPPORTED_TYPE: return "HTTP_UNSUPPORTED_TYPE";
        case HttpURLConnection.HTTP_USE_PROXY: return "HTTP_USE_PROXY";
        case HttpURLConnection.HTTP_VERSION: return "HTTP_VERSION";
        default:
            if ((code >= 200) && (code < 300)) {
                return "Unknown OK";
            } else
            if ((code >= 300) && (code < 400)) {
                return "Unknown Redirect";
            } else
            if ((code >= 400) && (code < 500)) {
                return "Unknown Client Error";
            } else
            if ((code >= 500) && (code < 600)) {
                return "Unknown Server Error";
            } else {
                return "Unknown";
            }
        }
    }

    /**
     * Returns the connection's status code: an SSL error is shown to the user and rethrown, a
     * FileNotFoundException is answered from the status line, and a socket error or repeated null
     * pointer failures give HTTP_UNAVAILABLE (503).
     */
    public static int getResponseCode (Object page, HttpURLConnection connection) throws IOException {
        int error = 0;
    bail:
        while (true) {
            try {
                return connection.getResponseCode ();
            } catch (SSLException sslException) {
                AppLogger.showMessage(sslException.toString());
                throw sslException;
            } catch (FileNotFoundException fnf) {
                /**
                 *  looks like we get a FileNotFound, but we can actually still find the response code
                 */
                try {
                    connection.getInputStream ();
                } catch (IOException ioe) {
                }
                // Header 0 is the status line. Example: for "HTTP/1.1 404 Not Found" the first
                // space is at index 8, skipping spaces lands on 9, and the three characters from
                // there parse as 404; a line with no space, or non-digits there, yields 404.
                String resp = connection.getHeaderField (0);
    	    try {
                    int i = resp.indexOf (' ');
                    if (i > -1) {
                        while (resp.charAt (i) == ' ') {
                            i++;
                        }
                        return Integer.parseInt ((resp.substring (i, i + 3)));
                    }
                    return HttpURLConnection.HTTP_NOT_FOUND;
    	    } catch (NumberFormatException nfe) {
                    return HttpURLConnection.HTTP_NOT_FOUND;
                }
            } catch (SocketException se) {
                // A socket failure is reported as 503 rather than thrown, so callers treat it as
                // an unavailable server.
                return HttpURLConnection.HTTP_UNAVAILABLE;
            } catch (NullPointerException npe) {
                // error runs from 0 to 4, so getResponseCode is tried five times before the method
                // falls through to 503.
                AppLogger.logException (npe);
                // give up after a few retries
                if (error == 4) {
                    break;
                }
                error++;
            }
        }
        return HttpURLConnection.HTTP_UNAVAILABLE;
    }

    /**
     * A null connection yields null instead of a lookup.
     */
    public static String getHeaderField (URLConnection c, String name) throws IOException {
        if (c == null) {
            return null;
        }
        return c.getHeaderField (name);
    }

    /**
     * Value of one hexadecimal digit in either case, or -1 for any other char, which
     * processEscapes uses as its test for a digit.
     */
    public static int hexDigit (char c) {
        switch (c) {
        case '0': return  0;
        case '1': return  1;
        case '2': return  2;
        case '3': return  3;
        case '4': return  4;
        case '5': return  5;
        case '6': return  6;
        case '7': return  7;
        case '8': return  8;
        case '9': return  9;
        case 'A':
        case 'a': return 10;
        case 'B':
        case 'b': return 11;
        case 'C':
        case 'c': return 12;
        case 'D':
        case 'd': return 13;
        case 'E':
        case 'e': return 14;
        case 'F':
        case 'f': return 15;
        default: return -1;
        }
    }

    /**
     * Decodes %XX escapes straight into chars with no charset step, so each escape gives one char
     * of value 0 to 255. Example: "a%41b" becomes "aAb"; "%4z" uses the single digit, giving char
     * 4 followed by 'z'; a '%' not followed by a hex digit, including a trailing one, is kept. '+'
     * is left as is.
     */
    public static String processEscapes (String s) {
        StringBuffer b = new StringBuffer ();
        int i;

        for (i = 0; i < s.length (); i++) {
            if (s.charAt (i) == '%') {
                if ((i+1 < s.length ()) && (hexDigit (s.charAt (i+1)) != -1)) {
                    if ((i+2 < s.length ()) && (hexDigit (s.charAt (i+2)) != -1)) {
                        int n = hexDigit (s.charAt (i+1)) * 16 + hexDigit (s.charAt (i+2));
                        b.append ((char) n);
                        i += 2;
                    } else {
                        int n = hexDigit (s.charAt (i+1));
                        b.append ((char) n);
                        i += 1;
                    }

                } else {
                    b.append ('%');
                }
            } else {
                b.append (s.charAt (i));
            }
        }
        return b.toString ();
    }

    /**
     * Status line prefix of an interim 100 response, which can come before the final response in
     * captured traffic.
     */
    private static final String NL_HTTP_1_1_100 = "HTTP/1.1 100";
    public static String extractBody (String httpTraffic) {
        String body = httpTraffic;
        int index = -1;
        // Each leading interim response is skipped past its blank line; if one has no blank line
        // the result is "".
        while (body.startsWith (NL_HTTP_1_1_100)) {
            index = body.indexOf ("\r\n\r\n");
            if (index < 0) {
                return "";
            } else {
                body = body.substring (index + 4);
            }
        }
        // Drops the final response head; with no blank line the remaining text is returned whole.
        // Example: "HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 200 OK\r\nA: b\r\n\r\nhi" gives "hi".
        index = body.indexOf ("\r\n\r\n");
        if (index >= 0) {
            body = body.substring (index + 4);
        }
        return body;
    }

    /**
     * Skips interim 100 responses the same way as extractBody but keeps the part before the next
     * blank line, so the example above gives "HTTP/1.1 200 OK\r\nA: b"; with no blank line the
     * whole remainder counts as the head.
     */
    public static String extractResponseHead (String httpTraffic) {
        String body = httpTraffic;
        int index = -1;
        while (body.startsWith (NL_HTTP_1_1_100)) {
            index = body.indexOf ("\r\n\r\n");
            if (index < 0) {
                return "";
            } else {
                body = body.substring (index + 4);
            }
        }
        index = body.indexOf ("\r\n\r\n");
        if (index >= 0) {
            body = body.substring (0, index);
        }
        return body;
    }

    /**
     * Takes the trimmed text before the first blank line, or "" when there is none, so traffic
     * whose head never ends yields nothing.
     */
    public static String extractRequestHead (String httpTraffic) {
        int index = httpTraffic.indexOf ("\r\n\r\n");
        if (index >= 0) {
            String head = httpTraffic.substring(0, index);
            return head.trim();
        }
        return "";
    }

    /**
     * Maps 4xx and 5xx codes that have HttpURLConnection constants to localized messages that
     * include the numeric code; 600 gets its own message, and every other value, success codes
     * included, maps to the broken-link message.
     */
    public static String getLabelByResponseErrorCode(int code) {
        switch (code) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return NetConstants.get("bad.request.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return NetConstants.get("unauthorized.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                return NetConstants.get("payment.required.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_FORBIDDEN:
                return NetConstants.get("forbidden.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_NOT_FOUND:
                return NetConstants.get("not.found2.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_BAD_METHOD:
                return NetConstants.get("method.not.allowed.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                return NetConstants.get("not.acceptable.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_PROXY_AUTH:
                return NetConstants.get("proxy.authentication.required.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                return NetConstants.get("request.time.out.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_CONFLICT:
                return NetConstants.get("conflict.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_GONE:
                return NetConstants.get("gone.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_LENGTH_REQUIRED:
                return NetConstants.get("length.required.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_PRECON_FAILED:
                return NetConstants.get("precondition.failed.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                return NetConstants.get("request.entity.too.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_REQ_TOO_LONG:
                return NetConstants.get("request.uri.too.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                return NetConstants.get("unsupported.media.type.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return NetConstants.get("internal.server.error.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                return NetConstants.get("not.implemented.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                return NetConstants.get("bad.gateway.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return NetConstants.get("service.unavailable.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return NetConstants.get("gateway.timeout.compound",
                                        new Object[] {Integer.toString(code)});
            case HttpURLConnection.HTTP_VERSION:
                return NetConstants.get("http.version.not.compound",
                                        new Object[] {Integer.toString(code)});
            // user defined error code
            case 600:
                return NetConstants.get("user.defined.error");
            default:
                return NetConstants.get("broken.link");
        }
    }
}
