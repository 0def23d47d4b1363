package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.SerializationInput;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class encapsulates a Socket, sets its timeout and returns print
 * streams and data input streams for it.
 */
public class SocketUtil {
    private Socket s;

    public SocketUtil(Socket s, int timeout) throws SocketException {
        if (timeout < 0) {
            timeout = 0;
        }
        this.s = s;
        s.setSoTimeout(timeout);
    }

    public SerializationInput getDataStream() throws IOException {
        return new DataSerializationInputStream(new BufferedInputStream(s.getInputStream()));
    }

    public SerializationInput getUnbufferedDataStream() throws IOException {
        return new DataSerializationInputStream(s.getInputStream());
    }

    public PrintStream getPrintStream() throws IOException {
        return new PrintStream(s.getOutputStream());
    }

    public PrintWriter getPrintWriter() throws IOException {
        return new PrintWriter(s.getOutputStream());
    }

    /**
     * Connect a socket to a server and terminate the session after waiting
     * a certain number of milliseconds for a response. Socket and I/O
     * exceptions, including an exceeded timeout, are logged.
     *
     * @param server  Host to connect.
     * @param port    Port to connect.
     * @param timeout Timeout period in milliseconds.
     */
    @SuppressWarnings("resource")
    public static void testTimeout(String server, int port, int timeout) {
        Socket client = null;
        PrintStream ps = null;
        InputStream in = null;
        byte[] response = new byte[2048];

        try {
            client = new Socket(server, port);
            SocketUtil st = new SocketUtil(client, timeout);
            ps = st.getPrintStream();
            in = client.getInputStream();
            in.read(response);
        } catch (SocketException se) {
            AppLogger.logException(se);
        } catch (IOException ioe) {
            AppLogger.logException(ioe);
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }

            if (ps != null) {
                ps.close();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }


}
