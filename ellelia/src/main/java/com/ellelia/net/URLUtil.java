package com.ellelia.net;

import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CalculateCheckSum;
import com.ellelia.util.DefaultProxySettingsController;
import com.ellelia.util.EncodedReader;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.ProxySettingsController;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.StringTokenizer;

public class URLUtil
{
	private static final String UTF8_ENCODING = "UTF-8"; //$NON-NLS-1$
	private static final String FILE_URL_PREFIX = "file://"; //$NON-NLS-1$
	private static final String FILE_URL_ROOT_PREFIX = "file:///"; //$NON-NLS-1$
	private static final String WSDL_SUFFIX = "WSDL"; //$NON-NLS-1$
	private static final String CHARSET_PARAM = "charset="; //$NON-NLS-1$
	private static final String FILE_PROTOCOL = "file"; //$NON-NLS-1$
	private static final String JAR_PROTOCOL = "jar"; //$NON-NLS-1$
	private static final String NO_SUCH_URL = "http://nosuch"; //$NON-NLS-1$
	private static final String GZIP_ENCODING = "gzip"; //$NON-NLS-1$
	private static final String ZIP_ENCODING = "zip"; //$NON-NLS-1$
	private static final String COMPRESS_ENCODING = "compress"; //$NON-NLS-1$
	private static final String DEFLATE_ENCODING = "deflate"; //$NON-NLS-1$
	private static final String NONE_ENCODING = "none"; //$NON-NLS-1$
	/**
	 * Both defaults can be replaced through the setters below; a replacement is static and applies
	 * to every caller.
	 */
	private static URLEncodingPreferenceProvider encodingProvider = new DefaultURLEncodingPreferenceProvider();
	private static ProxySettingsController proxyController = new DefaultProxySettingsController();

	public static void setURLEncodingPreferenceProvider(URLEncodingPreferenceProvider provider)
	{
		encodingProvider = provider;
	}

	public static void setProxySettingsController(ProxySettingsController controller)
	{
		proxyController = controller;
	}

	/**
	 * Reads the whole stream into memory so that the content can be read again from
	 * the returned connection, together with the detected encoding.
	 * @param in
	 * @param parseForEncoding
	 * @return InputStreamConnection
	 * @throws IOException
	 */
	public static InputStreamConnection createInputStreamConnection(InputStream in, boolean parseForEncoding) throws IOException
	{
		byte[] pageSource = FileUtil.getBytes(in);

		String encoding = getEncoding(pageSource, parseForEncoding);
		return new InputStreamConnection(new ByteArrayInputStream(pageSource), encoding);
	}

	public static InputStreamConnection createInputStreamConnection(URLConnectionHandle handle) throws IOException
	{
		return new InputStreamConnection(handle.getInputStream(), getEncoding(handle));
	}

	public static Reader createReader(URL url) throws IOException
	{
		return createReader(openConnection(url));
	}

	public static Reader createReader(URL url, String encoding) throws IOException
	{
		URLConnectionHandle handle = openConnection(url);
		// An explicit encoding is used as given; only null triggers detection from the headers.
		String finalEncoding = encoding == null ? getEncoding(handle) : encoding;
		return FileUtil.createReader(handle.getInputStream(), finalEncoding);
	}

	public static Reader createReader(URLConnectionHandle handle) throws IOException
	{
		return FileUtil.createReader(handle.getInputStream(), getEncoding(handle));
	}

	public static InputStreamReader createInputStreamReader(InputStream in, String encoding) throws IOException
	{
		encoding = validateEncoding(encoding);
		if (encoding != null)
		{
			return new InputStreamReader(in, encoding);
		}
		else
		{
			return new InputStreamReader(in);
		}
	}

	public static OutputStreamWriter createOutputStreamWriter(OutputStream out, String encoding) throws IOException
	{
		encoding = validateEncoding(encoding);
		if (encoding != null)
		{
			return new OutputStreamWriter(out, encoding);
		}
		else
		{
			return new OutputStreamWriter(out);
		}
	}

	/**
	 * Can throw all kinds of exceptions when using new Constructor but we don't want to
	 * throw that when getting content-encoding information.
	 */
	public static String getContentEncodingFromHeader(String header)
	{
		String encoding = null;
		try {
			// note HTTP server isn't relevant here 
			// because connection will not be opened.
			URLConnection connection = new OpenedURLConnection(new URL(NO_SUCH_URL), null, header); //$NON-NLS-1$
			encoding = URLConnectionHandle.create(connection).getContentEncoding();
			if (encoding == null) {
				encoding = getContentEncoding(connection, true);
			}
		} catch (IOException e) {
		}
		
		// A parse failure or a missing charset both end in the provider's fallback.
		if (encoding == null) 
		{
			encoding = encodingProvider.getFallBackEncoding(false);
		}
		return encoding;
	}
	
	public static String getHeaderValue(String allHeaders, String header) {
		String value = null;
		try {
			// see note above...
			URLConnection connection = new OpenedURLConnection(new URL(NO_SUCH_URL), null, allHeaders); //$NON-NLS-1$
			value = URLConnectionHandle.create(connection).getHeaderField(header);
		} catch (IOException e) {
			AppLogger.logException(e);
		}	
		return value;
	}

	public static String getEncodedString(String header, byte[] content)
	{
		String encoding = getContentEncodingFromHeader(header);
		return EncodingUtil.getEncodedString(content, encoding);
	}

	/**
	 * The proxy is chosen from the encoded URL. When setProxy reports a change, the proxy is
	 * restored in finally, so it is reset even if openConnection throws.
	 * getURLFromConnectionHandle reverses this encoding.
	 */
	public static URLConnectionHandle openConnection(URL url) throws IOException
	{
		URL tmpUrl = encodeURL(url, UTF8_ENCODING);

		// set proxy if needed, or turn off proxy if localhost
		// and using a proxy
		boolean override = proxyController.setProxy(tmpUrl);

		try
		{
			return URLConnectionHandle.create(tmpUrl.openConnection());
		}
		finally
		{
			if (override)
			{
				proxyController.resetProxy();
			}
		}

	}

	public static InputStream openStream(URL url) throws IOException
	{
		return openConnection(url).getInputStream();
	}

	public static InputStream openStream(URL url, int connectTimeout, int readTimeout) throws IOException
	{
		URLConnectionHandle connHandle = openConnection(url);

		connHandle.attemptSetConnectTimeout(connectTimeout);
		connHandle.attemptSetReadTimeout(readTimeout);

		return connHandle.getInputStream();
	}

	public static boolean validateURL(String url)
	{
		return validateURL(url, false);
	}

	/**
	 * @param url the URL to validate
	 * @param allowRedirects whether to treat a redirect as a success
	 * @return true if the URL could be reached
	 */
	public static boolean validateURL(String url, boolean allowRedirects)
	{
		boolean ret = true;

		try
		{
			URL urlObj = new URL(url);
			URLConnectionHandle handle = openConnection(urlObj);
			if (handle.isHTTP())
			{
				// With redirects disallowed, any code from 300 up fails; allowing them moves the
				// limit to 400. 401 still counts as reachable, and -1 always fails.
				int badCode = allowRedirects?  HttpURLConnection.HTTP_BAD_REQUEST: HttpURLConnection.HTTP_MULT_CHOICE;
				try
				{
					int code = handle.getResponseCode();
					if ((code != HttpURLConnection.HTTP_UNAUTHORIZED && code >= badCode) || code == -1) 
					{
						// 401 (Unauthorized) is acceptable for our purposes
						ret = false;
					}
				}
				finally
				{
					// release the HTTP connection
					handle.disconnect();
				}
			}
			else
			{
				// A non-HTTP URL counts as reachable when a stream opens; the stream is closed at
				// once.
				urlObj.openStream().close();
			}

		}
		catch (MalformedURLException e1)
		{
			ret = false;
		}
		catch (IOException e2)
		{
			ret = false;
		}

		return ret;
	}

	public static String getURLContent(String url) throws IOException, MalformedURLException
	{
		StringBuffer buf = new StringBuffer();
		Reader reader = createReader(new URL(url));
		int c = reader.read();
		while (c != -1)
		{
			buf.append((char) c);
			c = reader.read();
		}
		return buf.toString();
	}

	public static boolean isURL(String urlStr)
	{
		boolean ret = false;
		try
		{
			new URL(urlStr);
			ret = true;
		}
		catch (MalformedURLException e)
		{
			ret = false;
		}
		return ret;
	}

	public static boolean isRecognizedWsdlURL(URL url)
	{
		boolean ret = false;
		if (url != null)
		{
			String path = url.getPath();
			String str = url.toString();
			ret = ((path != null && StringUtil.endsWithIgnoreCase(path, WSDL_SUFFIX)) || (str != null && StringUtil.endsWithIgnoreCase(str, WSDL_SUFFIX)));
		}
		return ret;
	}

	public static String decode(String str, String encoding, boolean checkEncoding)
    {
		if (checkEncoding) encoding = validateEncoding(encoding);
	    return decode(str, encoding);
    }

	public static String encode(String str, String encoding, boolean checkEncoding)
    {
		if (checkEncoding) encoding = validateEncoding(encoding);
	    return encode(str, encoding);
    }

	/**
	 * Returns the name unchanged when it is a usable charset, else null; null input gives null.
	 */
	public static String checkEncoding(String encoding)
	{
		if (encoding == null) return encoding;
		try
		{
			// These are Content-Encoding compression tokens, not charsets, so they yield null and
			// the caller looks elsewhere or falls back.
			if (encoding.equalsIgnoreCase(GZIP_ENCODING) || encoding.equalsIgnoreCase(ZIP_ENCODING) || encoding.equalsIgnoreCase(COMPRESS_ENCODING)
			    || encoding.equalsIgnoreCase(DEFLATE_ENCODING) || encoding.equalsIgnoreCase(NONE_ENCODING)) return null;
			
			// Decoding a few bytes with the name throws UnsupportedEncodingException when the
			// runtime has no such charset.
			new String("test".getBytes(), encoding); //$NON-NLS-1$
			return encoding;
		}
		catch (UnsupportedEncodingException e)
		{
			AppLogger.logException(e);
			return null;
		}
	}
	
	/**
	 * Null, compression tokens and unsupported names are replaced by the provider's fallback.
	 */
	public static String validateEncoding(String encoding)
	{
		String ret = checkEncoding(encoding);
		if (ret == null) {
			ret = encodingProvider.getFallBackEncoding(false);
		}
		return ret;
	}

	public static URL getFixedURL(String url) throws MalformedURLException
	{
		return new URL(fixURL(url));
	}

	/**
	 * Turns loose file references into file URLs with three slashes before a drive or root path,
	 * and turns backslashes into forward slashes. The checks run from the most to the least
	 * specific form and the first match returns, so reordering them changes results. Anything that
	 * matches no pattern, an http URL for instance, comes back unchanged.
	 */
	public static String fixURL(String url)
	{
		RegularExpression regex = RegularExpression.create();
		regex.initializeMatch(url);
		try
		{
			regex.setPattern("file:[^/].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				String fixedUrl = StringUtil.replaceFirst(url, "file:", FILE_URL_ROOT_PREFIX); //$NON-NLS-1$
				return StringUtil.replaceIgnoreCase(fixedUrl, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("file:/[^/][^:%][^3][^A].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				String fixedUrl = StringUtil.replaceFirst(url, "/", "////"); //$NON-NLS-1$ //$NON-NLS-2$
				return StringUtil.replaceIgnoreCase(fixedUrl, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("file:/[^/].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				String fixedUrl = StringUtil.replaceFirst(url, "/", "///"); //$NON-NLS-1$ //$NON-NLS-2$
				return StringUtil.replaceIgnoreCase(fixedUrl, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("file://[^/][^:%][^3][^A].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				String fixedUrl = StringUtil.replaceFirst(url, "/", "///"); //$NON-NLS-1$ //$NON-NLS-2$
				return StringUtil.replaceIgnoreCase(fixedUrl, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("file://[^/].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				String fixedUrl = StringUtil.replaceFirst(url, "/", "//"); //$NON-NLS-1$ //$NON-NLS-2$
				return StringUtil.replaceIgnoreCase(fixedUrl, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("file:///[^/][^:%][^3][^A].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				String fixedUrl = StringUtil.replaceFirst(url, "/", "//"); //$NON-NLS-1$ //$NON-NLS-2$
				return StringUtil.replaceIgnoreCase(fixedUrl, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("file:///[^/].+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				return StringUtil.replaceIgnoreCase(url, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			regex.setPattern("[a-zA-Z]:\\\\.+", true); //$NON-NLS-1$
			String fixedUrl = StringUtil.replaceIgnoreCase(url, "\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			if (regex.matches(url))
			{
				return FILE_URL_ROOT_PREFIX + fixedUrl; //$NON-NLS-1$
			}

			regex.setPattern("[a-zA-Z]:/.+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				return FILE_URL_ROOT_PREFIX + fixedUrl; //$NON-NLS-1$
			}

			regex.setPattern("/.+", true); //$NON-NLS-1$
			if (regex.matches(url))
			{
				return FILE_URL_PREFIX + fixedUrl; //$NON-NLS-1$
			}

		}
		catch (BadRegExException be)
		{
			AppLogger.logException(be);
		}

		return url;
	}

	public static long getHTTPCRC(URL url) throws IOException
	{
		InputStream in = openStream(url);
		return CalculateCheckSum.getCRC(in);
	}

	public static String getEncoding(byte[] pageSource, boolean parseForEncoding) throws IOException
	{
		String encoding = null;
		if (pageSource != null)
		{
			encoding = EncodingUtil.getEncoding(pageSource, parseForEncoding);
		}
		if (encoding == null)
		{
			encoding = encodingProvider.getFallBackEncoding(false);
		}
		return encoding;
	}

	public static String getEncoding(URLConnectionHandle handle) throws IOException
	{
		String encoding = handle.getContentEncoding();
		if (encoding == null)
		{
			encoding = encodingProvider.getFallBackEncoding(false);
		}
		return encoding;
	}

	/**
	 * Reverses the encoding openConnection applied, so callers see decoded path segments.
	 */
	public static URL getURLFromConnectionHandle(URLConnectionHandle handle)
	{
		URL url = handle.getConnection().getURL();
		return decodeURL(url, UTF8_ENCODING);
	}

	public static URL decodeURL(URL url, String encodeScheme)
	{
		if (url != null)
		{
			if (encodingProvider.getSendURLAsUTF8() && !StringUtil.equals(url.getProtocol(), JAR_PROTOCOL) && !StringUtil.equals(url.getProtocol(), FILE_PROTOCOL))
			{
				return convertURLAsUTF8(url, encodeScheme, false);
			}
		}
		return url;
	}

	public static URL encodeURL(URL url, String encodeScheme)
	{
		// when the URL is not converted as UTF-8, at least escape
		// the spaces in its path and query
		if (url != null)
		{
			if (encodingProvider.getSendURLAsUTF8() && !StringUtil.equals(url.getProtocol(), JAR_PROTOCOL) && !StringUtil.equals(url.getProtocol(), FILE_PROTOCOL))
			{
				url = convertURLAsUTF8(url, encodeScheme, true);
			}
			else
			{
				if (url.toString().indexOf(" ") > -1) //$NON-NLS-1$
				{
					try
					{
						String file = url.getPath();
						file = StringUtil.replace(file, " ", "%20");
						String query = url.getQuery();
						if (query != null)
						{
							query = StringUtil.replace(query, " ", "%20");
							file = file + '?' + query;
						}

						url = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
					}
					catch (MalformedURLException mue)
					{
					}
				}
			}
		}
		return url;
	}

	/**
	 * The query is not percent-converted; only its spaces become %20. On either caught exception
	 * the input URL is returned.
	 */
	public static URL convertURLAsUTF8(URL url, String encodeScheme, boolean encode)
	{
		try
		{
			// encode or decode the path segments
			// depending on the encode boolean
			String file = convertPercentEscape(url.getPath(), encodeScheme, encode);
			String query = url.getQuery();
			if (query != null)
			{
				query = StringUtil.replace(query, " ", "%20");
				file = file + '?' + query;
			}
			String userInfo = url.getUserInfo();
			String ref = url.getRef();
			url = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
			if ((userInfo != null || ref != null) && url.getAuthority() != null)
			{
				// keep the user info and the reference of the original URL
				url = new URL(url.getProtocol() + "://" + (userInfo != null ? userInfo + '@' : "") + url.getAuthority() + url.getFile() + (ref != null ? "#" + ref : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

		}
		catch (MalformedURLException mde)
		{
			// do nothing
		}
		catch (UnsupportedEncodingException uee)
		{
			// do nothing
		}
		return url;
	}

	
	/** 
	 * Encodes or decodes each path segment separately; the separators, '/', ' ' and '+'
	 * are kept as they are, except that a space becomes %20.
	 */
	public static String convertPercentEscape(String str, String encodeScheme, boolean encode) throws UnsupportedEncodingException
	{
		// Delimiters come back as tokens of their own, so separators pass through untouched. Space
		// and '+' are delimiters because URLEncoder would turn a space into '+' and '+' into
		// "%2B", and URLDecoder would turn '+' into a space. A space is written as %20 instead.
		// With UTF-8, encoding "/a b/ä+c" gives "/a%20b/%C3%A4+c".
		String delimiters = File.separator + "/ +"; //$NON-NLS-1$
		StringTokenizer strtok = new StringTokenizer(str, delimiters, true);
		String update, tmpStr = ""; //$NON-NLS-1$
		while (strtok.hasMoreTokens())
		{
			update = strtok.nextToken();
			if (delimiters.indexOf(update) != -1)
			{
				// if it contains a delimiter
				// then its a file separator
				if (update.equals(" ")) //$NON-NLS-1$
					tmpStr += "%20"; //$NON-NLS-1$
				else
					tmpStr += update;
			}
			else
			{
				// If we're encoding, just encode it and get out
				// otherwise, we're decoding
				if (encode)
					tmpStr += URLUtil.encode(update, encodeScheme);
				else
					tmpStr += URLUtil.decode(update, encodeScheme);
			}
		}
		return tmpStr;
	}

	/**
	 * Uses the two-argument decode with the given charset. It falls back to the one-argument form,
	 * which uses the platform default charset, in three cases: encoding is null, the charset is
	 * rejected (an InvocationTargetException wrapping the library's exception), or the reflective
	 * lookup fails.
	 */
	public static String decode(String str, String encoding)
	{
		// look up the two-argument decode method reflectively
		Class theClass = URLDecoder.class;
		Class[] paramTypes = new Class[] { String.class, String.class };
		try
		{
			Method decode = theClass.getDeclaredMethod("decode", paramTypes); //$NON-NLS-1$
			if (decode != null && encoding != null)
			{
				Object result = decode.invoke(null, new Object[] { str, encoding });
				if (result != null)
				{
					return (String) result;
				}
			}
		}
		catch (NoSuchMethodException e)
		{
		}
		catch (SecurityException se)
		{
			AppLogger.logException(se);
		}
		catch (IllegalAccessException ie)
		{
			AppLogger.logException(ie);
		}
		catch (InvocationTargetException ite)
		{
			AppLogger.logException(ite);
		}
		return URLDecoder.decode(str);
	}

	/**
	 * Same fallback rules as decode above.
	 */
	public static String encode(String str, String encoding)
	{
		// look up the two-argument encode method reflectively
		Class theClass = URLEncoder.class;
		Class[] paramTypes = new Class[] { String.class, String.class };
		try
		{
			Method encode = theClass.getDeclaredMethod("encode", paramTypes); //$NON-NLS-1$
			if (encode != null && encoding != null)
			{
				Object result = encode.invoke(null, new Object[] { str, encoding });
				if (result != null)
				{
					return (String) result;
				}
			}
		}
		catch (NoSuchMethodException e)
		{
		}
		catch (SecurityException se)
		{
			AppLogger.logException(se);
		}
		catch (IllegalAccessException ie)
		{
			AppLogger.logException(ie);
		}
		catch (InvocationTargetException ite)
		{
			AppLogger.logException(ite);
		}
		return URLEncoder.encode(str);
	}

	public static long getFTPCRC(FTPConnection ftp, String file) throws IOException, InterruptedException
	{
		InputStream in = ftp.openDangerousInputStream(file);
		long crc;
		try
		{
			crc = CalculateCheckSum.getCRC(in);
		}
		finally
		{
			ftp.closeInputStream();
		}
		return crc;
	}

	public static long getHTTPCRC(URLConnectionHandle handle) throws IOException, InterruptedException
	{
		InputStream in = handle.getInputStream();
		return CalculateCheckSum.getCRCInterruptable(in);
	}

	/**
	 * utility method to remove and URL params from a URL.  Note if the URL does not contain params it returns back w/o modification.
	 * @param url
	 * @return original URL with params stripped off. 
	 */
	public static String stripURLParams(String url)
	{
		// just look for the first question mark and strip off the rest after that.
		int i = url.indexOf('?');
		// Everything from the first '?' goes, fragment included: "a/p?x=1#t" gives "a/p".
		if (i > -1)
			return url.substring(0, i);
		else
			return url;
	}

	
	/**
	 * Returns the arguments portion of a URL.  Defined as everything on the URL
	 * after the first '?' and inclusive of this '?', up until an optional '#'.
	 * If no '#' is found, everything after (and inclusive of) the '?' is taken
	 * as the query string.  If no '?' is found this method returns null.
	 */
	public static String getArgs(String url)
	{
		int idx = url.indexOf('?');

		if (idx >= 0)
		{
			String args = url.substring(idx);
			idx = args.indexOf('#');

			if (idx >= 0)
			{
				args = args.substring(0, idx);
				
				if (args.length() == 0)
				{
					args = null;
				}
			}

			return args;
		}

		return null;
	}

	
	/**
	 * Return true if url is found to match anything in set.
	 */
	public static boolean matchesWildCard(String url, Iterator<?> it, boolean ignoreCase)
	{
		// first normalize the path info of the sample request
		// to remove trailing slashes
		String normalizedUrl;
		// A lone "/" is kept, so the root does not become empty.
		if (url.length() > 1 && url.endsWith("/")) //$NON-NLS-1$
		{
			normalizedUrl = url.substring(0, url.length() - 1);
		}
		else
		{
			normalizedUrl = url;
		}

		String path;
		while (it.hasNext())
		{
			path = normalizedUrl;

			// Entries are compared by their toString form; the iterator is consumed.
			String authPath = it.next().toString();

			// normalize the authPath
			// to remove trailing slashes
			if (authPath.length() > 1 && authPath.endsWith("/")) //$NON-NLS-1$
			{
				authPath = authPath.substring(0, authPath.length() - 1);
			}

			// if it ends with /* add a trailing slash to the path
			if (authPath.endsWith("/*")) //$NON-NLS-1$
				path += "/"; //$NON-NLS-1$

			if (StringUtil.equalsWithWildCard(path, authPath, ignoreCase))
				return true;
		}
		return false;
	}

	/**
	 * Can throw all kinds of exceptions when using new Constructor but we don't want to
	 * throw that when getting content-type information.
	 */
	public static String getContentType(String header)
	{
		try {
			// note HTTP server isn't relevant here 
			// because connection will not be opened.
			URLConnection connection = new OpenedURLConnection(new URL(NO_SUCH_URL), null, header); //$NON-NLS-1$
			return URLConnectionHandle.create(connection).getContentType();
		} catch (IOException e) {
		}
		return null;

	}

	/**
	 * Content-Encoding is tried first. With validate set, checkEncoding drops compression tokens
	 * such as "gzip" and unsupported names, so the charset parameter of Content-Type is consulted
	 * instead. The second check applies the same rule to that result. May return null; callers
	 * supply the fallback.
	 */
	public static String getContentEncoding(URLConnection connection, boolean validate)
	{
		if (connection == null)
			return null;

		String encoding = connection.getContentEncoding();

		if (validate)
		{
			encoding = checkEncoding(encoding);
		}

		// if you can't find it as part of the content-encoding
		// attempt to find it as a charset parameter from the
		// content-type
		if (encoding == null)
		{
			encoding = getEncodingFromContentType(connection.getContentType());
		}

		if (validate)
		{
			encoding = checkEncoding(encoding);
		}
		return encoding;
	}

	public static String getEncoding(Reader reader)
	{
		if (reader instanceof EncodedReader)
			return ((EncodedReader) reader).getEncoding();
		else if (reader instanceof InputStreamReader)
			return ((InputStreamReader) reader).getEncoding();
		else
			return null;
	}

	/**
	 * Create a URL specifying a context (base) and relative path.
	 */
	
	public static URL newURL(URL context, String spec) throws MalformedURLException
	{
		// on Windows, file URLs with drive letter paths are resolved
		// against the context file directly
		if (FileUtil.usingWindows() && StringUtil.equals(context.getProtocol(), FILE_PROTOCOL))
		{
			// The spec is tried as an absolute URL first; only when that fails is it resolved by
			// hand against the context file.
			try
			{
				return new URL(spec);
			}
			catch (MalformedURLException me)
			{
				// try to do the file URL ourselves
				File file = FileUtil.getFile(context);
				if (file == null)
					throw me;

				// Checked before charAt(0) below; an empty spec refers to the context itself.
				if (spec.length() == 0)
					return context;

				// if the spec starts with a slash, then we know it goes from the
				// root directory (relative to the drive)... otherwise, it is
				// relative to the parent dir.
				spec = spec.replace('/', File.separatorChar);
				// A root-relative spec keeps only the drive or UNC host of the context: with
				// context "C:\dir\a.xml", "/x/b.xml" gives "C:\x\b.xml". A spec starting with two
				// separators skips this block and falls through to the parent-directory line at
				// the end.
				if (spec.charAt(0) == File.separatorChar)
				{
					if (spec.length() <= 1 || spec.charAt(1) != File.separatorChar) {
						// not a UNC path... so normal behavior is okay
						String canonicalPath = FileUtil.attemptCanonicalPath(file);
						int separatorIndex;
						// For a UNC path the search starts after the leading pair, so
						// "\\server\share\a.xml" with "/x/b.xml" gives "\\server\x\b.xml".
						if (canonicalPath.startsWith("\\\\")) //$NON-NLS-1$
							separatorIndex = canonicalPath.indexOf(File.separatorChar, 2);
						else
							separatorIndex = canonicalPath.indexOf(File.separatorChar);
						if (separatorIndex < 0)
							canonicalPath += spec;
						else
							canonicalPath = canonicalPath.substring(0, separatorIndex) + spec;
						return new File(canonicalPath).toURL();
					}
				}
				else if (spec.charAt(0) == '#')
				{
					// relative ref
					return new File(file.getParent(), file.getName() + spec).toURL();
				}
				// Any other spec is relative to the directory holding the context file.
				return new File(file.getParent(), spec).toURL();
			}
		}
		else
		{
			return new URL(context, spec);
		}
	}

	public static String toString(URL url)
	{
		if (url == null)
			return null;
		String retval = url.toString();
		if (url.getProtocol().equalsIgnoreCase(FILE_PROTOCOL))
		{
			// build file URLs from their parts so that the
			// authority, file and ref are all kept
			String auth = url.getAuthority();
			if (auth == null)
				auth = ""; //$NON-NLS-1$
			retval = FILE_URL_PREFIX + auth + url.getFile();
			String ref = url.getRef();
			if (ref != null)
				retval = retval + "#" + ref;
		}

		return retval;
	}

	/**
	 * Only the first 20 header fields are read. An entry without a key is written bare, and every
	 * line ends with CRLF.
	 */
	public static String getHeader(URLConnectionHandle handle)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 20; i++)
		{
			String headerValue = handle.getHeaderField(i);
			String headerKey = handle.getHeaderFieldKey(i);
			if (headerKey == null)
			{
				if (headerValue != null) sb.append(headerValue + "\r\n"); //$NON-NLS-1$
			}
			else
			{
				if (headerValue != null)
					sb.append(headerKey + ": " + headerValue + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
				else
					sb.append(headerKey + "\r\n"); //$NON-NLS-1$
			}
		}
		return sb.toString();
	}

	/**
	 * Text after "charset=" (matched ignoring case) is cut at the next ';', and surrounding double
	 * quotes are stripped. E.g. "text/xml; charset=\"ISO-8859-1\"; x=y" gives ISO-8859-1. Null
	 * when there is no charset parameter.
	 */
	public static String getEncodingFromContentType(String contentType)
	{
		String encoding = null;
		if (contentType != null)
		{
			int idx = StringUtil.indexOfIgnoreCase(contentType, CHARSET_PARAM);
			if (idx > -1)
			{
				encoding = contentType.substring(idx + CHARSET_PARAM.length());
				if (encoding != null)
				{
					int semiColon = encoding.indexOf(";"); //$NON-NLS-1$
					if (semiColon != -1)
						encoding = encoding.substring(0, semiColon);
					
					while (encoding.endsWith("\"")) { //$NON-NLS-1$
						encoding = encoding.substring(0, encoding.length() - 1);
					}
					
					while (encoding.startsWith("\"")) { //$NON-NLS-1$
						encoding = encoding.substring(1, encoding.length());
					}
				}
			}
		}
		return encoding;
	}

	/**
	 * Both null are equal and one null is not; otherwise the ASCII forms are compared.
	 */
	public static boolean equalsAsciiEncoded(String url1, String url2, boolean ignoreCase)
	{
		boolean areEqual = (url1 == null && url2 == null);

		if (url1 != null && url2 != null)
		{
			String ascii1 = URLUtil.toAsciiUrl(url1);
			String ascii2 = URLUtil.toAsciiUrl(url2);
			areEqual = ignoreCase ? StringUtil.equalsIgnoreCase(ascii1, ascii2) : Util.equals(ascii1, ascii2);
		}

		return areEqual;
	}

	public static String toAsciiUrl(String url)
	{
		String asciiUrl = url;
		if (url != null)
		{
			try
			{
				URI uri = new URI(url);
				asciiUrl = uri.toASCIIString();
			}
			catch (URISyntaxException e)
			{
				AppLogger.firewall("Invalid URL: " + e.toString()); //$NON-NLS-1$
			}
		}
		return asciiUrl;
	}

	public static boolean hostEndsWith(String host, String end)
	{
		if (end == null)
			return false;

		if (end.length() > host.length())
			return false;

		return host.substring(host.length() - end.length()).equalsIgnoreCase(end);
	}

	public static int getPort(URL url)
	{
		if (url == null)
			return -1;
		
		int port = url.getPort();
		
		if (port != -1)
		{
			return port;
		}
		
		return url.getDefaultPort();
	}
    
    /**
     * Compares through URI, which is textual, unlike URL.equals, which may resolve host names. Two
     * nulls are equal; one null is not. If either string is not a valid URI, the plain strings are
     * compared.
     */
    public static boolean equals(URL url1, URL url2)
    {
		boolean ret = false;
		if (url1 != null && url2 != null)
		{	
	        String url1Str = url1.toString();
	        String url2Str = url2.toString();
	       	try
			{
	            URI uri1 = new URI(url1Str);
	            URI uri2 = new URI(url2Str);
				ret = uri1.equals(uri2);
			}
			catch (URISyntaxException e)
			{
				AppLogger.logException(e);
				ret = url1Str.equals(url2Str);
			}
		} 
		else if (url1 == null && url2 == null) 
		{
			ret = true;
		}
		return ret;
    }
    
    /**
     * Kept in line with equals: the URI hash, or the string hash when the text is not a valid URI.
     * url must not be null.
     */
    public static int hashCode(URL url)
    {
        int hc = -1;
        String urlStr = url.toString();
        try
		{
            URI uri = new URI(urlStr);
                hc = uri.hashCode();
        }
		catch (URISyntaxException e)
		{
			AppLogger.logException(e);
				hc = urlStr.hashCode();
        }        
        return hc;
    }

}
