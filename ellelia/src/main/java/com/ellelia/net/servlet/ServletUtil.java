package com.ellelia.net.servlet;

import com.ellelia.net.InputStreamUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Util class with some helper methods for servlets.
 */
public class ServletUtil
{
	private static final String NL_TEXT_XML = "text/xml";
	private static final String NL_FOO = "<foo/>";
	private static final String NL_ERROR = "<Error>";
	private static final String NL_ERROR_END = "</Error>";

	/**
	 * Read the HTTP request body.
	 *
	 * @param request
	 * @return ByteArrayOutputStream Request body in a byte stream
	 * @throws IOException
	 */
	public static ByteArrayOutputStream getByteStream(final HttpServletRequest request) throws IOException
	{
		// The stream is closed in the finally block even when reading fails. The whole body is
		// buffered in memory.
		final InputStream in = request.getInputStream();
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			InputStreamUtil.readInputStream(baos, in, false);
		}
		finally
		{
			in.close();
		}

		return baos;
	}

	/**
	 * Return HTTP headers as a hash map.
	 *
	 * @param request
	 * @return Map Request headers as a dictionary
	 */
	public static Map<String, String> getHeaders(final HttpServletRequest request)
	{
		// A null request yields an empty map, never null. For a repeated header, getHeader returns
		// only its first value, and each name is kept once.
		Map<String, String> headers = new HashMap<String, String>();

		if (request != null)
		{
			Enumeration<?> elems = request.getHeaderNames();

			while (elems.hasMoreElements())
			{
				String name = (String)elems.nextElement();
				String value = request.getHeader(name);

				headers.put(name, value);
			}

			return headers;
		}

		return headers;
	}

	/**
	 * Return the HTTP headers as a string.
	 *
	 * @param request
	 * @return String Request headers as a string, one header per line
	 */
	public static String getHeadersAsString (final HttpServletRequest request)
	{
		final Map<String, String> headers = getHeaders(request);
		return getHeadersAsString(headers, request);
	}

	/**
	 * Return the HTTP headers as a string.
	 *
	 * @param headers
	 * @param request
	 * @return String Request headers as a string, one header per line
	 */
	public static String getHeadersAsString (
		final Map<String, String> headers, final HttpServletRequest request)
	{
		// The first line mimics an HTTP request line, e.g. "GET /svc?a=1 HTTP/1.1". One "name:
		// value" line per header follows, in HashMap iteration order rather than arrival order.
		StringBuffer sb = new StringBuffer();

		sb.append(request.getMethod());
		sb.append(" ");
		sb.append(request.getRequestURI());
		sb.append(getParametersAsString(request));
		sb.append(" ");
		sb.append(request.getProtocol());
		sb.append("\n");

		Set<Map.Entry<String, String>> set = headers.entrySet();

		if (set != null)
		{
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();)
			{
				Map.Entry<String, String> entry = it.next();
				String name = entry.getKey();
				String value = entry.getValue();

				sb.append(name + ": " + value +  "\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Return the URL parameters and their values as a string.
	 *
	 * @param request
	 * @return String Parameters and their values as a string
	 */
	public static String getParametersAsString (final HttpServletRequest request)
	{
		// Each value of a multi-valued parameter is written separately, e.g. {a:[1,2], b:[3]}
		// gives "?a=1&a=2&b=3" (pair order follows the map). Values are appended as stored,
		// without re-encoding.
		Map<String, String[]> params = request.getParameterMap();
		Set<Map.Entry<String, String[]>> entries = params.entrySet();
		StringBuffer sb = new StringBuffer();

		sb.append('?');

		for (Map.Entry<String, String[]> entry : entries)
		{
			for (String value : entry.getValue())
			{
				// A length above 1 means a pair already follows the '?', so '&' goes only between
				// pairs.
				if (sb.length() > 1)
				{
					sb.append('&');
				}

				sb.append(entry.getKey());
				sb.append('=');
				sb.append(value);
			}
		}

		// With no parameters, return "" so the request line has no dangling '?'.
		if (sb.length() > 1)
		{
			return sb.toString();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Send empty response (a foo element).
	 *
	 * @param response
	 */
	public static void sendFooResponse (final HttpServletResponse response)
	{
		if (response != null)
		{
			// The content type is set before getWriter, because header changes made once the
			// response is committed have no effect.
			response.setContentType(ServletUtil.NL_TEXT_XML);

			try
			{
				PrintWriter pw = response.getWriter();

				pw.println(NL_FOO);
			}
			catch (IOException e)
			{
				// The failure is only logged, so the caller cannot tell that the body was not
				// written.
				AppLogger.logException(e);
			}
		}
		else
		{
			// A null response is logged and nothing is sent.
			AppLogger.firewall("Unexpected null response!");
		}
	}

	/**
	 * Send an XML error message.
	 *
	 * @param response
	 * @param errorMessage error message
	 */
	public static void sendErrorMessage (final HttpServletResponse response, final String errorMessage)
	{
		if (response != null)
		{
			response.setContentType(ServletUtil.NL_TEXT_XML);

			try
			{
				PrintWriter pw = response.getWriter();

				pw.println(NL_ERROR);
				pw.println(XMLUtil.toXML(errorMessage, false));
				pw.println(NL_ERROR_END);
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
			}
		}
		else
		{
			AppLogger.firewall("Unexpected null response!");
		}
	}
}
