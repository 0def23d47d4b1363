package com.ellelia.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.naming.NamingException;
import javax.net.ssl.SSLHandshakeException;

import org.xml.sax.SAXParseException;

/**
 * Exception related utilities.
 */
public class ExceptionUtil {

  /** Unexpected exception message */
  private static final String NL_UNEXPECTED = "Unexpected: ";

  /** Nested exception message */
  protected static final String STR_NESTED_EXCEPTION = UtilConstants.get("nested.exception");

  /** Unknown host message */
  private static final String NL_UNKNOWN_HOST = "Unknown Host";

  /** PyException message */
  private static final String NL_PY_EXCEPTION = "PyException";

  /** Bad endpoint message */
  private static final String NL_BAD_ENDPOINT = "Bad Endpoint: ";

  /** No protocol message */
  private static final String NL_NO_PROTOCOL = "no protocol:";

  /** Socket closed message */
  private static final String NL_SOCKET_CLOSED = "socket closed";

  /**
   * Exceptions, like InvocationTargetException are typically nested
   * arbitrarily deep. This method visits all of them.
   */
  public static void printException(PrintWriter s, Throwable e) {
    // Prints every exception, hiding none.
    printException(s, e, false);
  }

  /**
   * Same as {@link #printException(PrintWriter, Throwable)}, but hide some
   * exceptions from the user, if 3rd parameter is true.
   */
  public static void printException(PrintWriter s, Throwable e, boolean user) {

    // In user mode a hidden exception prints nothing, not even the nested prefix.
    if (!user || !hideFromUser(e)) {
      e.printStackTrace(s);
    }

    // Print caused by exceptions.
    Throwable nested = getNestedException(e);
    // Walks the cause chain, where InvocationTargetException targets count as causes.
    if (nested != null) {
      if (!user || !hideFromUser(nested)) {
        s.print(STR_NESTED_EXCEPTION + " ");
      }
      printException(s, nested, user);
    }

    s.flush();
  }

  /**
   * Returns true if specified exception is hidden from user.
   */
  private static boolean hideFromUser(Throwable e) {
    // Hidden kinds come from bad input, network, lookup or missing-class failures, plus any class
    // whose name contains "PyException".
    return e instanceof FileNotFoundException || e instanceof SAXParseException
        || e instanceof UnknownHostException || e instanceof SocketException
        || e instanceof SSLHandshakeException || e instanceof MalformedURLException
        || e instanceof UnknownServiceException || e instanceof ClassNotFoundException
        || e instanceof NoSuchMethodException || e instanceof NamingException
        || (e != null && e.getClass() != null && e.getClass().toString() != null && e
            .getClass().toString().indexOf(NL_PY_EXCEPTION) != -1);
  }

  /**
   * Returns root cause of exception or throwable.
   */
  public static Throwable getRootCause(Throwable t) {
    Throwable result = t;
    Throwable nested = getNestedException(t);
    // Follows causes to the last link; a throwable without a cause is returned as is.
    while (nested != null) {
      result = nested;
      nested = getNestedException(result);
    }

    return result;
  }

  /**
   * In certain cases the user friend name of an exception is used. This method
   * searches for the code name of the exception and substitutes the friendly
   * name (internationalized).
   */
  public static String replaceExceptionName(String msg) {
    if (msg == null) {
      return null;
    }

    // Only a message that starts with the class name is rewritten, only its first occurrence, and
    // the first matching class wins.
    if (msg.startsWith(SAXParseException.class.getName())) {
      msg = msg.replaceFirst(SAXParseException.class.getName(), UtilConstants
          .get("malformed.xml"));
    } else if (msg.startsWith(UnknownHostException.class.getName())) {
      msg = msg.replaceFirst(UnknownHostException.class.getName(), UtilConstants
          .get("bad.hostname"));
    } else if (msg.startsWith(SSLHandshakeException.class.getName())) {
      msg = msg.replaceFirst(SSLHandshakeException.class.getName(), UtilConstants
          .get("failed.ssl"));
    } else if (msg.startsWith(MalformedURLException.class.getName())) {
      msg = msg.replaceFirst(MalformedURLException.class.getName(), UtilConstants
          .get("malformed.url"));
    } else if (msg.startsWith(ConnectException.class.getName())) {
      msg = msg.replaceFirst(ConnectException.class.getName(), UtilConstants
          .get("failed.connect"));
    }

    return msg;
  }

  /**
   * Get message string of throwable's root cause.
   */
  public static String getRootMessage(Throwable t) {
    if (t instanceof UnknownHostException) {
      // Unknown hosts report the message of t itself, not of its root cause.
      return NL_UNKNOWN_HOST + ": " + t.getMessage();
    } else if (t instanceof WrappedIOException) {
      String niceMessage = ((WrappedIOException) t).getMessage();
      // A null or empty WrappedIOException message falls through to the root cause.
      if (niceMessage != null && niceMessage.length() > 0) {
        return niceMessage;
      }
    }
    return Util.getMessage(getRootCause(t));
  }

  /**
   * Gets nested exception of the given one. If getCause does not work and the
   * given exception is invocation target exception this methods returns
   * target exception, otherwise method returns null.
   */
  protected static Throwable getNestedException(Throwable e) {
    // Util.getCause comes first; the InvocationTargetException target is used only when it gives
    // null.
    Throwable result = Util.getCause(e);

    if (result == null && e instanceof InvocationTargetException) {
      result = ((InvocationTargetException) e).getTargetException();
    }

    return result;
  }

  /**
   * Returns root cause that is instance of IOException class or base IO
   * exception, if there is not any instance of IOException found.
   */
  public static IOException getRootIOException(IOException e) {
    Throwable t = getRootCause(e);
    if (t instanceof IOException) {
      return (IOException) t;
    }

    // Falls back to e when the root cause is not an IOException.
    return e;
  }

  /**
   * Cleans up class name from exception message, for example:
   * 
   *  <pre>
   * java.net.MalformedURLException: no protocol: ftp://www.google.com/index.html
   * </pre>
   * 
   * cleans up to
   * 
   *  <pre>
   * no protocol: ftp://www.google.com/index.html
   * </pre>
   */
  public static String getErrorMessage(Exception e) {
    String ret = e.getMessage() != null ? e.getMessage() : e.getClass().getName();

    String name = e.getClass().getName();
    // Removes the class name only when text follows it; "java.net.MalformedURLException: bad"
    // becomes ": bad".
    int index = ret.indexOf(name);

    if (index != -1) {
      int begin = index + name.length();
      if (ret.length() > begin) {
        ret = ret.substring(0, index) + ret.substring(begin, ret.length());
      }
    }

    return ret;
  }

  /**
   * If wrapper wraps InterruptedException, this exception is thrown, otherwise
   * the exception is logged as firewall or not logged at all, depending on
   * second parameter, and nothing is thrown.
   */
  public static void throwInterruptedException(ExceptionWrapper wrapper, boolean firewall)
      throws InterruptedException {
    // This is ExceptionWrapper's own getCause, which returns the wrapped exception.
    Throwable t = wrapper.getCause();

    if (t instanceof InterruptedException) {
      throw (InterruptedException) t;
    } else if (firewall) {
      // Causes other than InterruptedException never propagate; they are logged only when firewall
      // is true.
      AppLogger.firewall(NL_UNEXPECTED + Util.debugString(t));
    }
  }

  /**
   * Create localized error message for malformed url exception.
   */
  public static String handleMalformedURLException(MalformedURLException mue) {
    String message = mue.getMessage();

    int index = message.indexOf(NL_NO_PROTOCOL);
    if (index != -1) {
      // Drops as many leading characters as the marker is long, so "no protocol: abc" leaves "
      // abc".
      message = message.substring(NL_NO_PROTOCOL.length());
    }

    // The result always ends with a period.
    return NL_BAD_ENDPOINT + message + '.';
  }

  /**
   * Create localized error message for socket exception.
   */
  public static String handleSocketException(SocketException e) {
    String msg = e.getMessage();

    int index = msg.indexOf(NL_SOCKET_CLOSED);
    if (index != -1) {
      // Drops as many leading characters as the marker is long; "socket closed" alone leaves only
      // the warning and a space.
      msg = msg.substring(NL_SOCKET_CLOSED.length());
      msg = UtilConstants.get("warning.connection.closed") + ' ' + msg;
    }

    return msg;
  }
}
