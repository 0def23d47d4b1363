package com.ellelia.proxy;

import java.io.File;
import java.net.Authenticator;
import java.net.URL;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Proxy settings, proxy auto-config through the JavaScript stand-in, and the system proxy read.
 */
public class ProxyUtilTest extends TestCase {

    private final ProxySpecifics ps = new ProxySpecifics();

    protected void setUp() {
        AppProxySpecificsProvider.setProvider(() -> ps);
    }

    protected void tearDown() {
        AppProxySpecificsProvider.setProvider(new DefaultProxySpecificsProvider());
        ProxyUtil.applyProxyConfiguration((ProxySpecifics) null, new Properties());
        ProxyUtil.removeProxyProperties();
    }

    public void testApplySettings() throws Exception {
        Authenticator before = Authenticator.getDefault();
        ps.setHttpProxyHost("127.0.0.1");
        ps.setHttpProxyPort("3000");
        ps.setProxyOverride("a.example.test;*.lan;<local>");
        ps.setUseProxyAuthentication(true);
        ps.setProxyUserId("u");
        ps.setProxyPassword("p");
        ProxyUtil.applyProxyConfiguration(ps);
        assertEquals("127.0.0.1", System.getProperty("proxyHost"));
        assertEquals("3000", System.getProperty("http.proxyPort"));
        assertEquals("u", System.getProperty("http.proxyUser"));
        assertEquals("a.example.test|*.lan|<local>", System.getProperty("http.nonProxyHosts"));
        assertTrue(Authenticator.getDefault() instanceof ProxyAuthenticator);
        assertNull(System.getProperty("https.proxyHost"));

        assertEquals("127.0.0.1", ProxyUtil.getProxyConfiguration("http://10.1.2.3/").getProperty("proxyHost"));
        assertNull(ProxyUtil.getProxyConfiguration("http://a.example.test/").getProperty("proxyHost"));
        assertNull(ProxyUtil.getProxyConfiguration("http://127.0.0.1/").getProperty("proxyHost"));
        AppProxySettingsControllerImpl controller = AppProxySettingsControllerImpl.getInstance();
        assertTrue(controller.setProxy(new URL("http://a.example.test/")));
        assertNull(System.getProperty("proxyHost"));
        controller.resetProxy();
        assertEquals("127.0.0.1", System.getProperty("proxyHost"));

        ps.setUseProxyAuthentication(false);
        ProxyUtil.applyProxyConfiguration(ps);
        assertSame(before, Authenticator.getDefault());
    }

    public void testAutoConfig() throws Exception {
        ps.setProxyAutoConfigURL(new File("src/test/resources/com/ellelia/proxy/proxy.pac").toURI().toString());
        assertEquals("http://p.example.test:8080", ProxyUtil.getProxyForUrl(new URL("http://10.1.2.3/a")));
        assertEquals("http://deep.example.test:3128", ProxyUtil.getProxyForUrl(new URL("http://a.b.c.d.example.test/")));
        assertNull(ProxyUtil.getProxyForUrl(new URL("http://www.example.test/")));
        assertNull(ProxyUtil.getProxyForUrl(new URL("http://10.1.2.3/socks/")));
        assertTrue(junit.textui.TestRunner.run(ProxyConfigurationReaderTest.suite()).wasSuccessful());

        ProxyConfigurationReader reader = ProxyConfigurationReader.getInstance();
        ps.setProxyAutoConfigURL(null);
        ProxyConfigurationReader.resetInstance();
        Properties props = new Properties();
        reader.setProxyForURL(new URL("http://10.1.2.3/a"), props);
        assertEquals("p.example.test", props.getProperty("proxyHost"));
    }

    public void testSystemProxyOnLinux() {
        SystemProxySettings sps = SystemProxySettings.getInstance();
        assertFalse(sps.getUseProxy());
        assertEquals("", sps.getHttpHost());
    }
}
