package com.ellelia.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import junit.framework.TestCase;

/**
 * The telnet client against a scripted loopback server, and socket time-outs against a server
 * that never answers.
 */
public class TelnetConnectionTest extends TestCase {

    private static String readLine(InputStream in) throws Exception {
        StringBuffer line = new StringBuffer();
        for (int c; (c = in.read()) != '\r'; ) {
            if (c < 0) {
                return null;
            }
            line.append((char) c);
        }
        return line.toString();
    }

    public void testLoginAndCommand() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread script = new Thread() {
            public void run() {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    // Each prompt arrives in two reads.
                    out.write("log".getBytes());
                    out.flush();
                    Thread.sleep(300);
                    out.write("in: ".getBytes());
                    String user = readLine(in);
                    out.write((user + "\r\nPass").getBytes());
                    out.flush();
                    Thread.sleep(300);
                    out.write("word: ".getBytes());
                    readLine(in);
                    out.write("\r\n$ ".getBytes());
                    for (String cmd; (cmd = readLine(in)) != null; ) {
                        String output = cmd.equals("whoami") ? user : "unknown command";
                        out.write((cmd + "\r\n" + output + "\r\n$ ").getBytes());
                    }
                } catch (Exception e) {
                }
            }
        };
        script.start();
        TelnetConnection telnet = new TelnetConnection("127.0.0.1", server.getLocalPort());
        telnet.setTimeout(5000);
        telnet.login("tester", "secret");
        assertEquals("tester\r\n", telnet.sendLine("whoami"));
        telnet.disconnect();
        server.close();
    }

    public void testTimeouts() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            long start = System.currentTimeMillis();
            SocketUtil.testTimeout("127.0.0.1", silent.getLocalPort(), 300);
            long took = System.currentTimeMillis() - start;
            assertTrue("took " + took, took >= 250 && took < 5000);
            try (Socket s = new Socket("127.0.0.1", silent.getLocalPort())) {
                SocketUtil util = new SocketUtil(s, 200);
                util.getPrintStream().println("HELO");
                try {
                    util.getDataStream().readByte("reply");
                    fail("no time-out");
                } catch (SocketTimeoutException expected) {
                }
            }
        }
    }
}
