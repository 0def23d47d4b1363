package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * A small HTTP server: accepts connections on a port, one thread each, and hands the request
 * text to process() as it arrives. The bind address is taken from the system property
 * com.ellelia.net.HttpServer.bind (all interfaces when unset).
 */
public abstract class HttpServer {
    private static final int VERSION = 1;
    private static final String NL_BIND = "com.ellelia.net.HttpServer.bind";
    /** asks a server on this machine to stop; accepted only from a loopback address */
    private static final String NL_STOP_REQUEST = "STOP-SERVER ";
    private static final int READ_TIMEOUT = 15000;

    protected int port = 80;
    private ServerSocket serverSocket = null;
    private Writer logWriter = new OutputStreamWriter(System.out);

    public HttpServer() {
    }

    public HttpServer(int port) {
        this.port = port;
    }

    /**
     * Handles the request text read so far.
     * @param force true when no more text will come (end of stream or read time-out)
     * @return true when the response was written and the socket closed; false to read more
     */
    protected abstract boolean process(String request, Socket socket, boolean force) throws IOException;

    public void setLog(Writer w) {
        logWriter = w;
    }

    protected void log(String text) {
        try {
            synchronized (logWriter) {
                logWriter.write(text);
                logWriter.flush();
            }
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    protected void throwIfRunning() throws IOException {
        if (serverSocket != null) {
            throw new IOException("server is running on port " + port);
        }
    }

    public synchronized void start() throws IOException {
        throwIfRunning();
        String bind = System.getProperty(NL_BIND);
        final ServerSocket ss = new ServerSocket(port, 50, bind == null ? null : InetAddress.getByName(bind));
        serverSocket = ss;
        Thread t = new Thread("HttpServer:" + port) {
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        final Socket s = ss.accept();
                        new Thread("HttpServer:" + port + " connection") {
                            public void run() {
                                handle(s);
                            }
                        }.start();
                    } catch (IOException e) {
                        if (!ss.isClosed()) {
                            AppLogger.logException(e);
                        }
                    }
                }
            }
        };
        t.start();
    }

    /**
     * Stops this server; a server that was never started asks the one running on the same port of
     * this machine to stop.
     */
    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
            return;
        }
        try {
            Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
            try {
                OutputStream out = s.getOutputStream();
                out.write((NL_STOP_REQUEST + port + "\r\n\r\n").getBytes("ISO-8859-1"));
                out.flush();
                s.getInputStream().read();
            } finally {
                s.close();
            }
        } catch (SocketException e) {
            // nothing runs there
        }
    }

    private void handle(Socket socket) {
        StringBuffer text = new StringBuffer();
        byte[] buf = new byte[4096];
        try {
            socket.setSoTimeout(READ_TIMEOUT);
            InputStream in = socket.getInputStream();
            while (true) {
                int n;
                try {
                    n = in.read(buf);
                } catch (SocketTimeoutException e) {
                    n = -1;
                }
                if (n < 0) {
                    if (!process(text.toString(), socket, true)) {
                        socket.close();
                    }
                    return;
                }
                text.append(new String(buf, 0, n, "ISO-8859-1"));
                if (text.toString().startsWith(NL_STOP_REQUEST) && text.indexOf("\r\n\r\n") > 0) {
                    if (socket.getInetAddress().isLoopbackAddress()) {
                        stop();
                    }
                    socket.close();
                    return;
                }
                if (process(text.toString(), socket, false)) {
                    return;
                }
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            try {
                socket.close();
            } catch (IOException e2) {
            }
        }
    }

    private boolean respond(Socket s, int status, String headers) throws IOException {
        String body = status + " " + getDescription(status) + "\r\n";
        String res = "HTTP/1.1 " + status + " " + getDescription(status) + "\r\n" + headers
            + "Content-Type: text/plain\r\nContent-Length: " + body.length()
            + "\r\nConnection: close\r\n\r\n" + body;
        log(res);
        OutputStream out = s.getOutputStream();
        out.write(res.getBytes("ISO-8859-1"));
        out.flush();
        s.close();
        return true;
    }

    protected boolean notImplemented(Socket s) throws IOException {
        return respond(s, 501, "");
    }

    protected boolean proxyAuthenticationRequired(Socket s) throws IOException {
        return respond(s, 407, "Proxy-Authenticate: Basic realm=\"" + getClass().getName() + "\"\r\n");
    }

    protected boolean internalServerError(Socket s) throws IOException {
        return respond(s, 500, "");
    }

    /**
     * @return the reason phrase of an HTTP status code
     */
    public String getDescription(int status) {
        switch (status) {
        case 200: return "OK";
        case 201: return "Created";
        case 202: return "Accepted";
        case 204: return "No Content";
        case 301: return "Moved Permanently";
        case 302: return "Found";
        case 304: return "Not Modified";
        case 400: return "Bad Request";
        case 401: return "Unauthorized";
        case 403: return "Forbidden";
        case 404: return "Not Found";
        case 405: return "Method Not Allowed";
        case 407: return "Proxy Authentication Required";
        case 408: return "Request Timeout";
        case 500: return "Internal Server Error";
        case 501: return "Not Implemented";
        case 502: return "Bad Gateway";
        case 503: return "Service Unavailable";
        case 504: return "Gateway Timeout";
        default: return "Status " + status;
        }
    }

    public boolean equals(Object o) {
        return (o instanceof HttpServer) && ((HttpServer) o).port == port;
    }

    public int hashCode() {
        return port;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        if (version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        port = in.readInt("port");
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeInt(port, "port");
    }
}
