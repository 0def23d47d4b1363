package com.ellelia.ws.wsdl;

/**
 * A WSDL problem with its location, message, optional detail, type code and line number.
 */
public class WsdlError {

	private static final String SEPARATOR = ": ";

	/**
	 * Only CANNOT_BE_PARSED and NON_WSDL_DOCUMENT are reachable from outside, through the static
	 * getters, for the constructors that take a type.
	 */
	private static final int UNSPECIFIED = 0;
	private static final int NON_WSDL_DOCUMENT = 1;
	private static final int CANNOT_BE_PARSED = 2;

	private String location;
	private String errorMessage;
	private String detail;
	private String context;
	private int type = UNSPECIFIED;
	/**
	 * -1 means no known line; the two-argument constructor and the four-argument one with a type
	 * keep it.
	 */
	private int line = -1;
	
	public WsdlError(String location, String errorMessage) {
		this(location, errorMessage, null, UNSPECIFIED);
	}
	
	/**
	 * Line number comes before detail here, but last in the five-argument constructor.
	 */
	public WsdlError(String location, String errorMessage, int lineNumber,
			String detail) {
		this(location, errorMessage, detail, UNSPECIFIED, lineNumber);
	}

	public WsdlError(String location, String errorMessage, int lineNumber) {
		this(location, errorMessage, null, UNSPECIFIED, lineNumber);
	}
	
	public WsdlError(String location, String errorMessage, String detail, int type) {
		this(location, errorMessage, detail, type, -1);
	}
		
	public WsdlError(String location, String errorMessage, String detail, int type, int lineNumber) {
		this.location = location;
		this.errorMessage = errorMessage;
		this.detail = detail;
		this.type = type;
		this.line = lineNumber;
	}

	public String getMessage() {
		return errorMessage;
	}

	public String getLocation() {
		return location;
	}
	
	public String getDetail() {
		return detail;
	}

	public int getLineNumber() {
		return line;
	}
	
	/**
	 * Location and message only; detail, line and context are left out, and a null location prints
	 * as "null".
	 */
	public String getCompleteDescription() {
		StringBuffer sb = new StringBuffer();
		sb.append(location);
		sb.append(SEPARATOR);
		sb.append(errorMessage);
		return sb.toString();
	}

	/**
	 * Gets the error type used when a WSDL document cannot be parsed as XML
	 * document by known parsers.
	 * @return Error type for documents that cannot be parsed.
	 */
	public static int getCannotBeParsed() {
		return CANNOT_BE_PARSED;
	}

	/**
	 * Gets flag specifying if WSDL document cannot be parsed as XML document
	 * by known parsers.
	 * @return True, if WSDL document cannot be parsed.
	 */
	public boolean isCannotBeParsed() {
		if (type==CANNOT_BE_PARSED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the error type used when a given document is not a WSDL document.
	 * @return Error type for non WSDL documents.
	 */
	public static int getNonWsdlDocument() {
		return NON_WSDL_DOCUMENT;
	}

	/**
	 * Gets flag specifying if a given document is at least an XML document
	 * (i.e. it can be parsed by parsers).
	 * @return True, if a given document is "non-wsdl" XML document.
	 */
	public boolean isNonWsdlDocument() {
		if (type==NON_WSDL_DOCUMENT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * No constructor sets the context; it stays null until setContext is called.
	 */
	public String getContext() {
		return context;
	}
	
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Just the message, without the location.
	 */
	public String toString() {
		return getMessage();
	}

}
