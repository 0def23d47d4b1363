package com.ellelia.net.servlet;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

/**
 * Request and response helpers, on a request and response as a servlet container hands them in.
 */
public class ServletUtilTest extends TestCase {

    public void testRequestAndResponse() throws Exception {
        final ByteArrayInputStream body = new ByteArrayInputStream("<a>1</a>".getBytes());
        final Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        params.put("a", new String[] {"1", "2"});
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                case "getInputStream": return new ServletInputStream() {
                    public int read() {
                        return body.read();
                    }
                };
                case "getHeaderNames": return Collections.enumeration(Collections.singletonList("Content-Type"));
                case "getHeader": return "text/xml";
                case "getMethod": return "POST";
                case "getRequestURI": return "/svc";
                case "getProtocol": return "HTTP/1.1";
                case "getParameterMap": return params;
                default: return null;
                }
            });
        assertEquals("<a>1</a>", ServletUtil.getByteStream(req).toString());
        assertEquals("POST /svc?a=1&a=2 HTTP/1.1\nContent-Type: text/xml\n", ServletUtil.getHeadersAsString(req));

        final StringWriter out = new StringWriter();
        final String[] type = new String[1];
        HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, method, args) -> {
                if (method.getName().equals("setContentType")) {
                    type[0] = (String) args[0];
                }
                return method.getName().equals("getWriter") ? new PrintWriter(out, true) : null;
            });
        ServletUtil.sendErrorMessage(resp, "bad <input>");
        assertEquals("text/xml", type[0]);
        assertTrue(out.toString(), out.toString().contains("bad &lt;input&gt;"));
    }
}
