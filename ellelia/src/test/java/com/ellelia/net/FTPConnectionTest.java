package com.ellelia.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import junit.framework.TestCase;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The FTP client in active mode against an Apache FtpServer on loopback.
 */
public class FTPConnectionTest extends TestCase {

    public void testTransfers() throws Exception {
        File home = Files.createTempDirectory("ftphome").toFile();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(port);
        sf.addListener("default", lf.createListener());
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        sf.getUserManager().save(user);
        FtpServer server = sf.createServer();
        server.start();
        try {
            FTPConnection.localhostname = "127.0.0.1";
            FTPConnection ftp = new FTPConnection("127.0.0.1", port, "tester", "secret", null);
            ftp.connect();
            assertEquals("/", ftp.pwd());
            assertTrue(ftp.mkdir("d"));
            assertTrue(ftp.chdir("d"));
            assertTrue(ftp.put(new ByteArrayInputStream("hello ftp".getBytes()), "a.txt"));
            assertEquals(9, ftp.getSize("a.txt"));
            File stored = new File(home, "d/a.txt");
            assertEquals(stored.lastModified() / 60000, ftp.getLastModified("a.txt") / 60000);
            assertEquals(Collections.singletonList("a.txt"), ftp.list());
            File local = new File(home, "copy.txt");
            assertTrue(ftp.get("a.txt", local.getAbsolutePath()));
            assertEquals("hello ftp", new String(Files.readAllBytes(local.toPath())));
            assertTrue(ftp.rm("a.txt"));
            assertTrue(ftp.chdirUp());
            assertTrue(ftp.rmdir("d"));
            assertFalse(new File(home, "d").exists());
            ftp.disconnect();
        } finally {
            server.stop();
        }
    }
}
