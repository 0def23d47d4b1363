package com.ellelia.net;

import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.WrappedIOException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * A connection handle that is consistent with the {@code URLConnection}
 * mechanism of communicating HTTP and HTTPS data with remote
 * servers.
 */
public class URLConnectionHandle
  implements URLHandle
{
	/**
	 * If this parameter is set to true, then the contents of this handle will
	 * be parsed for MIME data, if it is detected.
	 * <p>
	 * This option is disabled by default.
	 */
	public static boolean parseMultipartStreams = false;
	
	private URLConnection conn;
	
	private static final String NL_CONTENT_ENCODING = "Content-Encoding"; //$NON-NLS-1$
	private static final String NL_CONTENT_LENGTH = "Content-Length";//$NON-NLS-1$
	private static final String NL_CONTENT_TYPE = "Content-Type";//$NON-NLS-1$
	private static final String NL_MULTIPART_MIXED = "multipart/mixed"; //$NON-NLS-1$
	private static final String NL_TEXT_HTML = "text/html"; //$NON-NLS-1$
	private static final String NL_UNSUPPORTED = "Unsupported operation"; //$NON-NLS-1$
	private static final String NL_GZIP = "gzip"; //$NON-NLS-1$
	private static final String NL_DEFLATE = "deflate"; //$NON-NLS-1$

	/**
	 * Multipart data for this handle's URL connection.
	 */
	MimeMultipart multipartData;
	/**
	 * The decoded body, cached on first read so it can be served more than once even though the
	 * connection's stream can be read only once.
	 */
	byte[] pageSource;

	/**
	 * Creates a new URL connection handle backed by the specified URL connection.
	 * 
	 * @param c the URL connection used to communicate with servers
	 */
	protected URLConnectionHandle(URLConnection c)
	{
		// Hide the constructor of this class.
		conn = c;
	}

	/**
	 * Returns the input stream of the source resource for this URL.  The content
	 * is decompressed if the "Content-Encoding" is gzip or deflate.
	 */
	public InputStream getInputStream()
		throws IOException
	{
		// A failed read propagates with pageSource still null, so the next call tries again.
		if (pageSource == null)
		{
		InputStream curInputStream = null;
		try
		{
			// With multipart parsing on, the body is the first MIME part, or the raw stream when
			// there are no parts.
			curInputStream = parseMultipartStreams 
					? getMultipartInputStream() 
					: conn.getInputStream();
			
			String encoding = getContentEncodingFromConnection(false);
			if (encoding != null && encoding.equalsIgnoreCase(NL_GZIP))
			{
				curInputStream = new GZIPInputStream(curInputStream);
			}
			else if (encoding != null && encoding.equalsIgnoreCase(NL_DEFLATE))
			{
				// The default Inflater expects zlib-wrapped deflate data, as HTTP sends it.
				curInputStream = new InflaterInputStream(curInputStream, new Inflater());
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileUtil.copy(curInputStream, baos);
			pageSource = baos.toByteArray();
		}
		finally
		{
			if (curInputStream != null)
			{
				// Closing the wrapping stream also closes the connection stream beneath it.
				curInputStream.close();
			}
		}
		}
		
		// Each call gets its own stream over the shared cached bytes.
		return new ByteArrayInputStream(pageSource);
	}
	
	
	/**
	 * Gets the "Last-Modified" header.  Returns 0 if not available.  The result is
	 * the number of  milliseconds since January 1, 1970 GMT.
	 */
	public long getLastModified()
	{
		return conn.getLastModified();
	}


	/**
	 * Returns the the length of the content provided by this connection. Returns -1
	 * if not known.
	 */
	public int getContentLength()
	{
		if (parseMultipartStreams)
		{
			try
			{
				// Part headers apply only to responses below 300; errors, redirects and a failed
				// code lookup fall back to the connection's values.
				if (getResponseCode() < 300)
				{
					return getMultipartContentLength();
				}
			}
			catch (IOException ioe)
			{
				// assume we want to carry on
			}
		}

		return conn.getContentLength();
	}
	
	/**
	 * Disconnects this connection.
	 */
	public void disconnect()
	{
		if (conn instanceof HttpURLConnection)
		{
			((HttpURLConnection)conn).disconnect();
		}
	}
	
	/**
 	 * Returns the header key at the given field index. 
	 * Returns null if the index value has no key.
	 */
	//FIXME - handle multipart?
	public String getHeaderFieldKey(int index)
	{
		return conn.getHeaderFieldKey(index);
	}

	/**
	 * Returns the Nth header field value, where N is defined by the index.  If the index
	 * is out of range, the method returns null.
	 */
	public String getHeaderField(int index)
	{
		return conn.getHeaderField(index);
	}

	/**
	 * Returns the HTTP header for this connection.
	 */
	public String getHeaderField(String key)
	{
		if (parseMultipartStreams)
		{
			try
			{
				if (getResponseCode() < 300)
				{
					return getMultipartHeaderField(key);
				}
			}
			catch (IOException ioe)
			{
				// assume we want to carry on
			}
		}

		return conn.getHeaderField(key);
	}

	/**
	 * Gets a map containing all header fields in this connection.
	 * <p>
	 * This map uses the HTTP header field name as the key and returns a List
	 * of fields as the value for each key.
	 */
	public Map getHeaderFields()
	{
		// TODO - multipart?
		return conn.getHeaderFields();
	}
	
	/** 
	 * Gets the HTTP response code for this connection, if available.
	 * Returns -1 if this is not an HTTP connection.
	 */
	public int getResponseCode() 
		throws IOException
	{
		if (conn instanceof HttpURLConnection)
		{
			return HttpUtil.getResponseCode(null, (HttpURLConnection)conn);
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Returns the character encoding used by the content of this connection,
	 * or null if not available.  If no encoding is declared in the headers,
	 * it is detected from HTML content.
	 */
	public String getContentEncoding()
		throws IOException
	{
		String encoding = getContentEncodingFromConnection(true);

		// The header value is tried first; only text/html bodies are parsed for a declared
		// charset.
		if (encoding == null)
		{
			// if still null (not found in the header) then try to detect from content
			String contentType = getContentType();
			boolean parseForEncoding = 
				StringUtil.startsWith(contentType, NL_TEXT_HTML);
			
			if (parseForEncoding)
			{
			    // Reading through getInputStream fills the cache, so a later getInputStream does
			    // not read the connection again.
			    byte[] pageSource = FileUtil.getBytes(getInputStream());

			    encoding = EncodingUtil.getEncoding(pageSource, parseForEncoding);
			}			
		}		
		
		return encoding;
	}
	
	private String getContentEncodingFromConnection(boolean validate)
	{
		String encoding = null;
		
		if (parseMultipartStreams)
		{
			try
			{
				if (getResponseCode() < 300)
				{
					encoding = getMultipartContentEncoding(validate);
				}
				else
				{
					encoding = URLUtil.getContentEncoding(conn, validate);
				}
			}
			catch (IOException ioe)
			{
				AppLogger.logException(ioe);
			}
		}
		else
		{
			encoding =  URLUtil.getContentEncoding(conn, validate);
		}
		
		return encoding;
	}
	
	/**
	 * Returns the content-type for this connection, such as "text/html".
	 * Returns null if no content-type is available.
	 */
	public String getContentType()
		throws IOException
	{
		if (parseMultipartStreams && getResponseCode() < 300)
		{
			return getMultipartContentType();
		}
		
		return HttpUtil.getHeaderField(conn, NL_CONTENT_TYPE);
	}
	
	/**
	* Returns the underlying URL that this URLHandle represents.
	*/
	public URL getURL()
	{
		return URLUtil.getURLFromConnectionHandle(this);
	}
	
	/**
	 * Returns the URL connection used to create this URLConnectionHandle.
	 */
	public URLConnection getConnection()
	{
		return conn;
	}
	
	/**
	 * Creates a new URLConnectionHandle instance for the URLConnection
	 * specified.
	 * 
	 * @param c the URL connection
	 * @return the connection handle
	 * @throws IOException if an I/O failure occurs
	 */
	public static URLConnectionHandle create(URLConnection c)
		throws IOException
	{
		return new URLConnectionHandle(c);
	}
	
	/**
	 * Returns the value of the request property for the specified key.
	 */
	public String getRequestProperty(String key)
	{
		return conn.getRequestProperty(key);
	}

	/**
	 * Sets a value for the specified request property for this URL.
	 */
	public void setRequestProperty(String key, String value)
	{
		conn.setRequestProperty(key, value);
	}
	
	/**
	 * Returns the request method for this handle, or null if this is not an
	 * HTTP connection.
	 */
	public String getRequestMethod()
	{
		if (conn instanceof HttpURLConnection)
		{
			return ((HttpURLConnection)conn).getRequestMethod();
		}
		
		return null;
	}
	
	/**
	 * Set the request method for this handle.
	 * 
	 * @param method request method to submit.
	 * @throws ProtocolException if the method cannot be set
	 */
	public void setRequestMethod(String method)
		throws ProtocolException
	{
		if (conn instanceof HttpURLConnection)
		{
			((HttpURLConnection)conn).setRequestMethod(method);
		}
	}
	
	/**
	 * Returns true if this handle is an HTTP connection.
	 */
	public boolean isHTTP()
	{
		return conn instanceof HttpURLConnection;
	}
	
	/** 
	 * Sets up user interaction for this handle.
	 */
	public void setAllowUserInteraction(boolean allowuserinteraction)
	{
		conn.setAllowUserInteraction(allowuserinteraction);
	}
	
	/**
	 * Sets up this handle to read data from a connection.
	 */
	public void setDoInput(boolean doinput)
	{
		conn.setDoInput(doinput);
	}
	
	/**
	 * Sets up this handle to send data to a connection.
	 */
	public void setDoOutput(boolean dooutput)
	{	
		conn.setDoOutput(dooutput);	
	}
	
	/**
	 * Returns an output stream to send data to this handle.
	 */
	public OutputStream getOutputStream()
		throws IOException
	{
		return conn.getOutputStream();	
	}
	
	/**
	 * Sets this handle to follow HTTP redirect or not.  Consumers must be aware that setting
	 * this to false may cause some pages that have moved to appear to be inaccessible.
	 */
	public void setInstanceFollowRedirects(boolean followRedirects)
	{
		if (conn instanceof HttpURLConnection)
		{
			((HttpURLConnection)conn).setInstanceFollowRedirects(followRedirects);
		}
	}
	
	//
	// MIME Multipart data parsing routines 
	// A response with the content type multipart/mixed is parsed into body
	// parts.  The first body part is treated as the response itself and the
	// second body part as extra binary data.
	// 
	
	private InputStream getMultipartInputStream()
		throws IOException
	{
		InputStream in = getMultipartInputStream(0);
		
		if (in != null)
		{
			return in;
		}
		else
		{
			return conn.getInputStream();
		}
	}
	
	private int getMultipartContentLength()
	{
		try
		{
			String length = getHeaderField(NL_CONTENT_LENGTH);
			if (length != null)
			{
				// With multipart parsing on, getHeaderField returns the first part's
				// Content-Length, so this is the part's size; a non-numeric value falls back to
				// the connection's length.
				return Integer.parseInt(length);
			}
		}
		catch (NumberFormatException nfe)
		{
			// could not parse value - be defensive
		}
		
		return conn.getContentLength();
	}

	private String getMultipartHeaderField(String key)
	{
		try
		{
			MimeBodyPart part = getBodyPart(0);
			if (part != null)
			{
				// A null delimiter returns only the first value when the part repeats the header.
				String header = part.getHeader(key, null);
				if (header != null)
				{
					return header;
				}
			}
		}
		catch (IOException ioe)
		{
			AppLogger.logException(ioe);
		}
		catch (MessagingException me)
		{
			AppLogger.logException(me);
		}
		
		// fall through and try default header
		return conn.getHeaderField(key);
	}

	private String getMultipartContentEncoding(boolean validate)
	{
		try
		{
			MimeBodyPart part = getBodyPart(0);
			if (part != null)
			{
				String encoding = part.getHeader(NL_CONTENT_ENCODING, null);
				if (encoding == null)
				{
					// A part with no Content-Encoding header takes its charset from its
					// Content-Type instead.
					encoding = URLUtil.getEncodingFromContentType(part.getContentType());
				}
				
				if (validate)
				{
					encoding = URLUtil.checkEncoding(encoding);
				}
				
				if (encoding != null)
				{
					return encoding;
				}
			}
			
			// fall through and try the global headers
			return URLUtil.getContentEncoding(conn, validate);
		}
		catch (IOException ioe)
		{
			AppLogger.logException(ioe);
		}
		catch (MessagingException me)
		{
			AppLogger.logException(me);
		}
		
		// Reached only after a logged failure; callers then see no encoding at all.
		return null;
	}

	private String getMultipartContentType()
		throws IOException
	{
		try
		{
			MimeBodyPart part = getBodyPart(0);
			if (part != null)
			{
				return part.getContentType();
			}
		}
		catch (MessagingException me)
		{
			throw new WrappedIOException(me);
		}
		
		// fall through and try default headers
		return HttpUtil.getHeaderField(conn, NL_CONTENT_TYPE);		
	}

	private MimeBodyPart getBodyPart(int index)
		throws IOException, MessagingException
	{
		// Parsed once and cached for every later part lookup; a non-multipart response leaves this
		// null, so only the header check is repeated.
		if (multipartData == null)
		{
			String type = HttpUtil.getHeaderField(conn, NL_CONTENT_TYPE);
			if (StringUtil.startsWithIgnoreCase(type, NL_MULTIPART_MIXED))
			{
				// if it starts with multipart/mixed, try to parse using MimeMultipart
				multipartData = new MimeMultipart(new DataSource()
				{
					public String getContentType()
					{
						return conn.getContentType();
					}
	
					public InputStream getInputStream()
						throws IOException
					{
						return conn.getInputStream();
					}
	
					public String getName()
					{
						return conn.getURL().toString();
					}
	
					public OutputStream getOutputStream()
						throws IOException
					{
						// The parser only reads from this source, so writing is refused.
						throw new IOException(NL_UNSUPPORTED);
					}
				}
				);
			}
		}	
		
		// An index past the last part yields null rather than an exception.
		if (multipartData != null && multipartData.getCount() > index)
		{
			return (MimeBodyPart)multipartData.getBodyPart(index);
		}

		return null;
	}
	
	private InputStream getMultipartInputStream(int index)
		throws IOException
	{
		try
		{
			MimeBodyPart part = getBodyPart(index);
			if (part == null)
			{
				return null;
			}
			else
			{
				return part.getInputStream();
			}
		}
		catch (MessagingException me)
		{
			// Mail parsing errors are wrapped so callers deal with a single IOException type.
			throw new WrappedIOException(me);
		}
	}
	
	/**
	 * The multipart content parser treats the first part of a multipart
	 * response as the response.  The second part is then treated as binary data.  This
	 * method will return this second part of the response as binary data, or
	 * null if it is not available.
	 */
	public byte[] getExtraBinaryData() throws IOException
	{
		if (parseMultipartStreams)
		{
			// Index 1 is the second part, the extra binary data; it is null when the response has
			// fewer parts.
			InputStream in = getMultipartInputStream(1);
			if (in != null)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int c = 0;
				while ((c = in.read()) != -1)
				{
					baos.write(c);
				}
				
				return baos.toByteArray();
			}
		}
		return null;
	}
	
	/**
	 * Optionally sets the connect timeout if such functionality is available
	 * in the java.net.URLConnection superclass.
	 * <p>
	 * This timeout is the maximum time, in milliseconds, that you wish to wait for
	 * a connection to be accepted.
	 */
	public void attemptSetConnectTimeout(int timeout)
	{
		attemptSetConnectTimeout(conn, timeout);
	}
	
	/**
	 * Optionally sets the read timeout if such functionality is available
	 * in the java.net.URLConnection superclass.
	 * <p>
	 * This timeout is the maximum time, in milliseconds, that you wish to wait for
	 * data to be made available from the stream reader.
	 */
	public void attemptSetReadTimeout(int timeout)
	{
		attemptSetReadTimeout(conn, timeout);
	}
	
	/**
	 * Optionally sets the connect timeout if such functionality is available
	 * in the java.net.URLConnection superclass.
	 * <p>
	 * This timeout is the maximum time, in milliseconds, that you wish to wait for
	 * a connection to be accepted.
	 * 
	 * @param conn the URL connection to set the timeout for
	 * @param timeout the connect timeout to set, in milliseconds
	 */
	public static void attemptSetConnectTimeout(URLConnection conn, int timeout)
	{
		try
		{
			// Looked up by reflection so this runs even where URLConnection lacks the method. Any
			// failure, including a rejected negative value, leaves the timeout unchanged.
			Method m = java.net.URLConnection.class.getDeclaredMethod("setConnectTimeout", new Class[]{int.class}); //$NON-NLS-1$
			m.invoke(conn, new Object[]{new Integer(timeout)});
	    }
	    // quietly ignore
	    catch (Exception e)
	    {
	    }
	}
	
	/**
	 * Optionally sets the read timeout if such functionality is available
	 * in the java.net.URLConnection superclass.
	 * <p>
	 * This timeout is the maximum time, in milliseconds, that you wish to wait for
	 * data to be made available from the stream reader.
	 * 
	 * @param conn the URL connection to set the timeout for
	 * @param timeout the read timeout to set, in milliseconds
	 */
	public static void attemptSetReadTimeout(URLConnection conn, int timeout)
	{
		try
		{
			// Same as the connect timeout: any failure is ignored and the read timeout stays as it
			// was.
			Method m = java.net.URLConnection.class.getDeclaredMethod("setReadTimeout", new Class[]{int.class}); //$NON-NLS-1$
			m.invoke(conn, new Object[]{new Integer(timeout)});
	    }
	    // quietly ignore
	    catch (Exception e)
	    {
	    }
	}
}
