/*
 * Turns Xerces schema-validation callbacks into WsdlError objects built by the owning WsdlWrapper
 * and passes each one to that wrapper's error handler at the same severity. A leading
 * "src-"/"sch-" code is stripped from every message. The message is tagged with the schema
 * document it came from when that differs from the WSDL's own URL. Non-fatal errors also get a
 * guidance detail, chosen by matching known phrases. The schema location is read from
 * WsdlWrapper.schemaURIBank at each callback, so it reflects whatever that holder contains at that
 * moment.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.ws.WSConstants;

import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;

public class WsdlSchemaErrorHandler implements XMLErrorHandler {
	/**
	 * Guidance texts are looked up through WSConstants once, at class load. Each one is the detail
	 * returned by getErrorDetail for a single message pattern.
	 */
	private static final String STR_ADD_SCHEMA_LOCATION = WSConstants
			.get("add.schema.location");
	private static final String STR_ADD_IMPORT_ELEMENT = WSConstants
			.get("add.import.element");
	private static final String STR_CHANGE_NAMESPACE = WSConstants
			.get("change.namespace");
	private static final String STR_XML_SCHEMA_4_1 = WSConstants
			.get("xml.schema.4.1");
	private static final String STR_XML_SCHEMA_3_4_2 = WSConstants
			.get("xml.schema.3.4.2");
	private static final String STR_THE_NAMESPACE_OF_ELEMENT = WSConstants
			.get("the.namespace.of.element");
	private static final String STR_XML_SCHEMA_3_15_2 = WSConstants
			.get("xml.schema.3.15.2");
	private static final String STR_XML_SCHEMA_3_8_6 = WSConstants
			.get("xml.schema.3.8.6");

	private WsdlWrapper wrapper;
	private WsdlErrorHandler wsdlErrorHandler;
	private String url;

	/**
	 * The error handler and URL are captured once, from the wrapper at construction. The URL is
	 * both the default context and the value each callback compares against.
	 */
	public WsdlSchemaErrorHandler(WsdlWrapper wrapper) {
		this.wrapper = wrapper;
		this.wsdlErrorHandler = wrapper.getErrorHandler();
		url = wrapper.getURL();
	}

	// implements XMLErrorHandler interface

	public void error(String domain, String key, XMLParseException exception) {
		String error = stripError(exception);

		// Makes every error read as an "Error:" message: "Cannot resolve x" becomes "Error: Cannot
		// resolve x", ": bad" becomes "Error: bad", and "Error: x" is left unchanged.
		if (!error.startsWith(NL_ERROR + ":")) {
			if (error.startsWith(":")) {
				error = NL_ERROR + error;
			} else {
				error = NL_ERROR + ": " + error;
			}
		}

		String context = getContext();

		// Context is only appended for a schema document other than the WSDL itself. Inside
		// error(), it is also skipped when the message already names that document, so the
		// location is not shown twice.
		if (!StringUtil.equals(url, context)) {
			if (error.indexOf(context) == -1) {
				error = addContext(error);
			}

		}

		// Only error() attaches a guidance detail. fatalError and warning use the two-argument
		// getWsdlError and add no "Error" prefix.
		String detail = getErrorDetail(error);
		WsdlError wsdlError = wrapper.getWsdlError(error, exception
				.getLineNumber(), detail);
		wsdlError.setContext(context);
		wsdlErrorHandler.error(wsdlError);
	}

	public void fatalError(String domain, String key, XMLParseException exception) {
		String error = stripError(exception);

		String context = getContext();

		// Unlike error(), fatalError and warning append the context whenever it differs from the
		// URL, even if the message already contains it.
		if (!StringUtil.equals(url, context)) {
			error = addContext(error);
		}

		WsdlError wsdlError = wrapper.getWsdlError(error, exception
				.getLineNumber());
		wsdlError.setContext(context);
		wsdlErrorHandler.fatalError(wsdlError);
	}

	public void warning(String domain, String key, XMLParseException exception) {
		String error = stripError(exception);

		String context = getContext();

		if (!StringUtil.equals(url, context)) {
			error = addContext(error);
		}

		WsdlError wsdlError = wrapper.getWsdlError(error, exception
				.getLineNumber());
		wsdlError.setContext(context);
		wsdlErrorHandler.warning(wsdlError);
	}

	private String stripError(XMLParseException exception) {
		String error = exception.getMessage();

		// Xerces codes such as "src-resolve: Cannot resolve the name 'x'" are cut after the first
		// colon, giving "Cannot resolve the name 'x'". When the colon is the last character, the
		// message is kept whole.
		if ((error != null) && ((error.indexOf("src-") == 0) || (error.indexOf("sch-") == 0))) {
			int index = error.indexOf(":");
			if ((index != -1) && ((index + 1) < error.length())) {
				error = error.substring(index + 1).trim();
			}
		}

		// A message-less exception becomes plain "Error", so later steps always work on a non-null
		// string.
		if (error == null) {
			error = NL_ERROR;
		}

		return error;
	}

	private String addContext(String error) {
		String ret = error;
		String context = getContext();

		if (context != null) {
			ret += " " + NL_CONTEXT + ": " + context;
		}

		return ret;
	}

	private String getContext() {
		// The holder's value is used when it is a String. Null falls back to the WSDL URL, and any
		// other object yields a null context.
		Object obj = WsdlWrapper.schemaURIBank.get();

		String context = null;
		if (obj instanceof String) {
			context = (String) obj;
		} else if (obj == null) {
			context = url;
		}

		return context;
	}

	/**
	 * Find details of the error message.
	 */
	private String getErrorDetail(String msg) {
		String detail = null;

	    // Each pattern is found by a case-sensitive substring search of the already prefixed
	    // message.
	    int errorResolvingIndex = msg.indexOf( NL_ERROR_RESOLVING_COMPONENT);
        
        int cannotResolveNameIndex = msg.indexOf( NL_CANNOT_RESOLVE_THE_NAME);
        
        int sameTargetNamespaceIndex = msg.indexOf( NL_SAME_TARGET_NAMESPACE);
        
        int tnsMustBeIdenticalIndex = msg.indexOf( NL_TNS_MUST_BE_IDENTICAL);
        
        int attributeCannotIndex = msg.indexOf( NL_ATTRIBUTE_BASE_CANNOT);
        
        int namespaceOfElement = msg.indexOf( NL_NAMESPACE_OF_ELEMENT);
        
        int invalidAttributeForTns = msg.indexOf( NL_INVALID_ATT_VALUE);
        
    	int failedReadSchemaIndex = msg.indexOf( NL_FAILED_TO_READ_SCHEMA);
        
    	int invalidMisplacedIndex = msg.indexOf( NL_INVALID_MISPLACED);

    	int cannotAppearIndex = msg.indexOf( NL_CANNOT_APPEAR_IN_ELEMENT);
        
    	int notValidIndex = msg.indexOf( NL_IS_NOT_A_VALID);
        
    	int notAllowedIndex = msg.indexOf( NL_IS_NOT_ALLOWED);
    	
    	int mustAppearElementIndex = msg.indexOf( NL_MUST_APPEAR_IN_ELEMENT);
    	
    	int mustAppearAttributeIndex = msg.indexOf( NL_MUST_BE_PRESENT_IN_ATTRIBUTE);
    	
    	int nonWhitespaceIndex = msg.indexOf( NL_NON_WHITESPACE);
    	
    	int mustMatchIndex = msg.indexOf( NL_MUST_MATCH);
    	
    	int theMaxOccurs = msg.indexOf( NL_THE_MAX_OCCURS);
    	
    	int refOrNameMustAppear = msg.indexOf( NL_REF_NAME_MUST_APPEAR);
    	
    	int twoGlobal = msg.indexOf( NL_SCHEMA_TWO_GLOBAL);
    	
 
    	// The first matching pattern wins, in this order, so a message containing both "Error
    	// resolving component" and "Cannot resolve the name" gets the import-element guidance. The
    	// max-occurs check comes before the later patterns. Matches after it leave detail null but
    	// stay out of the log below.
    	if ( errorResolvingIndex != -1) {
        	detail = STR_ADD_IMPORT_ELEMENT;
        } else if ( cannotResolveNameIndex != -1) {
            detail = STR_ADD_SCHEMA_LOCATION;
        } else if ( sameTargetNamespaceIndex != -1) {
            detail = STR_CHANGE_NAMESPACE;
        } else if ( tnsMustBeIdenticalIndex != -1) {
            detail = STR_XML_SCHEMA_4_1;
        } else if ( attributeCannotIndex != -1) {
            detail = STR_XML_SCHEMA_3_4_2;
        } else if ( namespaceOfElement != -1) {
            detail = STR_THE_NAMESPACE_OF_ELEMENT;
        } else if ( invalidAttributeForTns != -1) {
            detail = STR_XML_SCHEMA_3_15_2;
        } else if ( theMaxOccurs != -1) {
        	detail = STR_XML_SCHEMA_3_8_6;
        } else if ( failedReadSchemaIndex != -1) {
        	//+_+ can't find any
    	} else if ( invalidMisplacedIndex != -1) {
        	//+_+ can't find any
    	} else if ( cannotAppearIndex != -1) {
        	//+_+ can't find any
    	} else if ( notValidIndex != -1) {
        	//+_+ can't find any
    	} else if ( notAllowedIndex != -1) {
        	//+_+ can't find any
    	} else if ( mustAppearElementIndex != -1) {
        	//+_+ can't find any
    	} else if ( mustAppearAttributeIndex != -1) {
        	//+_+ can't find any
    	} else if ( nonWhitespaceIndex != -1) {
        	//+_+ can't find any
    	} else if ( mustMatchIndex != -1) {
        	//+_+ can't find any... cvc-complex-type.3.2.2: Attribute 'targetNamespace' must not appear in the element information item
    	} else if ( refOrNameMustAppear != -1) {
    		//+_+ can't find any
    	} else if ( twoGlobal != -1) {
    		//+_+ sch-props-correct.2: A schema cannot contain two global components with the same name
    	} else {
        	// A message that matches no pattern is logged through the firewall log, and null is
        	// returned as its detail.
        	AppLogger.firewall("NYI details for " + msg);
        }

		return detail;
	}

    private static final String  NL_ERROR_RESOLVING_COMPONENT="Error resolving component";

    private static final String  NL_CANNOT_RESOLVE_THE_NAME="Cannot resolve the name";

    private static final String  NL_SAME_TARGET_NAMESPACE="must not be the same as the targetNamespace";

    private static final String  NL_TNS_MUST_BE_IDENTICAL="The targetNamespace of the referenced schema";

    private static final String  NL_ATTRIBUTE_BASE_CANNOT="Attribute \'base\' cannot appear in element";

    private static final String  NL_NAMESPACE_OF_ELEMENT="The namespace of element";

    private static final String  NL_INVALID_ATT_VALUE="Invalid attribute value for";

    private static final String  NL_FAILED_TO_READ_SCHEMA="Failed to read schema document";

    private static final String  NL_INVALID_MISPLACED="invalid, misplaced, or occurs too often";

    private static final String  NL_CANNOT_APPEAR_IN_ELEMENT="cannot appear in element";

    private static final String  NL_IS_NOT_A_VALID="is not a valid value for";

    private static final String  NL_IS_NOT_ALLOWED="is not allowed by type";

    private static final String  NL_MUST_APPEAR_IN_ELEMENT="must appear in element";

    private static final String  NL_MUST_BE_PRESENT_IN_ATTRIBUTE="must be present in a local attribute";

    private static final String  NL_NON_WHITESPACE="Non-whitespace characters are not allowed";

    private static final String  NL_MUST_MATCH="must match";

    /**
     * The braces are literal text in the searched message, not placeholders.
     */
    private static final String  NL_THE_MAX_OCCURS="The {max occurs} of an element in an \'all\' model group";

    private static final String  NL_REF_NAME_MUST_APPEAR="One of \'ref\' or \'name\' must be present in a local element declaration";

    private static final String  NL_SCHEMA_TWO_GLOBAL="schema cannot contain two global";

    /**
     * Serves both as the prefix that error() enforces and as the fallback text for a null message.
     */
    private static final String  NL_ERROR="Error";

    private static final String  NL_SRC_MSG="src-";

    private static final String  NL_SCH_MSG="sch-";

    /**
     * Label placed before the schema location when addContext appends it.
     */
    private static final String  NL_CONTEXT="Context";
}
