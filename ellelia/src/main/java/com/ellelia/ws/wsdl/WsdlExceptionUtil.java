package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;
import com.ellelia.util.WrappedIOException;
import com.ellelia.ws.WSConstants;

import java.net.UnknownHostException;

import javax.wsdl.WSDLException;

/**
 * Static methods that attempt to transform a cryptic WSDLException's error
 * message into WsdlError that contains a much more user-friendly error message
 * intended to guide a user through solving the loading of a bad WSDL/XSD.
 * 
 */
public class WsdlExceptionUtil {
	private static final String STR_MAKE_SURE_THAT = WSConstants
			.get("make.sure.that");
	private static final String STR_WSI_BASIC_PROFILE_1_1_4_5_3 = WSConstants
			.get("ws.i.basic.profile.1.1.4.5.3");
	private static final String STR_MAKE_SURE_THAT_RESOURCE = WSConstants
			.get("make.sure.that.resource");
	private static final String STR_CHECK_THE_SERVER = WSConstants
			.get("check.the.server");

	private static final String NL_UNKNOWN_HOST = "Unknown Host: ";

	private static final String NL_CONNECTION_REFUSED = "Connection refused";

	private static final String NL_FILE_NOT_FOUND = "This file was not found";

	private static final String NL_UNABLE_TO_RESOLVE = "Unable to resolve imported document at '";

	private static final String NL_UNABLE_TO_RESOLVE_2 = "Unable to resolve document at ";

	/**
	 * Static accessible message to let the world know that a resource error
	 * occurred because no content-type was specified.
	 */
	static final String NL_NO_CONTENT_TYPE_SPECIFIED = "No Content-Type was specified.";

	/**
	 * Substring of an error message that for which I want to catch so I can
	 * construct a more appropriate WsdlError for the user to remove this
	 * noncompliant behavior. The error message is in a wrapped exception that
	 * starts with NL_UNABLE_TO_RESOLVE, but at some point within this message,
	 * we find the String here.
	 */
	private static final String NL_NO_CONTENT_TYPE = ": no content-type";

	private static final String NL_SERVER_RETURNED_HTTP_RESPONSE_CODE_400 = ": Server returned HTTP response code: 400";

	/**
	 * If a definition contains two duplicate operations by name, then this is
	 * the fault that occurs.
	 */
	private static final String NL_DUPLICATE_OPERATION = "Duplicate operation with name";

	private static final String NL_PROBLEM_PARSING = "Problem parsing";

	private static final String NL_XSD_QNAME_LIST = ": XSD_QNAME_LIST";

	private static final String NL_CONTENT_IS_NOT_ALLOWED = ".: org.xml.sax.SAXParseException: Content is not allowed in prolog.";

	/**
	 * Turns a wrapped exception into a meaningful error.
	 * 
	 * @param exception
	 *            the wrapper exception most likely of type WSDLException.
	 * @return a WsdlError with a much more meaningful message.
	 */
	public static WsdlError unwrapWrappedException(Exception exception) {

		return unwrapWrappedException(exception, "");
	}

	/**
	 * Turns a wrapped exception into a meaningful error.
	 * 
	 * @param exception
	 *            the wrapper exception most likely of type WSDLException.
	 * @param url
	 *            the url associated to the wsdl definition
	 * @return a WsdlError with a much more meaningful message.
	 */
	public static WsdlError unwrapWrappedException(Exception exception,
			String url) {
		// A null url becomes "" so callers never see a null url. Note that indexOf("") is 0, so an
		// empty url matches any message in getNoContentTypeError.
		url = url == null ? "" : url;

		WsdlError ret = null;
		// Only a WrappedIOException is unwrapped. Any other exception, including a bare
		// WSDLException, falls through and is reported with its raw message.
		if (exception instanceof WrappedIOException) {

			Throwable thrown = ((WrappedIOException) exception).getCause();
			ret = handleException(thrown, url);
		}

		// msg does not meet a know condition show it as is...
		if (ret == null && exception != null) {

			ret = new WsdlError(url, exception.getMessage());
		}

		return ret;
	}

	/**
	 * Attempt to create a meaningful WsdlError from a throwable object.
	 * 
	 * @param thrown
	 *            the object used to construct a WsdlError
	 * @param url
	 *            the url associated to the WSDLException
	 * @return user-friendly warning/error
	 */
	public static WsdlError handleException(Throwable thrown, String url) {
		url = url == null ? "" : url;
		WsdlError ret = null;

		// Any throwable that is not a WSDLException gives null, which unwrapWrappedException
		// treats as "show the message as is".
		if (thrown instanceof WSDLException) {

			ret = WsdlExceptionUtil.handleWSDLException((WSDLException) thrown,
					url);
		}

		return ret;
	}

	/**
	 * Attempt to create a meaningful WsdlError from a throwable object.
	 * 
	 * @param thrown
	 *            the object used to construct a WsdlError
	 * @param url
	 *            the url associated to the WSDLException
	 * @return user-friendly warning/error
	 */
	private static WsdlError handleWSDLException(WSDLException thrown, String url) {
		WsdlError wsdlError = null;
		String location = thrown.getLocation();
		String msg = thrown.getMessage();
		Throwable targetException = thrown.getTargetException();
		StringBuffer sb = new StringBuffer();
		// The location prefix goes into sb first, so every branch that appends to sb starts with
		// it. The XSD_QNAME_LIST branch in getUnableResolveError ignores sb and drops the prefix.
		if (location != null && location.trim().length() > 0) {
			sb.append(WSConstants.get("problem.with.compound",
					new Object[] { location }));
			sb.append(" ");
		}

		// There are a number of WSDL/XSD problems that I am interested in
		// figuring out when they occur in the string message. For each case, I
		// have a symbol to search for in order to make some more changes
		// according to individual cases.
		int connectionRefusedIndex = msg.indexOf(NL_CONNECTION_REFUSED);

		int noContentTypeIndex = msg.indexOf(NL_NO_CONTENT_TYPE);

		int fileNotFoundIndex = msg.indexOf(NL_FILE_NOT_FOUND);

		int duplicateOperationIndex = msg.indexOf(NL_DUPLICATE_OPERATION);

		int problemParsingIndex = msg.indexOf(NL_PROBLEM_PARSING);

		int unableResolveIndex = msg.indexOf(NL_UNABLE_TO_RESOLVE);

		// First match wins, so order matters. The cause type is tested before any text. A
		// no-content-type message also contains NL_UNABLE_TO_RESOLVE, so that check must stay
		// ahead of the unable-resolve branch.
		if (targetException instanceof UnknownHostException) {
			wsdlError = getUnknownHostError(url, targetException, sb);
		} else if (connectionRefusedIndex != -1) {
			wsdlError = getConnectionRefusedError(url, sb);
		} else if (noContentTypeIndex != -1) {
			wsdlError = getNoContentTypeError(url, msg, sb, noContentTypeIndex);
		} else if (fileNotFoundIndex != -1) {
			wsdlError = getFileNotFoundError(url, msg, sb, fileNotFoundIndex);
		} else if (duplicateOperationIndex != -1) {
			wsdlError = getDuplicateOperationError(url, msg, sb,
					duplicateOperationIndex);
		} else if (problemParsingIndex != -1) {
			wsdlError = getProblemParsingError(url, msg, sb, problemParsingIndex);
		} else if (unableResolveIndex != -1) {
			wsdlError = getUnableResolveError(url, msg, sb, unableResolveIndex);
		} else {
			// Unrecognised messages are logged and shown unchanged after the location prefix.
			AppLogger.firewall("Need to implement! msg = " + msg);
			sb.append(msg);
			wsdlError = new WsdlError(url, sb.toString());
		}

		return wsdlError;
	}

	private static WsdlError getUnableResolveError(String url, String msg,
			StringBuffer sb, int unableResolveIndex) {
		WsdlError ret = null;

		// Everything before the "Unable to resolve imported document at '" marker is dropped.
		msg = msg.substring(unableResolveIndex);

		// Text from ": XSD_QNAME_LIST" onward is cut. The result is reported as a bad import with
		// the Basic Profile reference instead of the plain message.
		int xsdIndex = msg.indexOf(NL_XSD_QNAME_LIST);
		if (xsdIndex != -1) {
			msg = msg.substring(0, xsdIndex);
			ret = new WsdlError(url, msg + "  "
					+ WsdlWrapper.STR_BAD_WSDL_IMPORT, -1,
					WsdlWrapper.STR_BASIC_PROFILE_4_2_2);

		} else {

			sb.append(msg);
			ret = new WsdlError(url, sb.toString());
		}

		return ret;
	}

	private static WsdlError getProblemParsingError(String url, String msg,
			StringBuffer sb, int problemParsingIndex) {

		msg = msg.substring(problemParsingIndex);

		// If we have NL_CONTENT_IS_NOT_ALLOWED at the end, get rid of it
		if (msg.endsWith(NL_CONTENT_IS_NOT_ALLOWED)) {
			msg = msg.substring(0, msg.length()
					- NL_CONTENT_IS_NOT_ALLOWED.length());
		}

		sb.append(msg);
		return new WsdlError(url, sb.toString(), STR_MAKE_SURE_THAT_RESOURCE,
				WsdlError.getCannotBeParsed());
	}

	private static WsdlError getDuplicateOperationError(String url, String msg,
			StringBuffer sb, int duplicateOperationIndex) {

		msg = msg.substring(duplicateOperationIndex);

		sb.append(msg);
		return new WsdlError(url, sb.toString(), STR_WSI_BASIC_PROFILE_1_1_4_5_3,
				WsdlError.getCannotBeParsed());
	}

	private static WsdlError getFileNotFoundError(String url, String msg,
			StringBuffer sb, int fileNotFoundIndex) {
		// The message is kept from the marker to the end, and the guidance text is appended after
		// ". ".
		sb.append(msg.substring(fileNotFoundIndex, msg.length()));
		sb.append(". ");
		sb.append(STR_MAKE_SURE_THAT);
		return new WsdlError(url, sb.toString(), null,
				WsdlError.getNonWsdlDocument());
	}

	/**
	 * @return true if exception error message reflects no Content-Type was
	 *         specified, false otherwise
	 */
	protected static boolean isNoContentTypeError(WSDLException exception) {
		String msg = exception.getMessage();
		int noContentTypeIndex = msg.indexOf(NL_NO_CONTENT_TYPE);
		if (noContentTypeIndex != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return true if exception error message reflects a 400 (Bad Request) 
	 * 				error was specified, false otherwise
	 */
	protected static boolean isBadRequestError(WSDLException exception) {
		String msg = exception.getMessage();
		int responseCode400Index = msg.indexOf(NL_SERVER_RETURNED_HTTP_RESPONSE_CODE_400);
		if (responseCode400Index != -1) {
			return true;
		} else {
			return false;
		}
	}

	private static WsdlError getNoContentTypeError(String url, String msg,
			StringBuffer sb, int noContentTypeIndex) {
		// find out what the URL of the resource is that
		// is lacking an appropriate content-type value
		int index = msg.indexOf(NL_UNABLE_TO_RESOLVE);

		// Sanity check
		if (index != -1 && index < noContentTypeIndex) {

			msg = msg.substring(index, noContentTypeIndex).trim();

			// If we can replace the resource type with one that is more
			// suitable to what has occurred, then do that:
			// "Unable to resolve imported document at '<url>'." becomes
			// "Unable to resolve document at <url>"
			if (msg.indexOf(url) != -1
					&& msg.length() > NL_UNABLE_TO_RESOLVE.length()) {

				String subString = msg.substring(NL_UNABLE_TO_RESOLVE.length());

				// The length check keeps a bare "'." from becoming an empty url.
				if (subString.endsWith("'.") && subString.length() > 2) {
					subString = subString.substring(0, subString.length() - 2);
				}

				msg = NL_UNABLE_TO_RESOLVE_2 + subString;
			}

		} else {

			// Without the resolve prefix, only the text before ": no content-type" is kept.
			msg = msg.substring(0, noContentTypeIndex).trim();
			AppLogger.firewall("Unexpected behavior");
		}

		sb.append(msg);
		sb.append(". ");
		sb.append(NL_NO_CONTENT_TYPE_SPECIFIED);
		String details = STR_MAKE_SURE_THAT + "\n" + STR_CHECK_THE_SERVER;
		return new WsdlError(url, sb.toString(), details,
				WsdlError.getNonWsdlDocument());
	}

	private static WsdlError getConnectionRefusedError(String url,
			StringBuffer sb) {
		sb.append(NL_CONNECTION_REFUSED);
		sb.append(".");
		return new WsdlError(url, sb.toString(), null,
				WsdlError.getNonWsdlDocument());
	}

	private static WsdlError getUnknownHostError(String url,
			Throwable targetException, StringBuffer sb) {
		sb.append(NL_UNKNOWN_HOST);
		sb.append(targetException.getMessage());
		return new WsdlError(url, sb.toString(), null,
				WsdlError.getNonWsdlDocument());
	}

}
