/*
 * Wraps one WSDL binding operation and gathers everything needed to call it, all worked out once
 * by the constructor through init(). init reads the operation's SOAP action, style and SOAP
 * version, plus JMS property values for a JMS address. It then reads the input and output
 * bindings' bodies, headers and MIME parts, and matches the abstract operation's message parts
 * against the body part lists. It also reports bindings that do not match their port type and
 * collects fault names. Header and MIME part lookup against message parts is deferred to the
 * getters, which redo it and update the shared wrappers on every call.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UndeclaredPrefixException;
import com.ellelia.util.Util;
import com.ellelia.ws.WSConstants;
import com.ellelia.xml.XMLUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMimeXml;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class OperationWrapper {
	private static final String NL_BLANK 							= "";  
	private static final String NL_HEADER 							= "header";
	private static final String NL_MESSAGE							= "message";
	private static final String NL_PART								= "part";
	private static final String NL_USE 								= "use";
	private static final String NL_OPERATION_CAPITALIZED 			= "Operation";
	private static final String NL_OPERATION_NAME					= "Operation name";
	private static final String NL_PROPERTY_VALUE					= "propertyValue";
	private static final String NL_JMS_WSIF_NS						= "http://schemas.xmlsoap.org/wsdl/jms/";
	private static final String NL_NAME								= "name";
	private static final String NL_VALUE							= "value";
	private static final String NL_TEXT_XML							= "text/xml";
	
	/**
	 * Looked up from WSConstants once, when the class loads; the Basic Profile text is attached as
	 * the reference of the error for a binding that does not match its port type.
	 */
	private static final String STR_SHOULD_HAVE_ONE_BODY 	= WSConstants.get("should.have.one.body");
	private static final String STR_BASIC_PROFILE_4_7_11 	= WSConstants.get("basic.profile.4.7.11");
	private static final String NL_NYI_IMPLEMENT 					= "NYI implement ";
	private static final String NL_UNEXPECTED 						= "Unexpected ";
	
	private WsdlWrapper wsdl;
	private ServiceAddress serviceAddress;
	
	private String portTypeName;
	private String portTypeNamespace;
	
	private String soapAction;
	/**
	 * Starts as "document", is replaced by a non-empty defaultStyle in the constructor, and last
	 * by a non-empty style on a SOAP operation element.
	 */
	private String style = "document";
	/**
	 * Overwritten by each processed input body. Header wrappers copy the value at the moment they
	 * are built, so a header listed before the body in the binding input keeps "literal" even if
	 * the body later says "encoded".
	 */
	private String use = "literal";
	private String inputNamespaceURI;
	private String outputNamespaceURI;
	private String encodingStyleURI;
	private Binding binding;
	private BindingOperation bindingOp;
	
	/**
	 * A null list means no body was seen or the body gave no parts attribute; init then takes
	 * every message part when a body exists, and none when it does not.
	 */
	private List<String> soapInputBodyParts;
	private List<String> soapOutputBodyParts;
	/**
	 * Every part of the input message in declaration order, whatever the body lists;
	 * getResolvedPart and getResolvedParts search this list, not the resolved subset.
	 */
	private Vector<Part> inputParts;
	private Vector<Part> resolvedInputParts;
	private Vector<Part> resolvedOutputParts;
	private Vector<SoapHeaderWrapper> soapInputHeaders;
	private Vector<SoapHeaderWrapper> soapOutputHeaders;
	private Vector<MimePartWrapper> mimeParts;
	
	private WsdlErrorHandler wsdlErrorHandler;
	/**
	 * The input flag lets a second input body be reported as an error; the output flag makes the
	 * first output body win and later ones be skipped.
	 */
	private transient boolean haveSoapInputBody = false;
	private transient boolean haveSoapOutputBody = false;
	
	private String inputName;
	private String outputName;
	private Vector<String> faults;

	/**
	 * The value is SOAP11 unless a SOAP 1.2 operation element is found, in which case it becomes SOAP12.
	 */
	private int soapVersion = WsdlConstants.SOAP11;
	
	/**
	 * All parsing happens here; the part and fault vectors must exist before init() fills them,
	 * while the header and MIME vectors stay null unless such elements are found.
	 */
	public OperationWrapper(WsdlWrapper wsdl, BindingOperation operation, Binding binding, String defaultStyle, ServiceAddress serviceAddress) {
		this.wsdl = wsdl;
		this.wsdlErrorHandler = wsdl.getErrorHandler();
		this.serviceAddress = serviceAddress;
		this.bindingOp = operation;
		this.binding = binding;
		
		if (StringUtil.hasContent(defaultStyle)) {
			this.style = defaultStyle;
		}
		inputParts = new Vector<Part>();
		resolvedInputParts = new Vector<Part>();
		resolvedOutputParts = new Vector<Part>();
		faults = new Vector<String>();
		init();
	}
	
	public ServiceAddress getServiceAddress() {
		return this.serviceAddress;
	}
	
	public String getName() {
		return bindingOp.getName();
	}

	public String getSoapAction() {
		return soapAction;
	}
	
	public String getStyle() {
		return style;
	}
	
	public String getUse() {
		return use;
	}
	
	public String getInputNamespaceURI() {
		return inputNamespaceURI;
	}

	public String getOutputNamespaceURI() {
		return outputNamespaceURI;
	}
	
	public String getEncodingStyleURI() {
		return encodingStyleURI;
	}

	public Vector<SoapHeaderWrapper> getSoapInputHeaderWrappers() {
		return soapInputHeaders;
	}
	
	public Vector<SoapHeaderWrapper> getSoapOutputHeaderWrappers() {
		return soapOutputHeaders;
	}	
	
	private void init() {
		Object obj;
		// Later SOAP operation elements overwrite the action and style set by earlier ones;
		// soapVersion only moves to SOAP12, never back.
		Iterator it = bindingOp.getExtensibilityElements().iterator();
		while(it.hasNext()) {
			obj = it.next();
			if (obj instanceof SOAPOperation) {
				soapAction = ((SOAPOperation)obj).getSoapActionURI();
				String opStyle = ((SOAPOperation)obj).getStyle();
				if (StringUtil.hasContent(opStyle)) {
					style = opStyle;
				}
			} else if (obj instanceof javax.wsdl.extensions.soap12.SOAP12Operation) {
				soapAction = ((javax.wsdl.extensions.soap12.SOAP12Operation)obj).getSoapActionURI();
				String opStyle = ((javax.wsdl.extensions.soap12.SOAP12Operation)obj).getStyle();
				if (StringUtil.hasContent(opStyle)) {
					style = opStyle;
				}
				// a SOAP 1.2 operation marks this as a SOAP 1.2 message
				soapVersion = WsdlConstants.SOAP12;
			} else if( obj instanceof UnknownExtensibilityElement ) {
				UnknownExtensibilityElement uee = (UnknownExtensibilityElement) obj;
				Element ele = uee.getElement();
				// Property values are taken only for a JMS address and only from elements named
				// propertyValue in the JMS namespace; a missing name or value attribute comes back
				// from DOM getAttribute as an empty string.
				if( serviceAddress instanceof JMSServiceAddress) {
					QName qname = uee.getElementType();
					if( NL_PROPERTY_VALUE.equals(qname.getLocalPart()) && NL_JMS_WSIF_NS.equals(qname.getNamespaceURI()) ) { 
						String name = ele.getAttribute(NL_NAME);
						String value = ele.getAttribute(NL_VALUE);
						((JMSServiceAddress)serviceAddress).addPropertyValue(name, value);
					}
				}
			}
		}
		
		// Every input body is processed, so with two bodies the second one's use, namespace and
		// parts win, after an error is raised.
		BindingInput bindingInput = bindingOp.getBindingInput();
		if(bindingInput != null) {
			it = bindingInput.getExtensibilityElements().iterator();
			while(it.hasNext()) {
				obj = it.next();
				
				if (obj instanceof SOAPBody)  {
					// SOAP Message 1.1
					processSOAPInputBody((SOAPBody)obj);
				} else if (obj instanceof javax.wsdl.extensions.soap12.SOAP12Body) {
					// SOAP Message 1.2
					processSOAPInputBody(
							(javax.wsdl.extensions.soap12.SOAP12Body)obj);
				} else if (obj instanceof SOAPHeader) {
					processSOAPInputHeader((SOAPHeader)obj);
				} else if (obj instanceof javax.wsdl.extensions.soap12.SOAP12Header) {
					processSOAPInputHeader((javax.wsdl.extensions.soap12.SOAP12Header)obj);
				} else if (obj instanceof MIMEMultipartRelated) {
					processMIMEMultipartRelated((MIMEMultipartRelated)obj);
				}
			} 
		}
		
		BindingOutput bindingOutput = bindingOp.getBindingOutput();
		if (bindingOutput != null) {
			it = bindingOutput.getExtensibilityElements().iterator();
			while(it.hasNext()) {
				obj = it.next();

				// Output bodies after the first are ignored silently, unlike the input side.
				if (obj instanceof SOAPBody) {
					// SOAP 1.1
					if (!haveSoapOutputBody) processSOAPOutputBody((SOAPBody)obj);
				} else if (obj instanceof javax.wsdl.extensions.soap12.SOAP12Body) {
					// SOAP 1.2
					if (!haveSoapOutputBody) processSOAPOutputBody((javax.wsdl.extensions.soap12.SOAP12Body)obj);
				} else if (obj instanceof SOAPHeader) {
					processSOAPOutputHeader((SOAPHeader)obj);
				} else if (obj instanceof javax.wsdl.extensions.soap12.SOAP12Header) {
					processSOAPOutputHeader((javax.wsdl.extensions.soap12.SOAP12Header)obj);
				}
			}
		}

		// Try and get the operation from the portype...
		Operation operation = bindingOp.getOperation();
		Message inputMessage = null;
		Input input = operation.getInput();
		if( input == null || input.getMessage() == null ) { 
			Operation o = attemptGetPortTypeOperation(operation);
			if( o != null ) 
				input = o.getInput();
		}
		if(input != null) {
			inputName = input.getName();

			inputMessage = input.getMessage();
			if (inputMessage != null) {
				// Builds the resolved input parts: with a parts list only named parts are kept,
				// otherwise all parts if a body exists. For example, message parts a, b, c with
				// body parts "a c" give a and c.
				for(Iterator iterator = inputMessage.getOrderedParts(null).iterator();
					iterator.hasNext(); ) {
					Part part = (Part)iterator.next();
					inputParts.add(part);

					if (soapInputBodyParts != null) {
						if (soapInputBodyParts.contains(part.getName()))
							resolvedInputParts.add(part);
					} else {
						if (haveSoapInputBody)
							resolvedInputParts.add(part);
					}
				}
			}
		}

		Message outputMessage = null;
		Output output = operation.getOutput();
		if( output == null || output.getMessage() == null ) { 
			Operation o = attemptGetPortTypeOperation(operation);
			if( o != null ) 
				output = o.getOutput();
		}
		if(output != null) {
			outputName = output.getName();

			outputMessage = output.getMessage();
			if(outputMessage != null) {
				for(Iterator iterator = outputMessage.getOrderedParts(null).iterator();
					iterator.hasNext();) {
					Part part = (Part)iterator.next();

					// Same filtering as the input side; with no output body and no parts list
					// nothing is resolved, so getReturnType gives null.
					if (soapOutputBodyParts != null) {
						if (soapOutputBodyParts.contains(part.getName())) 
							resolvedOutputParts.add(part);
					} else {
						if (haveSoapOutputBody)
							resolvedOutputParts.add(part);
					}
				}
			}
		} else {
			/* 
				Indicate one-way operations.
			*/
			if(serviceAddress != null)
				serviceAddress.setOneWay();
		}
		
		// The following error is true if this is a binding element does not conform to the specified port type. 
		if( (input == null && output == null) || (input != null && inputMessage == null) || (output != null && outputMessage == null) ) { 
			boolean fishy = true;
			PortType pt = binding.getPortType();
			if( pt != null ) {
				List list = pt.getOperations();
				if( list != null ) {
					for(Iterator i = list.iterator(); i.hasNext(); ) {
						Object o = i.next();
						if( o instanceof Operation ) {
							Operation op = (Operation) o;
							if( !op.isUndefined() ) {
								if( bindingOp.getName().equals(op.getName()) ) {
									fishy = false;
									break;
								}
							}
						}
					}
				}
			}
			if( fishy ) {
				this.wsdlErrorHandler.error(new WsdlError(wsdl.getURL(), WSConstants.get("wsdl.binding.does.not.compound",
						new Object[] {bindingOp.getName()}), -1, STR_BASIC_PROFILE_4_7_11));
			}
		}
			
		// roughly equivalent to throws, if any
		Map fs = operation.getFaults();
		if( fs != null && fs.size() > 0 ) {
			Iterator i = fs.keySet().iterator();
			while(i.hasNext()) {
				Object fault = i.next();
				if(fault instanceof String)
					faults.add((String)fault);
				else if (fault != null) {
					AppLogger.firewall("fault is of type..." + Util.debug(fault));
					faults.add(fault.toString());
				} else {
					this.wsdlErrorHandler.error(new WsdlError(wsdl.getURL(), WSConstants.get("invalid.fault.for.operation", 
							new String[] {operation.getName()})));
				}
			}
		}
		
		// Get Port Type namespace and Name
		PortType pt = binding.getPortType();
		if( pt != null ) { 
			QName qname = pt.getQName();
			if( qname != null ) { 
				this.portTypeName = qname.getLocalPart();
				this.portTypeNamespace = qname.getNamespaceURI();
			}
		}
		
	}

	// looks up the operation of the same name in the port type of the definition,
	// for operations whose input or output is missing
	private Operation attemptGetPortTypeOperation(Operation operation)
	{
		// Looks the port type up again in the definition by the binding's port type QName and
		// returns the first operation with an equal name, or null when none matches.
		PortType pt = wsdl.getDefinition().getPortType(binding.getPortType().getQName());
		if( pt != null ) { 
			for(Iterator i = pt.getOperations().iterator(); i.hasNext(); ) {
				Operation o = (Operation) i.next();
				if( StringUtil.equals(operation.getName(), o.getName()) ) { 
					return o;
				}
			}
		}
		return null;
	}
	
	/*
	 *  correctSOAP12PartList
	 *  
	 *  corrects weird soap 1.2 lists
	 * 
	 */
	private List<String> correctSOAP12PartList(List<String> parts) {
		// Convert into a soap1.1 list
		// If it is already in a 1.2 list, it will be handled properly
		if (parts == null) return null;
		Vector<String> ret = new Vector<String>();
		Iterator<String> it = parts.iterator();
		while (it.hasNext()) {
			String port = it.next();
			String token = ",";
			// if we have a comma, we use a comma, otherwise, we use a space
			if (port.indexOf(token) == -1 && port.indexOf(" ") != -1)
				token = " ";
			StringTokenizer st = new StringTokenizer(port, token);
			while (st.hasMoreTokens()) {
				String part = st.nextToken();
				ret.add(part.trim());
			}
		}
		return ret;
	}
	
	/**
	 * Unlike the SOAP 1.1 variant, the encoding style is a single string here; blank becomes the
	 * empty string and a blank namespace becomes the WSDL target namespace.
	 */
	private void processSOAPInputBody(javax.wsdl.extensions.soap12.SOAP12Body body) {
		if (haveSoapInputBody) this.wsdlErrorHandler.error(getWsdlError("Operation " +
				getName() + " " + STR_SHOULD_HAVE_ONE_BODY));

		use = body.getUse();

		inputNamespaceURI = body.getNamespaceURI();
		soapInputBodyParts = correctSOAP12PartList(body.getParts());		
		encodingStyleURI = body.getEncodingStyle();

		if (!StringUtil.hasContent(encodingStyleURI)) 
			encodingStyleURI = NL_BLANK;		

		if (!StringUtil.hasContent(inputNamespaceURI)) 
			inputNamespaceURI = wsdl.getTargetNamespace();		

		haveSoapInputBody = true;
	}
	
	/**
	 * Only the first listed encoding style is used; a non-String entry is reported through
	 * firewall and leaves encodingStyleURI as it was.
	 */
	private void processSOAPInputBody(SOAPBody body) {
		if (haveSoapInputBody) this.wsdlErrorHandler.error(getWsdlError("Operation " +
				getName() + " " + STR_SHOULD_HAVE_ONE_BODY));
		
		List styles = body.getEncodingStyles();
		if (styles != null && styles.size() > 0) {
			Object style = styles.get(0);	// only support the first one
			if (style instanceof String)
				encodingStyleURI = (String)style;
			else
				wsdlErrorHandler.firewall(getWsdlError(NL_NYI_IMPLEMENT + style.getClass()));
		} else
			encodingStyleURI = NL_BLANK;
		
		// use
		use = body.getUse();

		inputNamespaceURI = body.getNamespaceURI();
		if (!StringUtil.hasContent(inputNamespaceURI)) {
			inputNamespaceURI = wsdl.getTargetNamespace();
		}
		
		soapInputBodyParts = body.getParts();
		haveSoapInputBody = true;
	}

	/**
	 * Output bodies only set the part list and namespace; use and encoding style always come from
	 * the input side.
	 */
	private void processSOAPOutputBody(SOAP12Body body) {
		soapOutputBodyParts = correctSOAP12PartList(body.getParts());
		outputNamespaceURI = body.getNamespaceURI();
		if (outputNamespaceURI == null || outputNamespaceURI.length() == 0)
			outputNamespaceURI = wsdl.getTargetNamespace();
		haveSoapOutputBody = true;		
	}	
	
	/**
	 * A blank output namespace falls back to the WSDL target namespace, as on the input side.
	 */
	private void processSOAPOutputBody(SOAPBody body) {
		soapOutputBodyParts = body.getParts();
		haveSoapOutputBody = true;
		outputNamespaceURI = body.getNamespaceURI();
		if (outputNamespaceURI == null || outputNamespaceURI.length() == 0)
			outputNamespaceURI = wsdl.getTargetNamespace();
	}
	
	/**
	 * Each header wrapper takes the current value of use, so its result depends on where the
	 * header sits relative to the body.
	 */
	private void processSOAPInputHeader(javax.wsdl.extensions.soap12.SOAP12Header header) { 
		if (soapInputHeaders == null)
			soapInputHeaders = new Vector<SoapHeaderWrapper>();
		soapInputHeaders.add(new SoapHeaderWrapper(header, use));
	}
	
	private void processSOAPInputHeader(SOAPHeader header) {
		if (soapInputHeaders == null) soapInputHeaders = new Vector<SoapHeaderWrapper>();
		
		soapInputHeaders.add(new SoapHeaderWrapper(header, use));
	}
	
	private void processSOAPOutputHeader(SOAPHeader header) {
		if (soapOutputHeaders == null) soapOutputHeaders = new Vector<SoapHeaderWrapper>();
		
		soapOutputHeaders.add(new SoapHeaderWrapper(header, use));		
	}

	private void processSOAPOutputHeader(javax.wsdl.extensions.soap12.SOAP12Header header) {
		if (soapOutputHeaders == null) soapOutputHeaders = new Vector<SoapHeaderWrapper>();

		soapOutputHeaders.add(new SoapHeaderWrapper(header, use));				
	}
	
	/**
	 * Header elements in a MIME part that the WSDL library did not recognise are parsed from their
	 * DOM element into input headers; any other element is reported through firewall, though the
	 * header list is created either way.
	 */
	private void processUnknownMIMEPart(UnknownExtensibilityElement uee) {
		if (soapInputHeaders == null) soapInputHeaders = new Vector<SoapHeaderWrapper>();
		Element element = uee.getElement();
		if (element.getLocalName().equals(NL_HEADER)) {
			soapInputHeaders.add(getSoapHeaderWrapper(element));
		} else {
			wsdlErrorHandler.firewall(getWsdlError(NL_UNEXPECTED + element.getLocalName()));
		}
	}
	
	/**
	 * a soap header, as defined by the WSDL specification is
	 * associated with the SOAPBinding::encodingStyle, 
	 * SOAPBinding::namespaceURI, SOAPBinding::use attributes
	 * of the SOAPBinding extensibility element.
	 * see section 4.4 of the WSDL specification (v1.1)
	 */
	private SoapHeaderWrapper getSoapHeaderWrapper(Element headerElement) {
		String message = headerElement.getAttribute(NL_MESSAGE);
		// strip off the namespace prefix
		String localPart = XMLUtil.stripNamespace(message); 	
		String prefix = XMLUtil.getPrefix(message);
		// We need to get the namespace uri on our own from
		// the current (header) element so that we can create
		// a qname because QName must have a namespace uri to be valid.
		String ns = null;
		try {
			ns = XMLUtil.getNamespaceURI(prefix, headerElement); // the element is passed so that the tree can be walked up to resolve the prefix
		} catch (UndeclaredPrefixException e) {
			wsdlErrorHandler.logException(e);
		}
	
		QName qname = new QName(ns, localPart);
		String part = headerElement.getAttribute(NL_PART);
		// the default should be the value of the enclosing
		// SOAPBinding extensibility element's use attribute
		// see section 4.1.2 of the WSDL specification (v1.1)
		String headerUse = headerElement.getAttribute(NL_USE);
		if (headerUse == null || headerUse.trim().length() == 0)
			headerUse = use;
		
		return new SoapHeaderWrapper(qname, part, headerUse, use);
	}
	
	/**
	 * Called only for the binding input; bodies and headers inside MIME parts feed the same input
	 * processing as top-level ones, mime-xml parts are typed text/xml, and content elements are
	 * kept only when they name a part.
	 */
	private void processMIMEMultipartRelated(MIMEMultipartRelated mime) {
		if(mimeParts == null)
			mimeParts = new Vector<MimePartWrapper>();
		for(Iterator mimeIt = mime.getMIMEParts().iterator(); mimeIt.hasNext(); ) {
			MIMEPart mimePart = (MIMEPart) mimeIt.next();
			for(Iterator it = mimePart.getExtensibilityElements().iterator(); it.hasNext(); ) {
				Object mimeObj = it.next();
				if (mimeObj instanceof SOAPBody) 
					processSOAPInputBody((SOAPBody) mimeObj );
				else if (mimeObj instanceof javax.wsdl.extensions.soap12.SOAP12Body) 
					processSOAPInputBody((javax.wsdl.extensions.soap12.SOAP12Body) mimeObj);
				else if (mimeObj instanceof SOAPHeader)
					processSOAPInputHeader((SOAPHeader)mimeObj);
				else if (mimeObj instanceof javax.wsdl.extensions.soap12.SOAP12Header)
					processSOAPInputHeader((javax.wsdl.extensions.soap12.SOAP12Header)mimeObj);
				else if (mimeObj instanceof UnknownExtensibilityElement)
					processUnknownMIMEPart((UnknownExtensibilityElement)mimeObj);
				else if(mimeObj instanceof MIMEMimeXml) {
					MIMEMimeXml mimeXml = (MIMEMimeXml) mimeObj;
					mimeParts.add(new MimePartWrapper(mimeXml.getPart(), NL_TEXT_XML));
				}
				else if(mimeObj instanceof MIMEContent) { 
					MIMEContent mimeContent = (MIMEContent) mimeObj;
					String part = mimeContent.getPart();
					String type = mimeContent.getType();
					if( part != null && part.length() > 0 ) 
						mimeParts.add(new MimePartWrapper(part, type));
				}
			}
		}	
	}
	
	/**
	 * @return the input message parts bound to the soap body
	 */	
	public Vector<Part> getResolvedBodyInputParts() {
		return resolvedInputParts;
	}

	public Vector<Part> getResolvedBodyOutputParts() {
		return resolvedOutputParts;
	}
	
	/**
	 * Uses only the first resolved output part, preferring its element name over its type name.
	 * QName.toString gives "{ns}local", for example "{urn:q}QuoteResponse", or just the local name
	 * when the namespace is empty.
	 */
	public String getReturnType() {
		String ret = null;
		if (resolvedOutputParts != null && resolvedOutputParts.size() > 0) {
			// only the first part gives the return type
			Part part = resolvedOutputParts.elementAt(0);
			QName qname = part.getElementName();
			if (qname == null) qname = part.getTypeName();
			if (qname != null)
				ret = qname.toString();// this returns the {namespace}localName			
		}
		return ret;
	}

	public Vector<SoapHeaderWrapper> getResolvedHeaderInputParts() {
		return getResolvedHeaderParts(soapInputHeaders);
	}
	
	public Vector<SoapHeaderWrapper> getResolvedHeaderOutputParts() {
		return getResolvedHeaderParts(soapOutputHeaders);
	}

	/**
	 * Resolves the message part of each given soap header.
	 * 
	 * @return the given headers
	 */
	private Vector<SoapHeaderWrapper> getResolvedHeaderParts(Vector<SoapHeaderWrapper> soapHeaders) {
		if (soapHeaders != null) {
			Iterator<SoapHeaderWrapper> it = soapHeaders.iterator();
			while (it.hasNext()) {
				SoapHeaderWrapper header = it.next();
				QName qname = header.getMessage();
				String part = header.getPart();
				Part messagePart = wsdl.resolvePart(qname, part);
				if (messagePart != null) {
					header.setResolvedPart(messagePart);
				} else {
					String message = "Could not resolve header with part name=\"" 
						+ part + "\" in message name=\"" + qname.getLocalPart() 
						+ "\".";
					wsdlErrorHandler.error(getWsdlError(message));
				}
			}
		}
		return soapHeaders;
	}

	/**
	 * Part names are matched against all input message parts on every call; a name with no match
	 * sets a null part on the wrapper. Returns null when the binding had no multipart input.
	 */
	public Vector<MimePartWrapper> getMIMEParts() {
		if(mimeParts != null) {
			for(Iterator<MimePartWrapper> it = mimeParts.iterator(); it.hasNext(); ) {
				MimePartWrapper mimePart = it.next();
				if(mimePart != null)
					mimePart.setPart(getResolvedPart(mimePart.getPartName()));
			}
		}
		return mimeParts;
	}
	
	/**
	 * Scans the whole list without stopping, so with duplicate names the last match wins; returns
	 * null when nothing matches.
	 */
	public Part getResolvedPart(String part) {
		Part ret = null;
		for (Iterator<Part> it = inputParts.iterator(); it.hasNext();) {
			Part inputPart = it.next();
			if (inputPart.getName().equals(part)) {
				ret = inputPart;
			}
		}
		return ret;
	}

	public Part getResolvedPart(QName qname, String part) {
		return wsdl.resolvePart(qname, part);
	}
	
	/**
	 * A null list returns the inputParts vector itself, not a copy; otherwise a new vector keeps
	 * message order, filtered by name.
	 */
	public Vector<Part> getResolvedParts(java.util.List parts) {
		Vector<Part> ret;
		if (parts == null) {
			// the optional list of parts specifies the subset (all) of parts
			// comprising the soap body.  
			ret = inputParts;
		} else {
			ret = new Vector<Part>();
			Iterator<Part> it = inputParts.iterator();
			while (it.hasNext()) {
				Part part = it.next();
				if (parts.contains(part.getName()))
					ret.add(part);
			}
		}
		return ret;
	}
	
	/**
	 * For example: Operation name="getQuote".
	 */
	private String getErrorName() {
		return NL_OPERATION_CAPITALIZED + " name=\"" + getName() + "\"";
	}
	
	private WsdlError getWsdlError(String message) {
		return new WsdlError(getErrorName(), message);
	}
	
	public String getPortTypeName() {
		return portTypeName;
	}
	
	public String getPortTypeNamespace() {
		return portTypeNamespace;
	}
	
	public String getInputName() {
		return inputName;
	}
	
	public String getOutputName() {
		return outputName;
	}
	
	public Vector<String> getFaults() {
		return faults;
	}
	
	/**
	 * WsdlConstants.SOAP12 when any SOAP 1.2 operation element was seen, else SOAP11.
	 */
	public int getSoapVersion() {
		return soapVersion;
	}
}
