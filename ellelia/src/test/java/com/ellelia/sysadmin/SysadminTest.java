package com.ellelia.sysadmin;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The sysadmin readers and writers, on fixture files in a temporary folder (never /etc).
 */
public class SysadminTest extends TestCase {

    private File dir;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("sysadmin").toFile();
    }

    private String fixture(String name, String... lines) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), Arrays.asList(lines));
        return f.getPath();
    }

    public void testNetworkSettingsRead() throws Exception {
        String ifcfg = fixture("ifcfg-eth0", "DEVICE=eth0", "IPADDR=10.0.0.5", "NETMASK=255.255.255.0");
        String network = fixture("network", "NETWORKING=yes", "HOSTNAME=box.example.test", "GATEWAY=10.0.0.1");
        String hosts = fixture("hosts", "127.0.0.1 localhost", "10.0.0.5 box.example.test box");
        assertEquals("10.0.0.5 255.255.255.0 box 10.0.0.1", GetNetInfo.getIPByFile(ifcfg) + " "
            + GetNetInfo.getNetmaskByFile(ifcfg) + " " + GetNetInfo.getHostByFile(network) + " " + GetNetInfo.getGWByFile(network));
        assertEquals("10.0.0.5", GetNetInfo.getIPFromHosts("box.example.test", hosts));
        assertNull(GetNetInfo.getIPByFile(new File(dir, "missing").getPath()));
        assertEquals("box", GetNetInfo.getHostByFile(fixture("network2", "NETWORKING=yes", "", "HOSTNAME=box.example.test")));
    }

    public void testServicesState() throws Exception {
        assertTrue(GetNetSvc.getXinetStartState(fixture("telnet", "service telnet", "{", "  disable = no", "}")));
        assertFalse(GetNetSvc.getXinetStartState(fixture("ftp", "service ftp", "{", "  disable = yes", "}")));
    }

    public void testInterfaceFile() throws Exception {
        String ifcfg = fixture("ifcfg-eth0", "DEVICE=eth0", "BOOTPROTO=none", "ONBOOT=yes", "IPADDR=10.0.0.5", "NETMASK=255.255.255.0");
        NetInterface eth0 = new NetInterface("eth0");
        eth0.read(ifcfg);
        assertEquals("10.0.0.255", eth0.getBroadcast());
        assertEquals("10.0.0.0", eth0.getNetwork());
        assertTrue(eth0.validate());
        assertTrue(eth0.getHwAddr() == null || eth0.validate("hwAddr"));
        eth0.setHwAddr("00:1a:2B:3c:4d:5e");
        assertTrue(eth0.validate("hwAddr"));
        eth0.setHwAddr("00:1a:2B:3c:4d");
        assertFalse(eth0.validate("hwAddr"));
        NetInterface eth1 = new NetInterface("eth1");
        eth1.read(fixture("ifcfg-eth1", "DEVICE=eth1", "", "IPADDR=10.0.1.5", "NETMASK=255.255.255.0"));
        assertEquals("10.0.1.5", eth1.getIpAddr());
        assertTrue(eth1.getNetwork(), eth1.validate("network"));
    }

    public void testMachineProfile() throws Exception {
        CfgMachine webbox = new CfgMachine("webbox");
        assertEquals("192.168.1.254", webbox.getEth0().getIpAddr());
        try {
            new CfgMachine("other");
            fail("other type accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testWriters() throws Exception {
        String passwd = fixture("passwd", "root:x:0:0:root:/root:/bin/bash", "webadmin:x:500:500:Web admin:/home/webadmin:/bin/sh");
        NetCfg.cfgUserPasswd("root", "s3cret", passwd);
        UnixUser user = new UnixUser("root", passwd);
        assertTrue(user.getPassCrypt(), user.getPassCrypt().startsWith("$6$"));
        assertEquals(user.getPassCrypt(), org.apache.commons.codec.digest.Crypt.crypt("s3cret", user.getPassCrypt()));
        assertEquals("0", user.getUid());
        assertEquals("/home/webadmin", new UnixUser("webadmin", passwd).getHomeDir());
        String cf = fixture("sendmail.cf", "# smart relay host", "#DSmailhub", "Cwlocalhost");
        NetCfg.cfgSendmail("mail.example.test", cf);
        List<String> lines = Files.readAllLines(new File(cf).toPath());
        assertTrue(lines.toString(), lines.contains("DSmail.example.test"));
    }

    public void testPasswordWriterKeepsTheFileUsersFields() throws Exception {
        String passwd = fixture("passwd", "carol:x:1001:1001:Carol:/home/carol:/bin/sh");
        NetCfg.cfgUserPasswd("carol", "pw", passwd);
        UnixUser carol = new UnixUser("carol", passwd);
        assertEquals("1001 1001 /home/carol /bin/sh", carol.getUid() + " " + carol.getGid() + " " + carol.getHomeDir() + " " + carol.getShell());
    }

    public void testPasswdEntryWithEmptyFields() throws Exception {
        UnixUser dave = new UnixUser("dave", fixture("passwd", "dave:x:1002:1002::/home/dave:"));
        assertEquals("1002||/home/dave|", dave.getUid() + "|" + dave.getComment() + "|" + dave.getHomeDir() + "|" + dave.getShell());
    }

    public void testCommandWithMuchErrorOutputFinishes() throws Exception {
        // timeout ends a stuck child after 10 seconds, with status 124
        String cmd = "timeout 10 sh " + fixture("noisy.sh", "head -c 200000 /dev/zero >&2", "echo done");
        RunNative run = new RunNative(cmd);
        run.exec();
        assertEquals("done 0", run.getOutBuff() + " " + run.getExitCode());
        assertEquals("done", SysUtil.runOutput(cmd));
    }

    public void testAddressMaths() throws Exception {
        assertTrue(NetUtil.validIPAddress("10.0.0.5"));
        assertFalse(NetUtil.validIPAddress("10.0.0.256"));
        assertEquals("255.255.255.0", NetUtil.networkBitsToMask(24));
        assertEquals(24, NetUtil.netmaskToBits("255.255.255.0"));
        assertTrue(NetUtil.validNetmask("255.255.255.128"));
        assertTrue(NetUtil.validBroadcast("10.0.0.255"));
        assertTrue(NetUtil.validBroadcast("10.1.255.255"));
        assertTrue(NetUtil.validNetwork("10.1.0.128"));
        assertEquals("10.0.0.255", GetNetInfo.getBroadcastFromNetmask("10.0.0.5", "255.255.255.0"));
        assertEquals("10.0.0.0", GetNetInfo.getNetworkFromNetmask("10.0.0.5", "255.255.255.0"));
        assertEquals("10.1.255.255", GetNetInfo.getBroadcastFromNetmask("10.1.0.5", "255.255.0.0"));
        assertEquals("10.0.0.127", GetNetInfo.getBroadcastFromNetmask("10.0.0.0", "255.255.255.128"));
    }

    public void testOsFacts() throws Exception {
        OSMem mem = new OSMem();
        mem.getMemInfo();
        assertTrue(mem.getRealMemTotal() > 0);
        assertEquals(mem.getRealMemTotal() + mem.getSwapMemTotal(), mem.getVirtMemTotal());
    }
}
