package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.mail.internet.InternetAddress;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import com.ellelia.util.MailingList;

import junit.framework.TestCase;

public class MailDialogSendTest extends TestCase {
    private StringBuffer received = new StringBuffer();

    /** Answers one SMTP session on loopback and keeps what the client sent. */
    private ServerSocket startServer() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    out.print("220 localhost\r\n"); out.flush();
                    boolean data = false;
                    for (String line; (line = in.readLine()) != null; ) {
                        received.append(line).append('\n');
                        if (data) {
                            if (line.equals(".")) { data = false; out.print("250 OK\r\n"); out.flush(); }
                        } else if (line.startsWith("DATA")) {
                            data = true; out.print("354 go on\r\n"); out.flush();
                        } else if (line.startsWith("QUIT")) {
                            out.print("221 bye\r\n"); out.flush(); break;
                        } else {
                            out.print("250 OK\r\n"); out.flush();
                        }
                    }
                    s.close();
                } catch (Exception e) {
                    received.append(e);
                }
            }
        }.start();
        return server;
    }

    public void testSendsTheMessageThroughTheHost() throws Exception {
        ServerSocket server = startServer();
        System.setProperty("mail.smtp.port", String.valueOf(server.getLocalPort()));
        try {
            assertTrue(MailDialog.sendMessage("127.0.0.1", new InternetAddress("sender@host.test"),
                new String[] {"recipient@host.test"}, "greetings", "hello over smtp", null));
        } finally {
            System.clearProperty("mail.smtp.port");
            server.close();
        }
        String session = received.toString();
        assertTrue(session, session.contains("MAIL FROM:<sender@host.test>"));
        assertTrue(session, session.contains("RCPT TO:<recipient@host.test>"));
        assertTrue(session, session.contains("Subject: greetings"));
        assertTrue(session, session.contains("hello over smtp"));
    }

    public void testMissingAttachmentKeepsTheDialogOpen() throws Exception {
        final MailDialog d = new MailDialog(new InternetAddress("sender@host.test"), "body",
            new MailingList(), "127.0.0.1", new File("a.txt"), false);
        d.pack();
        d.attachment.getTextField().setText(new File("no-such-dir", "none.txt").getPath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Container south = (Container) ((BorderLayout)
                    d.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
                ((JButton) south.getComponent(0)).doClick();
            }
        });
        assertTrue(d.isDisplayable());
        d.dispose();
    }
}
