package com.ellelia.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;

import junit.framework.TestCase;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * The SFTP client against a MINA sshd server on loopback, with no echo set.
 */
public class SFTPAdapterTest extends TestCase {

    public void testTransfers() throws Exception {
        File home = Files.createTempDirectory("sftphome").toFile();
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(home.getParentFile(), home.getName() + ".key").toPath()));
        sshd.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
        sshd.start();
        try {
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
        } finally {
            sshd.stop();
        }
    }
}
