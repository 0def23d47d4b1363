package com.ellelia.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import junit.framework.TestCase;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The SFTP client against a MINA sshd server on loopback, with no echo set. user.home points at
 * a temporary folder, whose .ssh/known_hosts holds the server key only where a test writes it.
 */
public class SFTPAdapterTest extends TestCase {
    private File home;
    private SshServer sshd;
    private String userHome;

    protected void setUp() throws Exception {
        home = Files.createTempDirectory("sftphome").toFile();
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(home.getParentFile(), home.getName() + ".key").toPath()));
        sshd.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
        sshd.start();
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("sftpuser").toString());
    }

    protected void tearDown() throws Exception {
        System.setProperty("user.home", userHome);
        sshd.stop();
    }

    public void testTransfers() throws Exception {
        File ssh = new File(System.getProperty("user.home"), ".ssh");
        ssh.mkdir();
        String key = PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        Files.write(new File(ssh, "known_hosts").toPath(), ("[127.0.0.1]:" + sshd.getPort() + " " + key + "\n").getBytes());
        SFTPAdapter sftp = new SFTPAdapter("127.0.0.1", sshd.getPort(), "tester", "secret");
        sftp.connect();
        assertEquals("/", sftp.pwd());
        assertTrue(sftp.mkdir("d"));
        assertTrue(sftp.chdir("d"));
        assertTrue(sftp.put(new ByteArrayInputStream("hello sftp".getBytes()), "a.txt"));
        assertEquals("hello sftp", new String(Files.readAllBytes(new File(home, "d/a.txt").toPath())));
        Vector<?> list = sftp.list(".");
        assertTrue(list.toString(), list.toString().contains("a.txt"));
        File local = new File(home, "copy.txt");
        assertTrue(sftp.get("a.txt", local.getAbsolutePath()));
        assertEquals("hello sftp", new String(Files.readAllBytes(local.toPath())));
        assertTrue(sftp.rm("a.txt"));
        assertTrue(sftp.chdir(".."));
        assertTrue(sftp.rmdir("d"));
        sftp.disconnect();
    }

    public void testUnknownHostKeyIsRejected() throws Exception {
        try {
            new SFTPAdapter("127.0.0.1", sshd.getPort(), "tester", "secret").connect();
            fail("connected to a host missing from known_hosts");
        } catch (SFTPAdapterException expected) {
        }
    }
}
