package com.ellelia.mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

import org.xbill.DNS.tools.jnamed;

/**
 * MX lookup and address verification against a loopback DNS (dnsjava's jnamed) and an SMTP
 * stub. The checks run in a second JVM that resolves names through a hosts file.
 */
public class AddressVerifierTest extends TestCase {

    /** Runs in the second JVM: args are the SMTP port and the addresses. */
    public static void main(String[] args) throws Exception {
        System.out.println("primary " + new MailAddress(args[1]).getMXPrimary());
        AddressVerifier verifier = new AddressVerifier("info@sender.example");
        verifier.setMAIL_PORT(Integer.parseInt(args[0]));
        verifier.setTimeout(5000);
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " " + verifier.checkAddress(args[i]));
        }
    }

    public void testVerification() throws Exception {
        File dir = Files.createTempDirectory("mail").toFile();
        String res = "src/test/resources/com/ellelia/mail/";
        int dnsPort;
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            dnsPort = free.getLocalPort();
        }
        File conf = new File(dir, "jnamed.conf");
        Files.write(conf.toPath(), Arrays.asList("primary example.test. " + new File(res + "example.test.zone").getAbsolutePath(),
            "port " + dnsPort, "address 127.0.0.1"));
        new jnamed(conf.getPath());

        final ServerSocket smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread stub = new Thread() {
            public void run() {
                while (true) {
                    try (Socket s = smtp.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        OutputStream out = s.getOutputStream();
                        out.write("220 stub\r\n".getBytes());
                        for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT"); ) {
                            if (line.startsWith("EHLO")) {
                                // a multi-line reply that arrives in two parts
                                out.write("250-stub\r\n".getBytes());
                                Thread.sleep(200);
                                out.write("250 HELP\r\n".getBytes());
                                Thread.sleep(200);
                                continue;
                            }
                            String reply = !line.startsWith("RCPT") || line.contains("<good@") ? "250 ok"
                                : line.contains("<gone@") ? "553 no" : "550 unknown";
                            out.write((reply + "\r\n").getBytes());
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        stub.start();
        try {
            String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                "-Ddns.server=127.0.0.1:" + dnsPort, "-Djdk.net.hosts.file=" + new File(res + "hosts").getAbsolutePath(),
                getClass().getName(), "" + smtp.getLocalPort(), "good@example.test", "bad@example.test",
                "gone@example.test", "nodot@localhost").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            assertTrue(out, out.contains("primary localhost.\n"));
            assertTrue(out, out.contains("good@example.test null\n"));
            assertTrue(out, out.contains("bad@example.test USER UNKNOWN\n"));
            assertTrue(out, out.contains("gone@example.test INVALID USER\n"));
            assertTrue(out, out.contains("nodot@localhost INVALID ADDRESS\n"));
        } finally {
            smtp.close();
        }
    }
}
