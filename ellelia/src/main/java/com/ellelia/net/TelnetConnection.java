package com.ellelia.net;

import com.ellelia.util.StringUtil;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Date;

/**
 * Allows command-line interaction with a remote host over telnet.
 * 
 * <p>
 * Use the TelnetConnection class to access a host identified by its host name
 * or IP address. Do basic user authentication by using the login method. Set
 * the string to be used as the prompt by calling the setPrompt method. Send
 * commands to the host by using the sendLine method.
 */
public final class TelnetConnection 
{

    /**
     * login() matches this case-insensitively, so a prompt shown as "Login:" also satisfies it.
     */
    private final static String NL_LOGIN_PROMPT    = "login:";//$NON-NLS-1$

    /**
     * Also matched case-insensitively by login(), so "password:" works too.
     */
    private final static String NL_PASSWORD_PROMPT = "Password:";//$NON-NLS-1$

    // terminal type reported to the server
    private final static String NL_TTYPE = "dumb";//$NON-NLS-1$

    /**
     * The default echo instance factory, used if the echo instance isn't
     * explicitly specified.
     * <p>
     * This allows applications to provide a uniform echo for all
     * connections instead of having to explicitly set each echo instance.
     * 
     * When first created, this value is null, which means there is no default
     * echo provider.
     */
    public static TelnetEchoFactory defaultEcho = null;

    /**
     * The default timeout in milliseconds used by new connections. When first
     * created, this value is 30000, or 30 seconds.
     */
    public static long defaultTimeout = 30 * 1000;

    private String host;

    private String prompt;

    private static final String NL_DEFAULT_PROMPT =  "$ "; //$NON-NLS-1$

    private static String defaultPrompt = NL_DEFAULT_PROMPT;

    /**
     * Kept as a field rather than a local so that a telnet command split across two reads resumes
     * where the previous buffer stopped.
     */
    private byte neg_state = 0;

    // state constants - what some other byte
    // means in the current context
    private static final byte STATE_DATA = 0; // normal data

    private static final byte STATE_IAC = 1; // next byte is IAC

    private static final byte STATE_IACSB = 2; // suboption begin

    private static final byte STATE_IACWILL = 3; // will...

    private static final byte STATE_IACDO = 4; // do...

    private static final byte STATE_IACWONT = 5; // will not...

    private static final byte STATE_IACDONT = 6; // do not...

    private static final byte STATE_IACSBIAC = 7; // next (sb data) is IAC

    private static final byte STATE_IACSBDATA = 8; // next (sb data)is data

    private static final byte STATE_IACSBDATAIAC = 9; // in sb, was IAC

    /**
     * Option code of the subnegotiation being collected; reset to zero once IAC SE closes it.
     */
    private byte current_sb; // in suboption, this is the key

    // subnegotiation bytes collected so far, kept across reads until IAC SE
    private byte[] sb_pending = new byte[0];

    private int sb_pending_count = 0;

    // telnet command values
    private static final byte IAC = (byte) 255;

    private static final byte EOR = (byte) 239;

    private static final byte WILL = (byte) 251;

    private static final byte WONT = (byte) 252;

    private static final byte DO = (byte) 253;

    private static final byte DONT = (byte) 254;

    private static final byte SB = (byte) 250;

    private static final byte SE = (byte) 240;

    // option values
    private static final byte TELOPT_ECHO = (byte) 1;

    private static final byte TELOPT_EOR = (byte) 25;

    private static final byte TELOPT_NAWS = (byte) 31;

    private static final byte TELOPT_TTYPE = (byte) 24;

    // common sequences we'll want to send
    private static final byte[] IACSB = {
            IAC, SB
    };

    private static final byte[] IACSE = {
            IAC, SE
    };

    /**
     * Qualifiers in a terminal-type subnegotiation: the server asks with SEND and the client
     * answers with IS followed by the type name.
     */
    private static final byte TELQUAL_IS = (byte) 0;

    private static final byte TELQUAL_SEND = (byte) 1;

    // states of telnet options
    private byte[] receivedDX;

    private byte[] receivedWX;

    private byte[] sentDX;

    private byte[] sentWX;

    // the socket
    private Socket socket;

    // the input/output streams
    private BufferedInputStream is;

    private BufferedOutputStream os;

    // the timeout value to use in ms
    private long timeout;

    /**
     * Raised only while login() sends the password, and lowered right after.
     */
    boolean scramble = false;

    /**
     * Told of connect, received text, timeouts and disconnect; may be null, so every use is
     * guarded.
     */
    TelnetEcho echo;

    // open up the socket and i/o streams
    void connect(String addr, int port) throws IOException 
    {
        // The echo is told before the socket opens, so it hears of the attempt even if the Socket
        // constructor throws.
        if (echo != null) 
        {
            echo.connect(host);
        }

        socket = new Socket(addr, port);
        is = new BufferedInputStream(socket.getInputStream());
        os = new BufferedOutputStream(socket.getOutputStream());

        // A fresh socket starts outside any IAC sequence, so leftover state from an earlier
        // connection can't swallow data.
        neg_state = STATE_DATA;

        // One slot per possible option byte. The negotiation indexes these with b + 128, mapping
        // the signed range -128..127 onto 0..255. New arrays on each connect forget everything
        // negotiated before.
        receivedDX = new byte[256];
        sentDX = new byte[256];

        receivedWX = new byte[256];
        sentWX = new byte[256];
    }

    /**
     * Closes down the socket
     * 
     * @throws IOException if unable to disconnect
     */
    public void disconnect() throws IOException 
    {
        if (echo != null) 
        {
            echo.disconnect();
        }

        // After the first call the socket is null, so a second disconnect only notifies the echo
        // again.
        if (socket != null) 
        {
            socket.close();
            socket = null;
        }
    }

    // pull in new data from server
    String receive() throws IOException 
    {
        // Reads only what is already buffered and returns null when nothing is waiting, so callers
        // can poll against their own deadline.
        int count = is.available();

        if (count == 0) 
        {
            return null;
        }

        byte[] buf = new byte[count];
        
        // read may fill fewer bytes than available reported, so count is replaced and only the
        // filled bytes are scanned.
        count = is.read(buf);
        
        // -1 means end of stream: the server closed the connection.
        if (count < 0) 
        {
            throw new IOException(NetConstants.get("connection.closed"));//$NON-NLS-1$
        }

        // Commands are answered and stripped before any text is built, so neither the caller nor
        // the echo sees raw IAC bytes.
        buf = negotiate(buf, count);
        if (buf == null) 
        {
            return null;
        }

        // XXX what about character set?
        String s = new String(buf);
        // A buffer that held only telnet commands yields empty text, which is not passed to the
        // echo.
        if ((echo != null) && (s.length() > 0)) 
        {
            echo.output(s);
        }

        return s;
    }

    void send(byte[] buf) throws IOException 
    {
        os.write(buf);
        // Flushed on every write so negotiation replies reach the server at once rather than
        // sitting in the buffer while we wait for it.
        os.flush();
    }

    void send(byte b) throws IOException 
    {
        os.write(b);
        os.flush();
    }

    // handle IAC SB negotiation
    void handle_sb(byte type, byte[] sb, int sbcount) throws IOException 
    {
        // Only terminal-type requests get an answer; every other subnegotiation is consumed and
        // ignored.
        switch (type) 
        {
        case TELOPT_TTYPE:
            // Answers IAC SB TTYPE SEND with IAC SB TTYPE IS "dumb" IAC SE.
            if ((sbcount > 0) && (sb[0] == TELQUAL_SEND)) 
            {
                send(IACSB);
                send(TELOPT_TTYPE);
                send(TELQUAL_IS);

                byte[] bttype = NL_TTYPE.getBytes();
                
                send(bttype);
                send(IACSE);
            }
            break;
        default:
            // do nothing
            break;
        }
    }

    // negotiate IAC sequences and remove them from the buffer
    private byte[] negotiate(byte[] buf, int count) throws IOException 
    {
        // Stripping commands can only shrink the data, so count bytes are enough for the output;
        // the subnegotiation buffer also holds the bytes carried over from earlier reads.
        byte[] nbuf = new byte[count]; // new buffer
        byte[] sb = new byte[sb_pending_count + count]; // sub negotiation
        System.arraycopy(sb_pending, 0, sb, 0, sb_pending_count);
        // Holds a three-byte reply, IAC <verb> <option>, reused for each option.
        byte[] sendbuf = new byte[3];
        
        int ncount = 0; // index in new buffer
        int i = 0; // index in old buffer
        int sbcount = sb_pending_count; // index in sb negoatiation buffer

        byte b;
        
        while (i < count) 
        {
            b = buf[i++];
            
            if (b >= 128) 
            {
                b -= 256;
            }

            switch (neg_state) 
            {
            case STATE_DATA:
                // A lone IAC starts a command and is not copied to the output.
                if (b == IAC) 
                {
                    neg_state = STATE_IAC;
                }
                else 
                {
                    nbuf[ncount++] = b;
                }
                break;

            case STATE_IAC:
                switch (b) 
                {
                case WILL:
                    neg_state = STATE_IACWILL;
                    break;
                case DO:
                    neg_state = STATE_IACDO;
                    break;
                case WONT:
                    neg_state = STATE_IACWONT;
                    break;
                case DONT:
                    neg_state = STATE_IACDONT;
                    break;
                // IAC EOR only marks the end of a record and carries no data.
                case EOR:
                    neg_state = STATE_DATA;
                    break;
                case SB:
                    neg_state = STATE_IACSB;
                    sbcount = 0;
                    break;
                case IAC:
                    // unescape, and treat as normal data byte
                    neg_state = STATE_DATA;
                    nbuf[ncount++] = IAC;
                    break;
                default:
                    neg_state = STATE_DATA;
                }
                break;

            case STATE_IACWILL:
                byte s0;
                
                switch (b) 
                {
                // Server echo and end-of-record are accepted with DO; every other WILL is refused
                // with DONT.
                case TELOPT_ECHO:
                    s0 = DO;
                    break;
                case TELOPT_EOR:
                    s0 = DO;
                    break;
                default:
                    s0 = DONT;
                }

                /*
                * if the state is different, send it else do nothing - this
                * prevents recursion, or it being sent to the user
                */
                if ((s0 != sentDX[b + 128]) || (WILL != receivedWX[b + 128])) 
                {
                    sendbuf[0] = IAC;
                    sendbuf[1] = s0;
                    sendbuf[2] = b;

                    send(sendbuf);
                    sentDX[b + 128] = s0;
                    receivedWX[b + 128] = WILL;
                }

                neg_state = STATE_DATA;
                break;

            case STATE_IACWONT:
                byte s2;
                switch (b) 
                {
                case TELOPT_ECHO:
                    s2 = DONT;
                    break;
                case TELOPT_EOR:
                    s2 = DONT;
                    break;
                default:
                    s2 = DONT;
                }

                /*
                * if the state is different, send it else do nothing - this *
                * prevents recursion, or it being sent to the user
                */
                if ((s2 != sentDX[b + 128]) || (WONT != receivedWX[b + 128])) 
                {
                    sendbuf[0] = IAC;
                    sendbuf[1] = s2;
                    sendbuf[2] = b;

                    send(sendbuf);
                    sentDX[b + 128] = s2;
                    receivedWX[b + 128] = WONT;
                }

                neg_state = STATE_DATA;
                break;

            case STATE_IACDO:
                byte s1;
                switch (b) 
                {
                // Echo and terminal type are agreed to with WILL; any option not listed is refused
                // with WONT.
                case TELOPT_ECHO:
                    s1 = WILL;
                    break;
                case TELOPT_TTYPE:
                    s1 = WILL;
                    break;
                case TELOPT_NAWS:
                    Dimension wh = null;

                    receivedDX[b + 128] = DO;

                    if (wh == null) 
                    {
                        // no window size is available, so refuse NAWS
                        send(IAC);
                        send(WONT);
                        send(TELOPT_NAWS);

                        s1 = WONT;
                        sentWX[b + 128] = WONT;
                    }
                    else 
                    {
                        s1 = WILL;
                        sentWX[b + 128] = WILL;

                        sendbuf[0] = IAC;
                        sendbuf[1] = WILL;
                        sendbuf[2] = TELOPT_NAWS;

                        send(sendbuf);

                        // send the current window size:
                        // width in columns, height in rows
                        send(IAC);
                        send(SB);
                        send(TELOPT_NAWS);
                        // The NAWS payload is width then height, each 16 bits with the high byte
                        // first; for example, 80 columns goes out as 0 then 80.
                        send((byte) (wh.width >> 8));
                        send((byte) (wh.width & 0xff));
                        send((byte) (wh.height >> 8));
                        send((byte) (wh.height & 0xff));
                        send(IAC);
                        send(SE);
                    }
                    break;
                default:
                    s1 = WONT;
                }

                // Reply only if our answer or the server's request differs from what was last
                // recorded, so a repeated DO cannot set off an endless exchange.
                if ((s1 != sentWX[128 + b]) || (DO != receivedDX[128 + b])) 
                {

                    sendbuf[0] = IAC;
                    sendbuf[1] = s1;
                    sendbuf[2] = b;

                    send(sendbuf);
                    sentWX[b + 128] = s1;
                    receivedDX[b + 128] = DO;
                }

                neg_state = STATE_DATA;
                break;

            case STATE_IACDONT:
                // Any DONT is acknowledged with WONT.
                byte s3 = WONT;

                if ((s3 != sentWX[b + 128]) || (DONT != receivedDX[b + 128])) 
                {
                    send(IAC);
                    send(s3);
                    send(b);
                    sentWX[b + 128] = s3;
                    receivedDX[b + 128] = DONT;
                }

                neg_state = STATE_DATA;
                break;

            case STATE_IACSB:
                switch (b) 
                {
                case IAC:
                    neg_state = STATE_IACSBIAC;
                    break;
                default:
                    // The first byte after IAC SB is the option code; the bytes that follow are
                    // collected until IAC SE.
                    current_sb = b;
                    sbcount = 0;
                    neg_state = STATE_IACSBDATA;
                    break;
                }
                break;

            case STATE_IACSBIAC:
                if (b == IAC) 
                {
                    current_sb = b;
                    sbcount = 0;
                    neg_state = STATE_IACSBDATA;
                }
                else 
                {
                    // presume an error has ocurred, so reset state
                    System.out.println("("+NetConstants.get("bad")+") "+b+" "); //$NON-NLS-1$ //$NON-NLS-2$
                    neg_state = STATE_DATA;
                }
                break;

            case STATE_IACSBDATA:
                switch (b) 
                {
                case IAC:
                    neg_state = STATE_IACSBDATAIAC;
                    break;
                default:
                    // sb has room for the carried bytes plus the input buffer, so this index cannot
                    // run past it.
                    sb[sbcount++] = b;
                }
                break;

            case STATE_IACSBDATAIAC:
                switch (b) 
                {
                case SE:
                    handle_sb(current_sb, sb, sbcount);
                    current_sb = (byte) 0;
                    neg_state = STATE_DATA;
                    break;
                case IAC:
                    neg_state = STATE_IACSBDATA;
                    break;
                case SB:
                    // An IAC SB right after subnegotiation data dispatches the current
                    // subnegotiation and starts a new one.
                    handle_sb(current_sb, sb, sbcount);
                    neg_state = STATE_IACSB;
                    break;
                default:
                    // shouldn't happen
                    neg_state = STATE_DATA;
                }
                break;

            default:
                neg_state = STATE_DATA;
            }
        }

        sb_pending = sb;
        sb_pending_count = sbcount;

        // trim down buf and return
        buf = new byte[ncount];
        
        // Only the ncount data bytes are kept; a buffer of only commands gives an empty array, not
        // null.
        System.arraycopy(nbuf, 0, buf, 0, ncount);
        
        return buf;
    }

    /**
     * Waits for a string pattern to occur in the output of the executed
     * commands. The pattern need not be the prompt.
     * 
     * @param token the token to wait for
     * @throws IOException if an I/O failure occurs
     */
    void waitFor(String token) throws IOException 
    {
        waitFor(token, true);
    }

    /**
     * Waits for a string pattern to occur in the output of the executed
     * commands. The pattern need not be the prompt.
     * 
     * @param token the token to wait for
     * @param matchCase true to match the case of the token
     * @throws IOException if an I/O failure occurs
     */
    void waitFor(String token, boolean matchCase) throws IOException 
    {
        String tmp = ""; //$NON-NLS-1$

        // With a timeout of zero or less no deadline is set, and the loop calls receive() until
        // the token shows up.
        long end_time = 0;
        if (timeout > 0) 
        {
            end_time = (new Date()).getTime() + timeout;
        }

        do 
        {
            if (timeout > 0) 
            {
                // Polls every 100 ms instead of blocking in read so the deadline can be checked;
                // on expiry the echo is told before InterruptedIOException is thrown.
                while (is.available() <= 0) 
                {
                    if ((new Date()).getTime() > end_time) 
                    {
                        if (echo != null) 
                        {
                            echo.timeout();
                        }

                        throw new InterruptedIOException();
                    }

                    try 
                    {
                        // An interrupt during the sleep is swallowed, so the wait goes on until
                        // the token appears or the deadline passes.
                        Thread.sleep(100);
                    } 
                    catch (InterruptedException ie) 
                    { // NOPMD
                    }
                }
            }
            String chunk = receive();
            if (chunk != null) 
            {
                tmp = tmp + chunk;
            }

            Thread.yield();
        } while ((tmp == null) || 
        		(StringUtil.indexOf(token, tmp, 0, matchCase) == -1));
    }

    String receiveUntil(String token) throws IOException, 
    		InterruptedException 
    {
        // Chunks are accumulated so the token may span several reads; the returned text may run
        // past the token.
        StringBuffer buf = new StringBuffer();
        long end_time = 0;

        if (timeout > 0) 
        {
            end_time = (new Date()).getTime() + timeout;
        }

        do 
        {
            // Checked once per pass so a caller can cancel a wait, which matters most when no
            // timeout is set.
            if (Thread.interrupted()) 
            {
                throw new InterruptedException();
            }

            if (timeout > 0) 
            {
                while (is.available() <= 0) 
                {
                    if ((new Date()).getTime() > end_time) 
                    {
                        if (echo != null) 
                        {
                            echo.timeout();
                        }

                        throw new InterruptedIOException();
                    }

                    try 
                    {
                        Thread.sleep(100);
                    } 
                    catch (InterruptedException ie) 
                    { // NOPMD
                        throw ie;
                    }
                }
            }

            String retrieve = receive();
            if (retrieve != null) 
            {
                buf.append(retrieve);
            }

            Thread.yield();
        } while (buf.toString().indexOf(token) == -1);

        return buf.toString();
    }

    /**
     * Sends a request to the client to run the specified command. You must
     * include the carriage return character at the end of the command.
     * 
     * @param command the command string
     * @throws IOException if an I/O failure occurs
     */
    public void send(String command) throws IOException 
    {
        send(command.getBytes());
    }

    /**
     * Sends a request to the client to run the specified command and waits
     * for the prompt. A carriage return is appended to the command if it
     * doesn't already end with one.
     * 
     * @param command the command string
     * @return the string representation of the output
     * @throws IOException if an I/O failure occurs
     * @throws InterruptedException if the socket read is interrupted
     */
    public String sendLine(String command) throws IOException, 
    		InterruptedException 
    {
        // A carriage return is added only when it is missing, so callers may pass the command in
        // either form.
        if ((command.length() == 0) || (command.charAt(command.length() - 1) != '\r')) 
        {
            command = command + '\r';
        }
        
        send(command);

        // The result holds the server's echo of the command, the output, and the next prompt.
        String result = receiveUntil(prompt);
        
        // get rid of the command and the last prompt
        if (result.length() <= (command.length() + 1)) 
        {
            // A result no longer than the echoed command plus one character holds no output.
            return ""; //$NON-NLS-1$
        }
        
        int pindex = result.lastIndexOf(prompt);
        
        // If the last prompt lies inside the echoed part, everything after the echo is returned.
        if (pindex < (command.length() + 1)) 
        {
            return result.substring(command.length() + 1);
        }
        
        // For example, with the command "ls\r" (3 chars) and the result "ls\r\nfile\r\n$ ", output
        // starts at index 4 and ends at the prompt at 10, giving "file\r\n".
        return result.substring(command.length() + 1, pindex);
    }

    /**
     * Logs in to the client using the specified account. Waits for the login
     * prompt, sends the login name, waits for the password prompt and then
     * sends the password.
     * 
     * @param loginName client user name for the login
     * @param password password for the login
     * 
     * @see #setTimeout
     * @throws IOException if an I/O failure occurs
     * @throws InterruptedException if socket read is interrupted
     */
    public void login(String loginName, String password) throws IOException, 
    		InterruptedException 
    {
        // begin by waiting for the login prompt
        waitFor(NL_LOGIN_PROMPT, false);
        // The name is sent without waiting for any reply; the next wait is for the password
        // prompt.
        send(loginName + '\r');

        // wait for the password prompt
        waitFor(NL_PASSWORD_PROMPT, false);

        scramble = true;
        // The password already ends in '\r', so sendLine adds none. Waiting for the shell prompt
        // means login returns only once the shell is ready, or the timeout expires.
        sendLine(password + '\r');
        scramble = false;
    }

    /**
     * Constructs a telnet connection using the specified host and the default
     * port.
     * 
     * @param aHost address of the client
     * 
     * @throws IOException - if an I/O failure occurs
     */
    public TelnetConnection(String aHost) throws IOException
    {
        // 23 is the standard telnet port.
        this(aHost, 23);
    }

    /**
     * Constructs a telnet connection using the specified host and port
     * 
     * @param aHost address of the client
     * @param aPort port of the client
     * 
     * @throws IOException - if an I/O failure occurs
     */
    public TelnetConnection(String aHost, int aPort) throws IOException 
    {
        host = aHost;
        // Defaults are copied at construction, so later changes to defaultTimeout or the default
        // prompt affect only new connections.
        timeout = defaultTimeout;
        setPrompt(defaultPrompt); // use setPrompt() for non-default

        if (defaultEcho == null) 
        {
            echo = null;
        }
        else 
        {
            // The echo is obtained before connect() so it receives the connect notification.
            echo = defaultEcho.getTelnetEcho(this);
        }

        connect(host, aPort);
    }

    /**
     * Set the prompt string. TelnetConnection assumes that the command line
     * prompt, or the text that is prompting the user to perform an action, will
     * never be changing.
     * 
     * @param aPrompt the prompt to use for the telnet connection.
     */
    public void setPrompt(String aPrompt) 
    {
        prompt = aPrompt;
    }
    
    /**
     * Sets the default prompt for telnet connections.
     * 
     * @param prompt the default prompt
     */
    public static void setDefaultPrompt(String prompt)
    {
        defaultPrompt = prompt;
    }

    /**
     * Returns the echo listener for this telnet connection.
     * 
     * @return the echo listener
     */
    public TelnetEcho getEcho() 
    {
        return echo;
    }

    /**
     * Sets the echo output listener for this telnet connection.
     * 
     * @param echo the echo to use
     */
    public void setEcho(TelnetEcho echo) 
    {
        this.echo = echo;
    }
    
    /**
     * Return the name or IP address of the host used to execute commands.
     * 
     * @return the host name or IP address
     */
    public String getHost() 
    {
        return host;
    }

    /**
     * Return the time allocated for telnet commands to be completed.
     * 
     * @return the execution timeout
     */
    public long getTimeout() 
    {
        return timeout;
    }

    /**
     * Set the time allocated for telnet commands to be completed.
     * 
     * @param to the timeout to set
     */
    public void setTimeout(long to) 
    {
        // A value of zero or less removes the deadline from waitFor and receiveUntil.
        timeout = to;
    }
}
