/*
 * Implements an FTP client that uses one control socket and opens an active-mode data connection
 * for each transfer. connect() opens the control socket, reads the greeting and logs in. After
 * that, every command goes through sendCommand, which writes one CRLF-terminated line and has
 * readResponse poll the control stream until a final numbered reply, whose code is recorded in
 * that command's FTPReplySequence. Data commands (NLST, LIST, RETR, STOR) first call
 * getServerSocket to listen on a free local port and announce it with PORT. They then send the
 * command, check isPending, accept the server's connection, move the bytes and read the completion
 * reply into the same sequence. The reply sequences, lastResponse, the in/out streams and the mode
 * and masking flags are shared instance state, so each command must finish reading its reply
 * before the next starts.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FTPConnection extends AbstractFTPConnection {
  
  private static final String NL_RIGHT_ARROW = "-->";
  /**
   * Three-letter month abbreviations that getStampUNIX1 matches case-insensitively against tokens
   * of a LIST line.
   */
  private static final String NL_DEC = "Dec";
  private static final String NL_NOV = "Nov";
  private static final String NL_OCT = "Oct";
  private static final String NL_SEP = "Sep";
  private static final String NL_AUG = "Aug";
  private static final String NL_JUL = "Jul";
  private static final String NL_JUN = "Jun";
  private static final String NL_MAY = "May";
  private static final String NL_APR = "Apr";
  private static final String NL_MAR = "Mar";
  private static final String NL_FEB = "Feb";
  private static final String NL_JAN = "Jan";
  /**
   * SimpleDateFormat patterns for DOS-style listing lines: two-digit month, day and year, two
   * spaces, then a 12-hour time with an AM/PM marker. getStampDOS and getFlagDirStyleDOS try the
   * dash form first and the slash form second.
   */
  private static final String NL_MMDDYY2 = "MM/dd/yy  hh:mma";
  private static final String NL_MMDDYY1 = "MM-dd-yy  hh:mma";
  /**
   * TYPE arguments: "a" selects ASCII and "i" image (binary) transfers; setASCII and setBinary
   * send them.
   */
  private static final String NL_TYPEA = "TYPE a";
  private static final String NL_TYPEI = "TYPE i";
  private static final String NL_PORT_COMMAND = "PORT ";
  /**
   * Only when list() gets exactly this option does it strip type suffixes and filter the entries
   * it returns.
   */
  private static final String NL_DASH_F = "-F";
  /**
   * getServerSocket rebuilds this for each data connection and resets it to the bare "PORT "
   * prefix once the command is sent.
   */
  private String portCommand = NL_PORT_COMMAND;
  // Return Code Specifics
  ////////////////////////////////////////////////////////////

// 125	Data Connection already open; transfer starting
// 150	Data Connection opening; transfer pending
// 226	Closing data connection
// 250	Requested File Action Completed
// 331  User Name Accepted; password required
// 421	Service not available, closing control connection

// Error Responses
// 450	Requested action not taken
// 451	Requested action aborted:: local error in processing
// 452	Requested action aborted:: insufficient storage space

// Logged In Responses
// 200    Requested action completed.
// 202    Commands not implemented here.
// 230    Logged in Ok.

// 502    Commands not implemented.
// 503	  Bad sequence of commands.
// 532    Need account for storing files.

// 553	Requested action not taken:: file name not allowed

// Commands: CDUP CWD DELE LIST MKD NLST PORT PWD QUIT RETR RMD STOR TYPE USER PASS
  ////////////////////////////////////////////////////////////

  public static String localhostname = null;

  private static final boolean debugGetStamp = false;

  /**
   * One reply tracker per command, all built in init(). sendCommand resets the tracker before
   * sending, readResponse feeds it the server's final code, and callers then query it through
   * success(), isPending() and getLast().
   */
  FTPReplySequence CDUP, CWD, DELE, LIST, MKD, NLST, PASS, PORT, PWD, QUIT, RETR, RMD, STOR, TYPE, USER, INITIAL;

  static final String NL_CDUP = "CDUP";
  static final String NL_CWD = "CWD";
  static final String NL_DELE = "DELE";
  static final String NL_LIST = "LIST";
  static final String NL_MKD = "MKD";
  static final String NL_INITIAL = "INITIAL";
  static final String NL_NLST = "NLST";
  static final String NL_PORT = "PORT";
  static final String NL_PASS = "PASS";
  static final String NL_PWD = "PWD";
  static final String NL_QUIT = "QUIT";
  static final String NL_RETR = "RETR";
  static final String NL_RMD = "RMD";
  static final String NL_STOR = "STOR";
  static final String NL_TYPE = "TYPE";
  static final String NL_USER = "USER";

  /**
   * Simple commands get two arrays: the expected positive codes first, the failure codes second.
   * LIST, NLST, RETR and STOR get five arrays, with the preliminary 1xx codes first and the 2xx
   * completion codes second. They need both because each receives two replies on the control
   * socket, one before and one after the data transfer.
   */
  private void init() {
    CDUP = new FTPReplySequence(NL_CDUP, new int[] { 200, 250 }, new int[] { 500, 501, 502, 421, 530, 550 } );
    CWD  = new FTPReplySequence(NL_CWD, new int[] { 250 }, new int[] { 500, 501, 502, 421, 530, 550 } );
    DELE = new FTPReplySequence(NL_DELE, new int[] { 250 }, new int[] { 450, 550, 500, 501, 502, 421, 530 } );
    MKD  = new FTPReplySequence(NL_MKD, new int[] { 257 }, new int[] { 500, 501, 502, 421, 530, 550, 553 } );
    PORT = new FTPReplySequence(NL_PORT, new int[] { 200 }, new int[] { 500, 501, 421, 530 } );
    PWD  = new FTPReplySequence(NL_PWD, new int[] { 257 }, new int[] { 500, 501, 502, 421, 550 } );
    QUIT = new FTPReplySequence(NL_QUIT, new int[] { 221 }, new int[] { 500 } );
    RMD  = new FTPReplySequence(NL_RMD, new int[] { 250 }, new int[] { 500, 501, 502, 421, 530, 550 } );
    TYPE = new FTPReplySequence(NL_TYPE, new int[] { 200 }, new int[] { 500, 501, 504, 421, 530 } );

    LIST = new FTPReplySequence(NL_LIST, new int[] { 125, 150 },
                                new int[] { 226, 250 },
                                new int[] { 425, 426, 451 },
                                new int[] { 450 },
                                new int[] { 500, 501, 502, 421, 530 } );


    NLST = new FTPReplySequence(NL_NLST, new int[] { 125, 150 }, new int[] { 226, 250 },
                                new int[] { 425, 426, 451 }, new int[] { 450 },
                                new int[] { 500, 501, 502, 421, 530 } );

    RETR = new FTPReplySequence(NL_RETR, new int[] { 125, 150 }, new int[] { 226, 250 },
                                new int[] { 425, 426, 451 }, new int[] { 450, 550 },
                                new int[] { 500, 501, 502, 421, 530 } );
    // The 110 restart-marker reply is passed through setOptional for RETR and STOR only.
    RETR.setOptional(new int[] {FTP_RESTART_MARKER});
    
    STOR = new FTPReplySequence(NL_STOR, new int[] { 125, 150 }, new int[] { 226, 250 },
                                new int[] { 425, 426, 451, 551, 552 },
                                new int[] { 532, 450, 452, 553 },
                                new int[] { 500, 501, 421, 530 } );
    STOR.setOptional(new int[] {FTP_RESTART_MARKER});    
    
                                
    // USER lists two positive codes: 230 means logged in with no password and 331 means a password
    // is required. connect() tells them apart through getLast().
    USER = new FTPReplySequence(NL_USER, new int[] { 230, 331 },
                                new int[] { 332, 500, 501, 421, 530 } );
    PASS = new FTPReplySequence(NL_PASS, new int[] { 202, 230 },
                                new int[] { 332, 500, 501, 503, 421, 530 } );

    // INITIAL has no failure list; it only describes the 220 greeting that connect() reads before
    // sending anything.
    INITIAL = new FTPReplySequence(NL_INITIAL, new int[] { 220 }, null );
  }
  private boolean skipLinks = false;
  /**
   * True only for the duration of the PASS command, so that sendCommand masks the password in echo
   * output.
   */
  boolean scramble = false;
  /**
   * Checked only by readResponse before it shows a message for reply codes of 500 and above. Codes
   * are still recorded in the reply sequence, so callers can inspect them.
   */
  boolean suppressErrors = false;

  /**
   * Shut up! Setting this flag to true will prevent any errors from being
   * output by the connection. This allows the user to send commands and 
   * check the state of the commands for error codes if they have an
   * application specific use for them.
   */
  public boolean shutup(boolean b) {
    // Returning the previous value lets a caller such as chdir(dir, true) restore whatever setting
    // was in force before it silenced errors.
    boolean old = suppressErrors;
    suppressErrors = b;
    return old;
  }

  ////////////////////////

  protected boolean ASCIIMode = true;

  public static final int FTP_RESTART_MARKER = 110;
  
  /**
   * readResponse compares every final reply against this code and tears the connection down when
   * it matches.
   */
  public static final int FTP_CLOSED = 421;

  /**
   * Also the threshold in readResponse: any final code at or above 500 triggers an error message
   * unless suppressErrors is set.
   */
  public static final int FTP_CMD_UNRECOGNIZED = 500;
  public static final int FTP_ARG_UNRECOGNIZED = 501;
  public static final int FTP_COMMAND_NYI = 502;
  public static final int FTP_BAD_SEQUENCE = 503;
  public static final int FTP_ARG_NYI = 504; 

  public static final int FTP_NOT_LOGGED_IN = 530;

  public static final int FTP_NEED_ACCOUNT = 532;

  public static final int FTP_FILE_UNAVAILABLE = 550;
  public static final int FTP_TYPE_UNKNOWN = 551;
  public static final int FTP_NO_STORAGE = 552;
  public static final int FTP_FILE_NOT_ALLOWED = 553;

  /**
   * Applied by connect() when the configured port is below 1, and returned by getDefaultPort().
   */
  public static final int FTP_PORT = 21;  //Default port number  

  /**
   * Control connection; connect() opens it and shutdown() closes it and sets it to null, which
   * turns a later disconnect() into a no-op.
   */
  protected Socket cSoc;
  protected InputStream in;
  /**
   * writeToSocket does nothing while this is null, that is before connect() or after shutdown().
   */
  protected OutputStream out = null; //Socket output stream 

  //////////

  // This buffer holds has a single line at a time (up to but excluding cr/lf)
  protected StringBuffer lastResponse = new StringBuffer();

  /**
   * No username is given, so connect() skips the USER/PASS exchange; no local-address provider is
   * given either, so the socket is not bound before connecting.
   */
  public FTPConnection(String host) {
    this(host, FTP_PORT, null, null, null);
  }

  public FTPConnection(String host, int port, String username, String password,
                       InetAddressProvider iaProv) {
    super(host, port, username, password, iaProv);
    // init() must run here because connect() uses the INITIAL, USER and PASS sequences it creates.
    init();
  }

  /**
   * Encodes with the platform default charset and flushes at once, so the whole command line
   * reaches the server before readResponse starts polling for the reply.
   */
  public void writeToSocket(String msg) throws IOException {
    if (out!=null) {
      byte[] ob = msg.getBytes();
      out.write(ob);
      out.flush();
    }
  }

  public void connect() throws IOException, InterruptedException {
    // A port of zero or below falls back to the standard FTP port, 21.
    if (getPort() < 1) {
      setPort(FTP_PORT);
    }
    // notify echo handler before connecting
    if (_echo!=null) {
      _echo.connect(getHost());
    }
    try {
      // Creating the socket unconnected allows an optional bind to the provider's local address
      // first. Port 0 lets the system pick the local port, and soTimeout is then the limit for the
      // connect itself.
      cSoc = new Socket();
      if (_iaProv != null) {
        cSoc.bind(new InetSocketAddress(_iaProv.getInetAddress(), 0));
      }
      cSoc.connect(new InetSocketAddress(getHost(), getPort()), soTimeout);
    }
    catch (UnknownHostException unhex) {
      AppLogger.logException(unhex);
      AppLogger.showMessage(NetConstants.get("ftp.unable.to.connect.server") + " " + _host);
      throw new IOException(NetConstants.get("ftp.unable.to.connect.server") + " "
                            + _host);
    }

    out = cSoc.getOutputStream();
    in = cSoc.getInputStream();
    // soTimeout also becomes the socket read timeout, although readResponse polls available() and
    // enforces its own limit.
    cSoc.setSoTimeout(soTimeout);

    // readResponse does not reset the sequence itself and sendCommand is not used for the
    // greeting, so the reset happens here.
    INITIAL.reset();
    readResponse(INITIAL);

    // With an empty username the login is skipped, and only the greeting and the PORT check in
    // start() happen.
    if (StringUtil.hasContent(_username)) {
      sendCommand(USER, NL_USER + " " + _username);
      if (!USER.success()) {
        AppLogger.showMessage(NetConstants.get("ftp.user.failed") + " " + USER.getLast());
        throw new IOException(NetConstants.get("ftp.user.failed") + " " + USER.getLast());
      }
      // A 230 from USER means the login is complete, so PASS is sent only for 331. scramble is set
      // around the send so the echo shows asterisks instead of the password.
      if (USER.getLast() == 331) {
        scramble = true;
        sendCommand(PASS, NL_PASS + " " + _password);
        scramble = false;
        if (!PASS.success()) {
          AppLogger.showMessage(NetConstants.get("ftp.login.failed"));
          throw new IOException(NetConstants.get("ftp.pass.failed") + " "
                                + PASS.getLast());
        }
      }
    }
    // Sends one PORT command right after login. If the server rejects it, connect() fails with an
    // IOException.
    start();
  }

  /**
   * Opens a listening socket on a free port with a backlog of 1 and tells the server where to
   * connect with "PORT h1,h2,...,p1,p2". On success the caller owns the returned socket and must
   * close it; on failure it is closed here before the exception propagates.
   */
  private ServerSocket getServerSocket() throws IOException,
  InterruptedException {
    ServerSocket sSoc = new ServerSocket(0, 1);
    try {
      sSoc.setSoTimeout(soTimeout);

      InetAddress myAddress;
      // localhostname is static, so setting it changes the announced address for every connection.
      // Otherwise the address of the control socket's local end is announced, which is the
      // interface the server already reached.
      if (localhostname != null) {
        myAddress = InetAddress.getByName(localhostname);
      }
      else {
        myAddress = cSoc.getLocalAddress();
      }
      byte[] address = myAddress.getAddress();
      portCommand = NL_PORT_COMMAND;
      // Writes one decimal number per address byte; masking with 0xff turns Java's signed bytes,
      // such as -64, into their unsigned values, such as 192.
      for (int i = 0; i < address.length; i++) {
        portCommand += (address[i] & 0xff) + ",";
      }

      // Splits the port into its high and low bytes. For example, port 50123 gives 50123 >>> 8 =
      // 195 and 50123 & 0xff = 203, because 195 * 256 + 203 = 50123.
      portCommand += (((sSoc.getLocalPort() >>> 8) & 0xff) + "," +
                      (sSoc.getLocalPort() & 0xff));
      sendCommand(PORT, portCommand);
      portCommand = NL_PORT_COMMAND;
      if (!PORT.success()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.connect.ftp.port"));
        throw new IOException(NetConstants.get("ftp.port.failed") + " " + PORT.getLast());
      }
      return sSoc;
    }
    catch (IOException e) {
      sSoc.close();
      throw e;
    }
    catch (InterruptedException e) {
      sSoc.close();
      throw e;
    }
  }

  /**
   * Opens a listener only to send one PORT command during connect(), then closes it straight away;
   * each later transfer opens its own listener through getServerSocket.
   */
  private void start() throws IOException, InterruptedException {
    ServerSocket sSoc = getServerSocket();
    try {
      sSoc.setSoTimeout(soTimeout);
    } finally {
      sSoc.close();
    }
  }

  /**
   * Accepts a single path component only: a name containing '/' or '\' throws
   * IllegalArgumentException. A failure reply returns false. An IOException is logged, shown and
   * rethrown carrying the last reply code.
   */
  public boolean mkdir(String dir) throws InterruptedException, IOException {
    if (dir != null && (dir.indexOf('/') >= 0 || dir.indexOf('\\') >= 0)) {
      throw new IllegalArgumentException();
    }
    try {
      sendCommand(MKD, NL_MKD + " " + dir);
      return MKD.success();
    }
    catch (IOException e) {
      AppLogger.logException(e);
      AppLogger.showMessage(NetConstants.get("ftp.unable.to.make.new.directory") + " " +
                            dir);
      throw new IOException(NetConstants.get("ftp.mkd.failed") + " " + MKD.getLast());
    }
  }

  /**
   * Walks the path one component at a time and leaves the working directory in the deepest one.
   * For "/a/./b" the tokens are "", "a", ".", "b": the first moves to "/", "a" is entered or
   * created and then entered, "." is skipped, and "b" is handled like "a".
   */
  public boolean mkdirs(String dir) throws InterruptedException, IOException {
    String[] elements = StringUtil.strtok2(dir, "/\\");
    for (int i = 0; i < elements.length; i ++) {
      if (i == 0 && elements[0].length() == 0) {
        // going absolute
        if (!chdir("/")) {
          return false;
        }
      }
      else if (!(elements[i].equals("."))) {
        // The silent chdir keeps a missing directory from showing an error message before the
        // create is tried.
        if (!(chdir(elements[i], true))) {
          // ".." is never created; if changing to it fails, the second chdir below decides the
          // result.
          if (!elements[i].equals("..") && !mkdir(elements[i])) {
            return false;
          }
          if (!chdir(elements[i])) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Sends PWD and extracts the quoted path from the 257 reply line. An empty reply, missing quotes
   * or a failure code raise an IOException carrying the last reply code.
   */
  public String pwd() throws InterruptedException, IOException {
    String strLastResponse, strPWD;
    try {
      sendCommand(PWD, NL_PWD);
    }
    catch (IOException ioex) {
      AppLogger.logException(ioex);
      throw new IOException(NetConstants.get("ftp.pwd.failed") + PWD.getLast());
    }
    if (!PWD.success()) {
      throw new IOException(NetConstants.get("ftp.pwd.failed") + PWD.getLast());
    }
    // After sendCommand, lastResponse holds the final reply line that readResponse read.
    strLastResponse = lastResponse.toString();
    int indexQuoteFirst = strLastResponse.indexOf('"', 0);
    if (indexQuoteFirst == -1 ||
        strLastResponse.length() == indexQuoteFirst + 1) {
      throw new IOException(NetConstants.get("ftp.pwd.failed") + PWD.getLast());
    }
    int indexQuoteSecond = strLastResponse.indexOf('"', indexQuoteFirst + 1);
    // check for next '"'
    if (indexQuoteSecond == -1) {
      throw new IOException(NetConstants.get("ftp.pwd.failed") + PWD.getLast());
    }
    // Check if have 2 '"'s in a row
    while (strLastResponse.length() > indexQuoteSecond + 1 &&
           strLastResponse.charAt(indexQuoteSecond + 1) == '"') {
      // A doubled quote with nothing after it leaves no closing quote, so the reply is rejected.
      if (strLastResponse.length() == indexQuoteSecond + 2) {
        throw new IOException(NetConstants.get("ftp.pwd.failed") + " " +
                              PWD.getLast());
      }
      strLastResponse =
          strLastResponse.substring(0, indexQuoteSecond) +
          strLastResponse.substring(indexQuoteSecond + 1, strLastResponse.length());
      indexQuoteSecond = strLastResponse.indexOf('"', indexQuoteSecond + 1);
    } // while

    // Extract string between quotes
    if (indexQuoteSecond <= indexQuoteFirst) {
      throw new IOException(NetConstants.get("ftp.pwd.failed") + PWD.getLast());
    }
    strPWD = strLastResponse.substring(indexQuoteFirst + 1, indexQuoteSecond);
    return strPWD;
  }

  /**
   * Sends DELE with backslashes turned into forward slashes. A failure reply returns false; an
   * IOException is logged, shown and rethrown carrying the last reply code.
   */
  public boolean rm(String filename) throws InterruptedException, IOException {
    try {
      // Translate filename's backslashes to forward slashes
      if (filename != null && filename.length() > 0) {
        filename = filename.replace('\\', '/');
      }
      sendCommand(DELE, NL_DELE + " " + filename);
      return DELE.success();
    }
    catch (IOException e) {
      AppLogger.logException(e);
      AppLogger.showMessage(NetConstants.get("ftp.unable.to.remove.file") + " " +
                            filename);
      throw new IOException(NetConstants.get("ftp.dele.failed") + " " + DELE.getLast());
    }
  }

  /**
   * Same handling as rm(), but sends RMD for a directory.
   */
  public boolean rmdir(String dir) throws InterruptedException, IOException {
    try {
      // Translate dir's backslashes to forward slashes
      if (dir != null && dir.length() > 0) {
        dir = dir.replace('\\', '/');
      }
      sendCommand(RMD, NL_RMD + " " + dir);
      return RMD.success();
    }
    catch (IOException e) {
      AppLogger.logException(e);
      AppLogger.showMessage(NetConstants.get("ftp.unable.to.remove.directory") + " " +
                            dir);
      throw new IOException(NetConstants.get("ftp.rmd.failed") + " " + RMD.getLast());
    }
  }

  /**
   * With silent set, error messages for codes of 500 and above are suppressed during the CWD. The
   * previous setting is restored on both the return and the exception path, so a failed change
   * does not leave messages switched off.
   */
  public boolean chdir(String dir, boolean silent) throws InterruptedException, IOException {
    boolean b = false;;
    if (silent) {
      b = shutup(true);
    }
    try {
      // Translate dir's backslashes to forward slashes
      if (dir != null && dir.length() > 0) {
        dir = dir.replace('\\', '/');
      }
      sendCommand(CWD, NL_CWD + " " + dir);
      if (silent) {
        shutup(b);
      }
      return CWD.success();
    }
    catch (IOException e) {
      if (silent) {
        shutup(b);
      }
      AppLogger.logException(e);
      AppLogger.showMessage(NetConstants.get("ftp.unable.to.change.directory.to") + " " +
                            dir);
      throw new IOException(NetConstants.get("ftp.cwd.failed") + " " + CWD.getLast());
    }
  }

  public boolean chdir(String dir) throws InterruptedException, IOException {
    return chdir(dir, false);
  }

  /**
   * Sends CDUP; both 200 and 250 count as success in the CDUP sequence.
   */
  public boolean chdirUp() throws InterruptedException, IOException {
    try {
      sendCommand(CDUP, NL_CDUP);
      return CDUP.success();
    }
    catch (IOException e) {
      AppLogger.logException(e);
      AppLogger.showMessage(NetConstants.get("ftp.unable.to.move.to.parent.directory"));
      throw new IOException(NetConstants.get("ftp.cdup.failed") + " " + CDUP.getLast());
    }
  }

  /**
   * Uploads the stream to destName over a fresh data connection. The caller's InputStream is
   * closed by sendData whether or not the copy succeeds. The listening socket is always closed on
   * exit.
   */
  public boolean put(InputStream in, String destName) throws IOException,
  InterruptedException {
    ServerSocket sSoc = getServerSocket();
    try {
      sSoc.setSoTimeout(soTimeout);
      sendCommand(STOR, NL_STOR + " " + destName.replace('\\', '/'));
      // The STOR tracker must show a preliminary reply before the code waits in accept(); after a
      // refusal the server would never connect, so an IOException is thrown at once.
      if (!STOR.isPending()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.upload.file") + " " +
                              destName);
        throw new IOException(NetConstants.get("ftp.stor.failed") + " " + STOR.getLast());
      }
      Socket dSoc;
      try {
        // accept() gives up after soTimeout; SocketTimeoutException is an InterruptedIOException,
        // so it lands in the handler below.
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.upload.file") + " " +
                              destName);
        throw new IOException("put(" + in.toString() + ", \"" + destName + "\")" +
                              NetConstants.get("is.aborted."));
      }
      sendData(in, dSoc.getOutputStream());
      // Wait for the return message
      readResponse(STOR);
      // success() is judged after the completion reply, which is read into the same sequence that
      // saw the preliminary reply.
      return STOR.success();
    } finally {
      sSoc.close();
    }
  }

  /**
   * Sends TYPE i only when the connection is still in ASCII mode. ASCIIMode changes only on a
   * positive reply, so a refusal leaves the recorded mode as it was. ASCIIMode starts true, so the
   * first call always sends the command.
   */
  public boolean setBinary() throws InterruptedException, IOException {
    if (ASCIIMode) {
      try {
        sendCommand(TYPE, NL_TYPEI);
        if (TYPE.success()) {
          ASCIIMode = false;
        }
        return TYPE.success();
      }
      catch (IOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.switch.to.binary.mode"));
        throw new IOException(NetConstants.get("ftp.type.failed") + " " + TYPE.getLast());
      }
    }
    else {
      return true;
    }
  }

  /**
   * The reverse of setBinary: sends TYPE a only if binary mode was recorded and updates ASCIIMode
   * only on success.
   */
  public boolean setASCII() throws InterruptedException, IOException {
    if (!ASCIIMode) {
      try {
        sendCommand(TYPE, NL_TYPEA);
        if (TYPE.success()) {
          ASCIIMode = true;
        }
        return TYPE.success();
      }
      catch (IOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("unable.to.switch.to.ascii.mode"));
        throw new IOException(NetConstants.get("ftp.type.failed") + TYPE.getLast());
      }
    }
    else {
      return true;
    }
  }

  /**
   * Copies byte by byte without buffering. The finally block closes the output and then the input
   * even if the copy fails. Closing a socket's stream closes the data socket, which marks the end
   * of the data for the other side.
   */
  private void
          sendData(InputStream dataIn, OutputStream dataOut) throws IOException {
    int c;
    try {
      while ((c = dataIn.read()) != -1) {
        dataOut.write((byte) c);
      }
    }
    finally {
      dataOut.close();
      dataIn.close();
    }
  }

  /**
   * Downloads srcName into the local file destName. When srcName is null the remote and local
   * names are the same. The RETR result is read after the listening socket has been closed.
   */
  public boolean get(String srcName, String destName) throws
          IOException, InterruptedException {
    ServerSocket sSoc = getServerSocket();
    try {
      sSoc.setSoTimeout(soTimeout);
      if (srcName == null) {
        srcName = destName;
      }
      sendCommand(RETR, NL_RETR + " " + srcName.replace('\\', '/'));
      if (!RETR.isPending()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.download.file") + " " +
                              srcName);
        throw new IOException(NetConstants.get("ftp.retr.failed") + " " + RETR.getLast());
      }
      Socket dSoc;
      try {
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.download.file") + " " +
                              srcName);
        throw new IOException("get(\"" + srcName + "\", \"" + destName +
                              "\")" + NetConstants.get("is.aborted"));
      }
      // The FileOutputStream created here is closed by sendData, along with the data socket's
      // input.
      sendData(dSoc.getInputStream(), new FileOutputStream(destName));
      readResponse(RETR);
    } finally {
      sSoc.close();
    }
    return RETR.success();
  }

  /**
   * Switches to binary mode, starts a RETR and hands the raw data stream to the caller. The caller
   * must read and close that stream and then call closeInputStream. Until the completion reply is
   * consumed, the next command would read it instead of its own reply.
   */
  public InputStream openDangerousInputStream(String srcName) throws
          IOException, InterruptedException {
    setBinary();
    ServerSocket sSoc = getServerSocket();
    try {
      sSoc.setSoTimeout(soTimeout);
      sendCommand(RETR, NL_RETR + " " + srcName.replace('\\', '/'));
      if (!RETR.isPending()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.download.file") + " " +
                              srcName);
        throw new IOException(NetConstants.get("ftp.retr.failed") + " " + RETR.getLast());
      }
      Socket dSoc;
      try {
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.download.file") + " " +
                              srcName);
        throw new IOException("openDangerousInputStream(\"" + srcName +
                              "\")" + NetConstants.get("is.aborted"));
      }
      return dSoc.getInputStream();
    } finally {
      sSoc.close();
    }
  }

  /**
   * Reads the RETR completion reply that openDangerousInputStream left pending on the control
   * socket.
   */
  public boolean closeInputStream() throws IOException, InterruptedException {
    readResponse(RETR);
    return RETR.success();
  }

  /**
   * Upload counterpart of openDangerousInputStream: the caller writes to the returned stream,
   * closes it so the server sees the end of the data, and then calls closeOutputStream.
   */
  public OutputStream openDangerousOutputStream(String destName) throws
          IOException, InterruptedException {
    setBinary();
    destName.replace('\\', '/');
    ServerSocket sSoc = getServerSocket();
    try {
      sSoc.setSoTimeout(soTimeout);
      sendCommand(STOR, NL_STOR + " " + destName.replace('\\', '/'));
      if (!STOR.isPending()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.upload.file") + " " +
                              destName);
        throw new IOException(NetConstants.get("ftp.stor.failed") + " " + STOR.getLast());
      }
      Socket dSoc;
      try {
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.upload.file") + " " +
                              destName);
        throw new IOException("openDangerousOutputStream(\"" + destName +
                              "\")" + NetConstants.get("is.aborted"));
      }
      return dSoc.getOutputStream();
    } finally {
      sSoc.close();
    }
  }

  /**
   * Reads the STOR completion reply left pending by openDangerousOutputStream.
   */
  public boolean closeOutputStream() throws IOException, InterruptedException {
    readResponse(STOR);
    return STOR.success();
  }

  // Listing uses NLST rather than LIST because LIST is difficult to parse.
  // With NLST -F, entries carry a type suffix and links can be skipped
  // through the "skipLinks" value.
  public void get(String file) throws IOException, InterruptedException {
    get(null, file);
  }

  public Vector<String> list() throws IOException, InterruptedException {
    return list(null);
  }

  /**
   * Sends NLST, with the option appended when one is given, and returns one element per line
   * received on the data connection. With "-F" the entries are cleaned and filtered before being
   * returned.
   */
  public Vector<String> list(String option) throws IOException, InterruptedException {
    Vector<String> files = new Vector<String>();
    String line = "";
    ServerSocket sSoc = getServerSocket();
    InputStream in = null;
    try
    {
      sSoc.setSoTimeout(soTimeout);
      if (option == null) {
        sendCommand(NLST, NL_NLST);
      }
      else {
        sendCommand(NLST, NL_NLST + " " + option);
      }
      if (!NLST.isPending()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.obtain.directory.listing"));
        throw new IOException(NetConstants.get("ftp.nlst.failed") + " " + NLST.getLast());
      }
      Socket dSoc;
      try {
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException iex) {
        AppLogger.logException(iex);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.obtain.directory.listing"));
        throw new IOException("list(\"" + option + "\")" + NetConstants.get("is.aborted"));
      }
      // read file list from the data connection
      int c;

      in = dSoc.getInputStream();
      // Splits on '\n' and drops every '\r', so CRLF and LF listings give the same entries. Only
      // text followed by '\n' becomes an entry.
      while ((c = in.read()) != -1) {
        if ( (char) c == '\n') {
          files.addElement(line);
          line = "";
        }
        else if ( (char) c == '\r') {
          // eat it
        }
        else {
          line += (char) c;
        }
      }
      // Blank entries and "." and ".." are dropped. A trailing '*' is removed, and entries ending
      // in '@' are left out when skipLinks is set. Everything else, including names ending in '/',
      // is kept as received.
      if (option != null && option.equals(NL_DASH_F)) {
        Vector<String> tmp = new Vector<String>();
        for (int i = 0; i < files.size(); i++) {
          line = files.elementAt(i);
          if (line.equals("") || line.equals(".") || line.equals("..")) {
            continue;
          }
          // The blank-line check above guarantees at least one character, so length() - 1 is a
          // valid index here.
          if (line.charAt(line.length() - 1) == '*') {
            // executable -- remove *
            tmp.addElement(line.substring(0, line.length() - 1));
          }
          else if (line.charAt(line.length() - 1) == '@') {
            // symbolic link -- use or skip based on instance variable
            if (skipLinks) {
              // leave out of list
            }
            else {
              tmp.addElement(line);
            }
          }
          else {
            tmp.addElement(line); // for directories ending with '/' and files.
          }
        }
        files = tmp;
        tmp = null;
      }

      // read status code from ftp socket
      readResponse(NLST);
      // The completion reply has already been read, so the control stream is positioned for the
      // next command's reply.
      return (files);
    }
    finally {
      // Each close is wrapped separately, so a failure closing the listener still lets the data
      // stream be closed.
      try { sSoc.close(); } catch (IOException e) { AppLogger.logException(e); }
      if (in != null) {
        try { in.close(); } catch (IOException e) { AppLogger.logException(e); }
      }
    }
  }
  
  
  /**
   * Parses a DOS-style line that starts with a date and time, trying the dash pattern and then the
   * slash pattern from index 0. Returns -1 if neither matches. For a date in an earlier year the
   * time is cleared to midnight; seconds are always zeroed.
   */
  long getStampDOS(StringBuffer stringBufferLine) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NL_MMDDYY1);
    ParsePosition parsePosition = new ParsePosition(0);
    Date date = simpleDateFormat.parse(stringBufferLine.toString(), parsePosition);
    if (date == null) {
      simpleDateFormat.applyPattern(NL_MMDDYY2);
      date = simpleDateFormat.parse(stringBufferLine.toString(), parsePosition);
    }
    if (date == null)
      return -1;
    Calendar calendarDate = Calendar.getInstance();
    calendarDate.setTime(date);
    Calendar calendarNow = Calendar.getInstance();
    if (calendarDate.get(Calendar.YEAR) < calendarNow.get(Calendar.YEAR)) {
// DOS dates dont have the time information in them
      calendarDate.set(Calendar.AM_PM, Calendar.AM);
      calendarDate.set(Calendar.HOUR, 0);
      calendarDate.set(Calendar.MINUTE, 0);
    }
    calendarDate.set(Calendar.SECOND, 0);
    return calendarDate.getTime().getTime();
  }

  /**
   * Wraps getStampUNIX1 so that callers never see a negative value. On failure it logs the whole
   * token list with the examined range [from, to) in brackets and returns 0. For example, tokens
   * a, b, c with from 1 and to 2 log "a [b] c ".
   */
  long getStampUNIX(String[] args, int from, int to) {
    long ret = getStampUNIX1(args, from, to);

    if (ret < 0) {
      // Formulate the error string: mark erroring fragment.
      StringBuffer data = new StringBuffer();
      int i;
      for (i = 0; i < from; i++) {
        data.append(args[i] + " ");
      }
      data.append("[");
      for (; i < to; i++) {
        if (i + 1 == to) {
          data.append(args[i]);
        }
        else {
          data.append(args[i] + " ");
        }
      }
      data.append("] ");
      for (; i < args.length; i++) {
        data.append(args[i] + " ");
      }
      AppLogger.firewall(NetConstants.get("unexpected.ftp.date") + "(" + ret + "): " +
                         data);
      return 0; // better belch than die...
    }
    else {
      return ret;
    }
  }
  // getStamp1 returns -1 if data is (probably) DOS-style or -2 if we should
  // panic
  long getStampUNIX1(String[] args, int from, int to) {
    // Parses month, day, year and time tokens from args[from, to). sawMonth is 0 before a month
    // name, 1 after the month and 2 once the day (or a year in the day's position) has been seen.
    // Return values: -1 for a token with a '.', -2 for a year between 100 and 1899, -3 for an
    // unknown word before the month, -4 when no day followed a month. Otherwise the result is
    // epoch milliseconds.
    int sawMonth = 0;
    Calendar now = Calendar.getInstance();
    int year = now.get(Calendar.YEAR);
    // clear() followed by setting only the year starts from midnight on January 1 of the current
    // year, so any field the listing does not give stays at that value.
    now.clear();
    now.set(Calendar.YEAR, year);

    for (int i = from; i < to; i++) {
      if (Character.isDigit(args[i].charAt(0))) {
        boolean decimal = args[i].indexOf('.') >= 0;
        int colon;
        if (decimal) {
          // This is probably not a unix-style timestamp...
          return -1;
        }
        else if ( (colon = args[i].indexOf(':')) >= 0) {
          // x:xx
          int hour = now.get(Calendar.HOUR);
          // An unparsable part keeps the current value of the field, and the exception is only
          // logged.
          try {
            hour = Integer.parseInt(args[i].substring(0, colon));
          }
          catch (NumberFormatException e) {
            AppLogger.logException(e);
          }
          int min = now.get(Calendar.MINUTE);
          try {
            min = Integer.parseInt(args[i].substring(colon + 1));
          }
          catch (NumberFormatException e) {
            AppLogger.logException(e);
          }
          now.set(Calendar.HOUR, hour);
          now.set(Calendar.MINUTE, min);
        }
        else if (sawMonth == 1) {
          // Sometimes gives a year instead of the time of day!!!
          sawMonth = 2;
          // The first number after the month is the day, unless it is 1900 or more, in which case
          // it is the year. For "Mar 5 14:07" this sets March, day 5, then hour 14 and minute 7.
          int day = now.get(Calendar.DATE);
          try {
            day = Integer.parseInt(args[i]);
          }
          catch (NumberFormatException e) {
            AppLogger.logException(e);
          }
          if (day >= 1900) { // it was a year
            now.set(Calendar.YEAR, day);
          }
          else { // it was a day
            now.set(Calendar.DATE, day);
          }
        }
        else {
          // Probably a year -- but could also be a day without a time....
          try {
            year = Integer.parseInt(args[i]);
          }
          catch (NumberFormatException e) {
            AppLogger.logException(e);
          }
          // Two-digit years from 70 to 99 get 1900 added and those from 0 to 69 get 2000 added;
          // years of four digits are used as they are.
          if (year < 100) { // two-digit year
            if (year >= 70) {
              now.set(Calendar.YEAR, year + 1900);
            }
            else {
              now.set(Calendar.YEAR, year + 2000);
            }
          }
          else if (year < 1900) { // didn't parse as expected
            return -2;
          }
          else {
            now.set(Calendar.YEAR, year); // parse as Y2K (yyyy)
          }
        }
      }
      else if (sawMonth != 0) {
        // Once a month has been seen, the first word token ends the scan, so trailing text after
        // the date is ignored.
        break; // no more data to process
      }
      else if (args[i].equalsIgnoreCase(NL_JAN)) {
        now.set(Calendar.MONTH, Calendar.JANUARY);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_FEB)) {
        now.set(Calendar.MONTH, Calendar.FEBRUARY);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_MAR)) {
        now.set(Calendar.MONTH, Calendar.MARCH);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_APR)) {
        now.set(Calendar.MONTH, Calendar.APRIL);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_MAY)) {
        now.set(Calendar.MONTH, Calendar.MAY);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_JUN)) {
        now.set(Calendar.MONTH, Calendar.JUNE);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_JUL)) {
        now.set(Calendar.MONTH, Calendar.JULY);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_AUG)) {
        now.set(Calendar.MONTH, Calendar.AUGUST);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_SEP)) {
        now.set(Calendar.MONTH, Calendar.SEPTEMBER);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_OCT)) {
        now.set(Calendar.MONTH, Calendar.OCTOBER);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_NOV)) {
        now.set(Calendar.MONTH, Calendar.NOVEMBER);
        sawMonth = 1;
      }
      else if (args[i].equalsIgnoreCase(NL_DEC)) {
        now.set(Calendar.MONTH, Calendar.DECEMBER);
        sawMonth = 1;
      }
      else {
        // Probably DOS
        return -3;
      }
    } // for
    if (sawMonth != 2) {
      return -4;
    }
    return now.getTime().getTime();
  }

  /**
   * Sends LIST for one file, reads the whole listing into a single buffer and decodes its
   * timestamp. An unparsable date yields 0, not an exception.
   */
  public long getLastModified(String file) throws IOException, InterruptedException {

    ServerSocket sSoc = getServerSocket();
    InputStream in = null;
    try {
      sSoc.setSoTimeout(soTimeout);
      sendCommand(LIST, NL_LIST + " " + file.replace('\\', '/'));
      if (!LIST.isPending()) {
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.obtain.directory.listing"));
        throw new IOException(NetConstants.get("ftp.list.failed") + " " + LIST.getLast());
      }
      Socket dSoc;
      try {
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.obtain.directory.listing"));
        throw new IOException("getLastModified(\"" + file +
                              "\")" + NetConstants.get("is.aborted"));
      }
      StringBuffer line = new StringBuffer();
      in = dSoc.getInputStream();
      int c;
      while ( (c = in.read()) != -1) {
        line.append( (char) c);
      }

      // The completion reply is consumed before decoding, so a parse failure cannot leave it
      // pending on the control stream.
      readResponse(LIST);

      return decodeStamp(line);

    }
    finally {
      try { sSoc.close(); } catch (IOException e) { AppLogger.logException(e); }
      if (in != null) {
        try { in.close(); } catch (IOException e) { AppLogger.logException(e); }
      }
    }
  }

  /**
   * For UNIX-style listings, the last token (the name) is excluded and the scan starts at index 3.
   * It moves past the following number tokens to the first word after them. For "-rw-r--r-- 1 u g
   * 1024 Mar 5 14:07 f" it stops at "Mar", so the date tokens are Mar, 5 and 14:07.
   */
  private long decodeStamp(StringBuffer line) {
    long stamp;
    if (!getFlagDirStyleDOS(line)) {
      String[] args = StringUtil.strtok(line.toString());
      int len = args.length - 1; // ignore filename
      boolean sawDigit = false;
      // skip to the first non-digit token following a digit token
      int i = 3;
      for (; i < len; i++) {
        if (Character.isDigit(args[i].charAt(0))) {
          sawDigit = true;
          continue;
        }
        else if (sawDigit) {
          break;
        }
      }
      try {
        stamp = getStampUNIX(args, i, len);
      }
      catch (Throwable t) {
        AppLogger.logException(t);
        stamp = 0;
      }
    }
    else { // if (getFlagDirStyleDOS())
      stamp = getStampDOS(line);
    }
    // A negative stamp, such as -1 from getStampDOS, is clamped to 0 so that callers see 0 for
    // "unknown".
    if (stamp < 0) {
      stamp = 0L;
    }
    return stamp;
  }
  /**
   * The style is decided from the first listing examined and then cached for the lifetime of the
   * connection. Every later getSize and getLastModified call uses the same verdict.
   */
  boolean flagDirStyleChecked = false;
  boolean flagDirStyleDOS = false;

  // Return whether or not the STYLE of the quere is DOS
  boolean getFlagDirStyleDOS(StringBuffer stringBufferLine) {
    if (flagDirStyleChecked == false) {
      ParsePosition parsePosition = new ParsePosition(0);
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NL_MMDDYY1);
      Date date = simpleDateFormat.parse(stringBufferLine.toString(), parsePosition);
      if (date == null) {
        simpleDateFormat.applyPattern(NL_MMDDYY2);
        date = simpleDateFormat.parse(stringBufferLine.toString(), parsePosition);
      }
      flagDirStyleDOS = date != null;
      flagDirStyleChecked = true;
    }
    return flagDirStyleDOS;
  }

  //  Get remote file size
  public long getSize(String file) throws IOException, InterruptedException {
    // Sends LIST for one file and takes the size from the listing text. The size column is the
    // fourth word for UNIX-style lines and the third for DOS-style lines. If no number is found,
    // the completion reply is still read and then an IOException reports that the file is missing.
    ServerSocket sSoc = getServerSocket();
    InputStream in = null;
    try {
      sSoc.setSoTimeout(soTimeout);
      sendCommand(LIST, NL_LIST + " " + file.replace('\\', '/'));
      if (!LIST.isPending()) {
        throw new IOException(NetConstants.get("ftp.list.failed") + LIST.getLast());
      }

      Socket dSoc;
      try {
        dSoc = sSoc.accept();
      }
      catch (InterruptedIOException e) {
        AppLogger.logException(e);
        AppLogger.showMessage(NetConstants.get("ftp.unable.to.obtain.the.size.of.file") +
                              file);
        throw new IOException("getSize(\"" + file + "\")" +
                              NetConstants.get("is.aborted"));
      }
      StringBuffer line = new StringBuffer();
      String s = "";
      int c;
      long size = -1;
      in = dSoc.getInputStream();
      while ( (c = in.read()) != -1) {
        line.append( (char) c);
      }

      int indexWordSpecial = 3;
      // If the dir is on a PC server, then the file size should be in a different
      // column
      if (getFlagDirStyleDOS(line)) {
        indexWordSpecial = 2;
      }
      // Parse For Size of The File
      boolean done = false;
      // A word is counted at each space that follows a non-space, so runs of spaces count once.
      // Digits are collected from the chosen word onward, and a number is complete when a space
      // follows it. The scan stops at the first letter after a complete number. The loop stops one
      // character before the end, so charAt(i + 1) is always valid.
      for (int i = 1, word = 0; i < line.length() - 1; i++) {
        if (line.charAt(i) == ' ' && line.charAt(i - 1) != ' ') {
          word++;
        }
        else if (Character.isDigit(line.charAt(i)) && (word >= indexWordSpecial) &&
                 !done) {
          s += line.charAt(i);
          if (line.charAt(i + 1) == ' ') {
            done = true;
          }
        }
        else if (done && Character.isDigit(line.charAt(i))) {
          // A new digit after a completed number replaces it. With a numeric group "100" before
          // "1024", s holds "100", is reset at the "1" of "1024" and ends as "1024", so the last
          // number before a letter wins.
          s = "";
          done = false;
          s += line.charAt(i);
        }
        else if (done && Character.isLetter(line.charAt(i))) {
          break;
        }
      }
      if (s.length() != 0) {
        try {
          size = Long.parseLong(s);
        }
        catch (NumberFormatException e) {
          AppLogger.logException(e);
        }
      }

      readResponse(LIST);
      if (size < 0) {
        throw new IOException(NetConstants.get("no.such.file") + " " + file);
      }

      return size;
    }
    finally {
      try {
        sSoc.close();
      }
      catch (IOException e) {
        AppLogger.logException(e);
      }
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          AppLogger.logException(e);
        }
      }
    }
  }

  /**
   * Sends QUIT on a helper thread and waits at most 5000 ms. The connection is shut down whether
   * QUIT succeeds, fails or hangs. An IOException raised on the helper thread is passed back
   * through the one-element array and rethrown here with the same message.
   */
  public void disconnect() throws IOException, InterruptedException {
    if (cSoc == null) {
      return;
    }

    final IOException[] error = new IOException[1];

    // send QUIT on a separate thread so a server that never answers cannot block us
    Thread t = new Thread() {
      public void run() {
        try {
          sendCommand(QUIT, NL_QUIT);
        }
        catch (IOException e) {
          error[0] = e;
        }
        catch (InterruptedException e) {
        }
      }
    };
    t.start();

    t.join(5000);
    if (t.isAlive()) {
      // readResponse sleeps between polls and checks the interrupt flag, so an interrupted QUIT
      // ends at its next poll.
      t.interrupt();  // yes, this is not guaranteed to work, but its the best
                      // we can do
    }

    // An IOException from QUIT is rethrown here after shutdown(), so the echo handler's
    // disconnect() is not reached.
    if (error[0] != null) {
      shutdown();
      throw new IOException(error[0].getMessage());
    }

    shutdown();
    if (_echo != null) {
      _echo.disconnect();
    }
  }

  /**
   * Closes the socket and both streams, logging close failures without throwing. It then sets all
   * three fields to null so that writeToSocket becomes a no-op and a later disconnect() returns at
   * once.
   */
  private void shutdown() {
    if (cSoc != null) {
      try {
        cSoc.close();
      }
      catch (IOException e) {
        AppLogger.logException(e);
      }
    }
    cSoc = null;
    if (in != null) {
      try {
        in.close();
      }
      catch (IOException e) {
        AppLogger.logException(e);
      }
    }
    in = null;
    if (out != null) {
      try {
        out.close();
      }
      catch (IOException e) {
        AppLogger.logException(e);
      }
    }
    out = null;
  }

  /**
   * Resets the tracker, echoes the command, sends it with CRLF and blocks in readResponse until a
   * final reply or a timeout. The order matters: resetting after the write could discard codes
   * from the reply.
   */
  public void sendCommand(FTPReplySequence rs,
                          String cmd) throws IOException, InterruptedException {
    rs.reset();
    if (_echo!=null) {
      if (scramble) {
        StringBuffer buf = new StringBuffer(cmd);
        // Masking starts after the four-letter command word and keeps whitespace, so "PASS abc" is
        // echoed as "PASS ***".
        for (int i=4; i<buf.length(); i++) {
          if (!Character.isWhitespace(buf.charAt(i))) {
            buf.setCharAt(i, '*');
          }
        }
        _echo.output(buf.toString());
      }
      else {
        _echo.output(cmd);
      }
    }
    writeToSocket(cmd + "\r\n");
    readResponse(rs);
  }

  /**
   * Reads lines from the control stream until a final reply line arrives. Lines that do not start
   * with a digit, and lines whose first '-' comes before any space, are skipped as part of a
   * multi-line reply. The final line's code is parsed and passed to rs.find.
   */
  private void readResponse(FTPReplySequence rs) throws IOException,
  InterruptedException {
    boolean readMore = true;
    while (readMore) {
      readMore = false;

      lastResponse.setLength(0);

      // The timer restarts on every received byte, so soTimeout limits the silence between bytes
      // rather than the total reply time. The sleep means that limit is checked about every 100
      // ms.
      long startTime = System.currentTimeMillis();
      while (true) {
        if (in.available() == 0) {
          if (System.currentTimeMillis() - startTime > soTimeout) {
            Object[] data = { new Integer(soTimeout) };
            throw new SocketTimeoutException(NetConstants.get(
                    "connection.timeout.compound", data));
          }
          Thread.sleep(100);
        }
        else {
          int c = in.read();

          if (c == -1 || c == '\n') { // end of line
            if (_echo!=null) {
              _echo.output(System.getProperty("line.separator") +
                           lastResponse.toString());
            }
            if (lastResponse.length() != 0 &&
                Character.isDigit(lastResponse.charAt(0))) {
              int c1 = StringUtil.indexOf(lastResponse, ' ');
              int d = StringUtil.indexOf(lastResponse, '-');
              // a '-' before any space marks a continuation line
              if (d >= 0 && (d < c1 || c1 < 0)) {
                readMore = true;
                c1 = d;
              }
              if (!readMore) {
                String code;
                // The code is the text before the first space. A line with no space is parsed
                // whole, and if that fails the NumberFormatException is only logged and rs is not
                // updated.
                if (c1 > 0) {
                  code = lastResponse.substring(0, c1);
                }
                else {
                  code = lastResponse.toString();
                }
                try {
                  int ret = Integer.parseInt(code);
                  rs.find(ret);
                  if (ret >= FTP_CMD_UNRECOGNIZED && !suppressErrors) {
                    AppLogger.showMessage(NetConstants.get("ftp.error") + " " +
                                          lastResponse);
                  }
                  // On 421 the code is already recorded in rs. The echo handler is told, the
                  // connection is shut down and the caller gets an IOException.
                  if (ret == FTP_CLOSED) {
                    // server closed connection...fix our state so disconnect()
                    // does not make things worse
                    AppLogger.showMessage(NetConstants.get("ftp.connection.closed.by.server"));
                    if (_echo!=null) {
                      _echo.disconnect();
                    }
                    shutdown();
                    throw new IOException(NetConstants.get("ftp.connection.closed.by.server"));
                  }
                }
                catch (NumberFormatException nfe) {
                  AppLogger.logException(nfe);
                }
              }
              break;
            }
            else {
              // A non-numeric line, such as text inside a multi-line reply, restarts the outer
              // loop with an empty buffer.
              readMore = true;
              break; // while
            }
          }
          else {
            // Every byte other than '\n' is appended, so a CRLF-terminated reply keeps its '\r' in
            // lastResponse.
            lastResponse.append( (char) c);
            startTime = System.currentTimeMillis();
          }
        }
        // Checked after every byte or poll, so an interrupt ends the wait with
        // InterruptedException even while the server stays silent.
        if (Thread.interrupted()) {
          throw new InterruptedException();
        }
      } // while
    } // while
  }

  /**
   * Saves the working directory, tries a silent CWD into the target and moves back on success. A
   * failed CWD leaves the working directory unchanged, so no move back is needed.
   */
  public boolean isDirectory(String file) throws InterruptedException, IOException {
    String pwd = pwd();
    if (chdir(file, true)) {
      chdir(pwd);
      return true;
    }

    return false;
  }

  /**
   * If the FTP server supports listing links, this tells the connection to
   * skip resources that are links (vs files).
   */
  public void setSkipLinks(boolean skip) {
    // Read only by list() when the option is "-F", where it drops entries ending in '@'.
    skipLinks = skip;
  }

  /**
   * Returns the standard port, 21, the same value connect() falls back to.
   */
  public int getDefaultPort() {
    return FTP_PORT;
  }
  
} // FTPConnection
