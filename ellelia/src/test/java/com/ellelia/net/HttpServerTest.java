package com.ellelia.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

import junit.framework.TestCase;

/**
 * The embedded HTTP server and the forwarding proxy built on it, on loopback.
 */
public class HttpServerTest extends TestCase {

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static String exchange(int port, String request) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(request.getBytes("ISO-8859-1"));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = s.getInputStream();
            for (int c; (c = in.read()) >= 0; ) {
                bytes.write(c);
            }
            return bytes.toString("ISO-8859-1");
        }
    }

    static com.sun.net.httpserver.HttpServer origin() throws Exception {
        com.sun.net.httpserver.HttpServer origin = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            byte[] body = ("origin " + ex.getRequestURI().getPath()).getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, 0, 7);
                if (ex.getRequestURI().getPath().equals("/slow")) {
                    // the rest of the body comes after a pause
                    out.flush();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                out.write(body, 7, body.length - 7);
            }
        });
        origin.start();
        return origin;
    }

    public void testDefaultHttpServer() throws Exception {
        System.setProperty("com.ellelia.net.HttpServer.bind", "127.0.0.1");
        int port = freePort();
        DefaultHttpServer server = new DefaultHttpServer(port) {
            protected Object processRequest(String url, Hashtable props, String body, boolean isPost, Hashtable response, Socket s) {
                if (url.equals("/missing")) {
                    response.put("Code", Integer.valueOf(404));
                } else if (url.equals("/null")) {
                    return null;
                }
                response.put("Content-Type", "text/plain; charset=UTF-8");
                return (isPost ? "posted " + body : "got " + url) + " \u00e9";
            }
        };
        server.start();
        try {
            String get = exchange(port, "GET /a HTTP/1.1\r\nHost: x\r\n\r\n");
            assertTrue(get, get.startsWith("HTTP/1.1 200 OK\r\n"));
            assertTrue(get, get.contains("Server: " + server.getClass().getName() + "\r\n"));
            assertTrue(get, get.contains("Date: "));
            assertTrue(get, get.endsWith("\r\n\r\ngot /a \u00c3\u00a9"));
            String post = exchange(port, "POST /p HTTP/1.1\r\nContent-Length: 3\r\n\r\nabc");
            assertTrue(post, post.endsWith("posted abc \u00c3\u00a9"));
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/missing").openConnection();
            assertEquals(404, c.getResponseCode());
            assertEquals("Not Found", c.getResponseMessage());
            assertTrue(exchange(port, "GET /null HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 500 Internal Server Error"));
        } finally {
            server.stop();
        }
    }

    public void testHttpProxy() throws Exception {
        System.setProperty("com.ellelia.net.HttpServer.bind", "127.0.0.1");
        com.sun.net.httpserver.HttpServer origin = origin();
        int port = freePort();
        HttpProxy proxy = new HttpProxy(port);
        proxy.setAuth("u", "p");
        proxy.start();
        try {
            String target = "127.0.0.1:" + origin.getAddress().getPort();
            String request = "GET http://" + target + "/x HTTP/1.1\r\nHost: " + target + "\r\n";
            String ok = exchange(port, request + "Proxy-Authorization: Basic dTpw\r\nConnection: close\r\n\r\n");
            assertTrue(ok, ok.startsWith("HTTP/1.1 200 OK"));
            assertTrue(ok, ok.endsWith("\r\n\r\norigin /x"));
            String slow = exchange(port, "GET http://" + target + "/slow HTTP/1.1\r\nHost: " + target + "\r\nProxy-Authorization: Basic dTpw\r\nConnection: close\r\n\r\n");
            assertTrue(slow, slow.endsWith("\r\n\r\norigin /slow"));
            String lower = exchange(port, "GET http://" + target + "/x HTTP/1.1\r\nhost: " + target + "\r\nProxy-authorization: Basic dTpw\r\nConnection: close\r\n\r\n");
            assertTrue(lower, lower.startsWith("HTTP/1.1 200 OK"));
            String denied = exchange(port, request + "Proxy-Authorization: Basic d3Jvbmc=\r\n\r\n");
            assertTrue(denied, denied.startsWith("HTTP/1.1 407 "));
            assertTrue(denied, denied.contains("\r\nProxy-Authenticate: Basic realm="));
            assertTrue(exchange(port, "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n").startsWith("HTTP/1.1 501 "));
            try {
                proxy.setAuth("a", "b");
                fail("auth changed while running");
            } catch (java.io.IOException expected) {
            }
            new HttpProxy(port).stop();
            Thread.sleep(200);
            try {
                new Socket("127.0.0.1", port).close();
                fail("proxy still listening");
            } catch (java.net.ConnectException expected) {
            }
        } finally {
            proxy.stop();
            origin.stop(0);
        }
    }
}
