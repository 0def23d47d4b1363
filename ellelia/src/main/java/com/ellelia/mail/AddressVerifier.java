/*
 * Checks whether a mail server would accept a given recipient by holding a short SMTP conversation
 * with it. checkAddress builds a MailAddress, which resolves the domain's MX servers, and connects
 * to the primary server on MAIL_PORT. It greets with EHLO and falls back to HELO, then sends MAIL
 * FROM and RCPT TO, or VRFY when there is no sender or the sender gets a 501. The final reply code
 * becomes a result string, where null means deliverable or undetermined. strict turns unclear
 * replies into error strings instead of passes, and receive uses isCompleteReply to collect
 * multi-line replies.
 */
package com.ellelia.mail;

import com.ellelia.net.SocketUtil;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.mail.internet.AddressException;

/**
 * Checks the existence of an email account on a mail server.
 * <br> Usage for stand-alone testing:
 * <code>java AddressVerifier -v user@domain [{more addresses}]</code>
 */
public class AddressVerifier {
  /**
   * SMTP verbs, the result strings that checkAddress returns, and console text for main.
   */
  private static final String NL_BADCOMMAND = "BADCOMMAND";

  private static final String NL_COLON = ":";

  private static final String NL_CONNECTING_TO = "Connecting to ";
  private static final String NL_EHLO = "EHLO";
  private static final String NL_EXPN = "EXPN";
  private static final String NL_GT = ">";
  private static final String NL_HELO = "HELO";
  private static final String NL_DEFAULT_FROM = "info@sender.example";
  private static final String NL_INVALID_ADDRESS = "INVALID ADDRESS";
  private static final String NL_INVALID_USER = "INVALID USER";
  private static final String NL_LT = "<";

  private static final String NL_MAIL_FROM = "MAIL FROM";

  private static final String NL_MINUS_G = "-g";
  private static final String NL_MINUS_V = "-v";
  private static final String NL_NO_MAILSERVER = "NO MAILSERVER";
  private static final String NL_ok = "ok";
  private static final String NL_QUIT = "QUIT";
  private static final String NL_RCPT_TO = "RCPT TO";
  private static final String NL_RECV = "RECV";
  private static final String NL_SEND = "SEND";
  private static final String NL_SPACE = " ";
  private static final String NL_TO_VERIFY = " to verify ";
  private static final String NL_UNAVAILABLE = "UNAVAILABLE";
  private static final String NL_UNKNOWN_HOST = "UNKNOWN HOST";
  private static final String NL_UNKNOWN_RESPONSE = "UNKNOWN RESPONSE";
  private static final String NL_USAGE = "Usage: java AddressVerifier [-v] [-g] user@domain";
  private static final String NL_USER_UNKNOWN = "USER UNKNOWN";
  private static final String NL_VRFY = "VRFY";

  private boolean debug = false;
  private boolean verbose = false;
  /**
   * The forward reference to DEFAULT_SMTP_PORT compiles because a static final int constant is
   * inlined, so this starts at 25 until setMAIL_PORT changes it.
   */
  private int MAIL_PORT = DEFAULT_SMTP_PORT;

  /**
   * Passed to SocketUtil for each connection that checkAddress opens; setTimeout replaces it for
   * later calls.
   */
  private static final int DEFAULT_TIMEOUT = 5 * 60 * 1000; // 5 minutes

  private static final int DEFAULT_SMTP_PORT = 25;

  /**
   * Used both as the MAIL FROM sender and as the source of the greeting host name; null makes
   * checkAddress use VRFY and the local host name.
   */
  private String fromAddress = null;
  private int timeout = DEFAULT_TIMEOUT;
  /**
   * When false, replies that cannot be classified count as a pass (null) rather than an error
   * string.
   */
  private boolean strict = false;

  public AddressVerifier(String from) {
    fromAddress = from;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /**
   * Return true if this is a valid (deliverable) email address.
   */
  public boolean isValid(String email) {
    // True whenever checkAddress gives null, which includes timeouts, I/O errors and, when not
    // strict, unclassified replies, not only a confirmed 250.
    if (checkAddress(email) == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Return null if this is a valid (deliverable) email address, or return a String describing the
   * problem.
   */
  public String checkAddress(String email) {
    // Kept null until opened, so the finally block closes only what was actually created.
    Socket client = null;
    PrintStream out = null;
    InputStream in;
    in = null;

    // The address is written into SMTP command lines, so an embedded CR or LF would split it into
    // extra commands.
    if (email == null || email.indexOf('\r') >= 0 || email.indexOf('\n') >= 0) {
      return NL_INVALID_ADDRESS;
    }

    try {
      // Throws AddressException for a missing '@' or a domain without a dot, which maps to INVALID
      // ADDRESS below; construction also runs the DNS lookup.
      MailAddress address = new MailAddress(email);
      String mailServer;
      String myHost = null;

      // use the domain of the from address as our host name in the greeting
      if (fromAddress != null) {
        int atIndex = fromAddress.indexOf('@');
        if (atIndex >= 0) {
          myHost = fromAddress.substring(atIndex + 1);
          if (myHost.trim().length() == 0) {
            myHost = null;
          }
        }
      }

      if (myHost == null) {
        try {
          InetAddress myAddress = InetAddress.getLocalHost();
          myHost = myAddress.getHostName();
        } catch (UnknownHostException uhe) {
          // Everything will fail from here on.
          AppLogger.logException(uhe);
          // Without any host name to greet with, the address passes without any server being
          // contacted.
          return null; // Pass
        }
      }

      // Prefer the primary MX server, falling back to the host itself
      mailServer = address.getMXPrimary();
      if (mailServer == null) {
        mailServer = address.getHostname();
      }
      if (debug) {
        System.out.println(NL_CONNECTING_TO + mailServer + NL_TO_VERIFY + email);
      }

      // Can throw UnknownHostException or ConnectException, which map below to UNKNOWN HOST and NO
      // MAILSERVER.
      client = new Socket(mailServer, MAIL_PORT);

      SocketUtil socketUtil = new SocketUtil(client, timeout);
      out = socketUtil.getPrintStream();
      in = client.getInputStream();

      // A 220 greeting starts the dialogue, 421 means the service is unavailable, and anything
      // else is judged by strict.
      String greeting = receive(in);
      if (greeting.startsWith("220")) {
        // Try ESMTP
        send(out, NL_EHLO + NL_SPACE + myHost);
        String ehloResponse = receive(in);
        boolean tryAgain = false;
        // Only 500 (command unrecognized) leads to a HELO retry; 501 and 504 end the check as a
        // bad command.
        if (ehloResponse.startsWith("220") || ehloResponse.startsWith("250")) {
          // do nothing; this branch exists to handle the case where
          // the EHLO triggers a 220 greeting as well as the case
          // where it triggers a 250 OK
        } else if (ehloResponse.startsWith("421")) {
          return NL_UNAVAILABLE;
        } else if (ehloResponse.startsWith("500")) {
          tryAgain = true;
        } else if (ehloResponse.startsWith("501") || ehloResponse.startsWith("504")) {
          AppLogger.firewall("Bad command: " + ehloResponse);
          return strict ? NL_BADCOMMAND : null;
        } else {
          AppLogger.firewall("Unexpected response: " + ehloResponse);
          return strict ? NL_UNKNOWN_RESPONSE : null;
        }

        if (tryAgain) {
          // Try SMTP
          send(out, NL_HELO + NL_SPACE + myHost);
          String heloResponse = receive(in);
          if (heloResponse.startsWith("220") || heloResponse.startsWith("250")) {
            // do nothing
          } else if (heloResponse.startsWith("421")) {
            return NL_UNAVAILABLE;
          } else if (heloResponse.startsWith("500")
              || heloResponse.startsWith("501")
              || heloResponse.startsWith("504")) {
            AppLogger.firewall("Bad command: " + heloResponse);
            return strict ? NL_BADCOMMAND : null;
          } else {
            AppLogger.firewall("Unexpected response: " + heloResponse);
            return strict ? NL_UNKNOWN_RESPONSE : null;
          }
        }

        // Seeding the reply with "501" sends the no-sender case down the same VRFY path as a
        // server that rejects MAIL FROM with 501.
        String reply = "501"; // without a sender, fall back to VRFY
        if (fromAddress != null) {
          send(out, NL_MAIL_FROM + NL_COLON + NL_SPACE + NL_LT + fromAddress + NL_GT);
          reply = receive(in);
        }

        // Only a 501 switches to VRFY; any other MAIL FROM reply, even a refusal, still goes on to
        // RCPT TO.
        if (reply.startsWith("501")) {
          send(out, NL_VRFY + NL_SPACE + email);
        } else {
          send(out, NL_RCPT_TO + NL_COLON + NL_LT + email + NL_GT);
        }
        // The VRFY or RCPT reply alone decides the result; QUIT is sent without reading its reply.
        reply = receive(in);
        send(out, NL_QUIT);

        // For example, 550 gives USER UNKNOWN, 553 INVALID USER and 554 UNAVAILABLE, while a code
        // such as 450 falls into the last branch and is a pass unless strict.
        if (reply.startsWith("250")) {
          // the only acceptable response:
          return null;
        } else if (reply.startsWith("500")
            || reply.startsWith("503")
            || reply.startsWith("502")) // Not implemented
        {
          AppLogger.firewall("Bad response: " + reply);
          return strict ? NL_BADCOMMAND : null;
        } else if (reply.startsWith("550")) {
          return NL_USER_UNKNOWN;
        } else if (reply.startsWith("553")) {
          return NL_INVALID_USER;
        } else if (reply.startsWith("554")) {
          return NL_UNAVAILABLE;
        } else {
          AppLogger.firewall("Bad response: " + reply);
          return strict ? NL_BADCOMMAND : null;
        }
      } else if (greeting.startsWith("421")) {
        return NL_UNAVAILABLE;
      } else {
        AppLogger.firewall("Unexpected response: " + greeting);
        return strict ? NL_UNKNOWN_RESPONSE : null;
      }
    } catch (UnknownHostException e) {
      // These IOException subclasses have to be caught before the general IOException clause,
      // which Java rejects otherwise. Each gets its own result.
      return NL_UNKNOWN_HOST;
    } catch (ConnectException e) {
      return NL_NO_MAILSERVER;
    } catch (AddressException ae) {
      AppLogger.logException(ae);
      return NL_INVALID_ADDRESS;
    } catch (InterruptedIOException e) {
      // Socket Timeout
      return null;
    } catch (IOException ie) {
      AppLogger.logException(ie);
      // Logged, and like a timeout treated as a pass rather than as a bad address.
      return null;
    } finally {
      try {
        // Any close failure is only logged; the value already returned from the try block stands.
        if (client != null) client.close();

        if (out != null) out.close();

        if (in != null) in.close();
      } catch (IOException ioe) {
        AppLogger.logException(ioe);
      }
    }
  }

  private void send(PrintStream out, String msg) {
    out.println(msg);
    // With verbose on, each outgoing command is echoed to standard output.
    if (verbose) System.out.println(NL_SEND + NL_COLON + NL_SPACE + msg);
  }

  /**
   * Returns one whole reply, reading until its final line has arrived, decoded with the platform
   * charset. End of stream gives "". Callers look only at the leading status code.
   */
  private String receive(InputStream in) throws IOException {
    // A first read of up to 2048 bytes; end of stream or zero bytes logs an error and yields "",
    // which matches no status code, so callers take their unexpected-reply branches.
    byte[] buffer = new byte[2048];
    int numBytes = in.read(buffer);
    String result = "";
    if ((numBytes > buffer.length) || (numBytes <= 0)) {
      /** send error to logfile */
      AppLogger.firewall("Could not receive response!");
    } else {
      result = new String(buffer, 0, numBytes);
      // Keeps reading until the last line is final or the stream ends, so a multi-line EHLO reply
      // is consumed whole before the next command is sent.
      while (!isCompleteReply(result) && (numBytes = in.read(buffer)) > 0) {
        result += new String(buffer, 0, numBytes);
      }
    }
    if (verbose) System.out.print(NL_RECV + NL_COLON + NL_SPACE + result);
    return result;
  }

  /**
   * A reply is complete when it ends in a newline and its last line is not a continuation, meaning
   * the character after the three-digit code is not '-'. With "250-first\r\n250 ok\r\n" the last
   * line is "250 ok" and the reply is complete, while "250-first\r\n" is not. A last line shorter
   * than four characters counts as complete.
   */
  private static boolean isCompleteReply(String reply) {
    if (!reply.endsWith("\n")) return false;
    String body = reply.substring(0, reply.length() - 1);
    if (body.endsWith("\r")) body = body.substring(0, body.length() - 1);
    int start = body.lastIndexOf('\n') + 1;
    // The length test runs first, so charAt(start + 3) is only reached when that index exists.
    return body.length() - start < 4 || body.charAt(start + 3) != '-';
  }

  public boolean getDebug() {
    return this.debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public boolean getVerbose() {
    return this.verbose;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  public int getMAIL_PORT() {
    return this.MAIL_PORT;
  }

  public void setMAIL_PORT(int port) {
    this.MAIL_PORT = port;
  }

  /**
   * Arguments are handled in order, so -v and -g affect only the addresses after them. Each other
   * argument is checked with the built-in sender, and a null result prints as "ok"; no arguments
   * prints usage and exits with -1.
   */
  public static void main(String[] args) throws java.lang.Throwable {
    String vresp = "";
    if (args.length == 0) {
      System.out.println();
      System.out.println(NL_USAGE);
      System.exit(-1);
    }
    AddressVerifier av = new AddressVerifier(NL_DEFAULT_FROM);
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals(NL_MINUS_V)) av.setVerbose(true);
      else if (args[i].equals(NL_MINUS_G)) av.setDebug(true);
      else {
        vresp = av.checkAddress(args[i]);
        if (vresp == null) vresp = NL_ok;
        System.out.println(args[i] + NL_COLON + NL_SPACE + vresp);
      }
    }
  }
}
