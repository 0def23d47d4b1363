package com.ellelia.net;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;

/**
 * Header and URL helpers, cookies and URL locations, against a JDK HTTP server on loopback.
 */
public class URLUtilTest extends TestCase {

    public void testHeaderUtilities() throws Exception {
        String header = "HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nX-Id: 7";
        assertEquals("text/html; charset=UTF-8", URLUtil.getContentType(header));
        assertEquals("UTF-8", URLUtil.getContentEncodingFromHeader(header));
        assertEquals("7", URLUtil.getHeaderValue(header, "x-id"));
        assertEquals("file:///c:/a/b.pac", URLUtil.fixURL("c:\\a\\b.pac"));
        assertEquals("ftp://u:p@ftp.example.test/a%20b.txt", URLUtil.convertURLAsUTF8(new URL("ftp://u:p@ftp.example.test/a b.txt"), "UTF-8", true).toString());
        assertEquals("HTTP_NOT_FOUND", HttpUtil.lookupCode(404));
        assertEquals("HTTP_NOT_IMPLEMENTED", HttpUtil.lookupCode(501));
        assertEquals("404 Not Found", HttpUtil.getLabelByResponseErrorCode(404));
        assertEquals("body", HttpUtil.extractBody("HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 200 OK\r\nA: b\r\n\r\nbody"));
    }

    public void testDecodedBodiesFromOrigin() throws Exception {
        com.sun.net.httpserver.HttpServer origin = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/gz", ex -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write("zipped text".getBytes());
            }
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, zipped.size());
            try (OutputStream out = ex.getResponseBody()) {
                zipped.writeTo(out);
            }
        });
        origin.createContext("/latin", ex -> {
            byte[] body = "caf\u00e9".getBytes("ISO-8859-1");
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        origin.createContext("/multi", ex -> {
            byte[] body = ("--b\r\nContent-Type: text/plain\r\n\r\nfirst part\r\n--b\r\nContent-Type: text/plain\r\n\r\nsecond\r\n--b--\r\n").getBytes();
            ex.getResponseHeaders().add("Content-Type", "multipart/mixed; boundary=b");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        origin.start();
        try {
            String base = "http://127.0.0.1:" + origin.getAddress().getPort();
            URLConnectionHandle handle = URLUtil.openConnection(new URL(base + "/gz"));
            assertEquals("zipped text", new String(handle.getInputStream().readAllBytes()));
            try (BufferedReader r = new BufferedReader(URLUtil.createReader(new URL(base + "/latin")))) {
                assertEquals("caf\u00e9", r.readLine());
            }
            assertFalse(new BaseURL(new URL(base + "/none")).exists());
            URLConnectionHandle.parseMultipartStreams = true;
            assertEquals("first part", new String(URLUtil.openConnection(new URL(base + "/multi")).getInputStream().readAllBytes()));
        } finally {
            URLConnectionHandle.parseMultipartStreams = false;
            origin.stop(0);
        }
    }

    public void testCookies() throws Exception {
        URL url = new URL("http://shop.example.test/cart");
        Cookie sid = Cookie.parse(url, "sid=abc; Path=/; Expires=Wed, 09 Jun 2027 10:18:14 GMT");
        assertEquals("sid", sid.getName());
        assertEquals("abc", sid.getValue());
        assertEquals("shop.example.test", sid.getDomain());
        assertEquals("/", sid.getPath());
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        expected.clear();
        expected.set(2027, Calendar.JUNE, 9, 10, 18, 14);
        assertEquals(expected.getTimeInMillis(), sid.getExpiration());
        assertEquals(0, Cookie.parse(url, "b=2; expires=not a date").getExpiration());
        final Cookie[] jar = {sid, Cookie.parse(url, "b=2"), Cookie.parse(url, "s=1; secure")};
        CookieContainer container = (u, muncher) -> {
            for (Cookie c : jar) {
                muncher.useCookie(c);
            }
        };
        assertEquals("sid=abc; b=2", new CookieGenerator(false).getCookieValue(container, url));
        assertEquals("sid=abc; b=2; s=1", new CookieGenerator(true).getCookieValue(container, url));
    }

    public void testBaseURL() throws Exception {
        File dir = Files.createTempDirectory("baseurl").toFile();
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b.txt").toPath(), "text of b".getBytes("UTF-8"));
        BaseLocation a = BaseLocationFactory.getLocation(new File(dir, "a.txt").toURI().toURL().toString());
        assertTrue(a instanceof BaseURL);
        assertFalse(a.exists());
        BaseLocation b = a.resolvePath("sub/b.txt");
        assertTrue(b.exists());
        try (BufferedReader r = new BufferedReader(b.openReader("UTF-8"))) {
            assertEquals("text of b", r.readLine());
        }
        assertEquals("./sub/b.txt", a.getRelativePath(b));
    }
}
