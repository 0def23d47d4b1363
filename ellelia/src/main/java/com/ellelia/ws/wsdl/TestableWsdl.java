/*
 * Wraps a parsed WSDL definition to list its testable SOAP operations and, when the factory
 * enables RPC/literal checking, to build synthetic XML schemas for RPC/literal messages.
 * Operations come from SOAP 1.1 or 1.2 bindings, reached through the SOAP ports or, for a
 * top-level definition with no ports, through every binding. After the superclass setup, the
 * constructor groups wrapper elements by namespace into the inherited schemaConstructs map and
 * loads each group as an XS model. getNamespacesToImport reports the same RPC/literal namespaces,
 * read from the outermost TestableWsdl on the factory's context stack.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.xml.namespace.QName;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.Element;

/**
 * SOAP WSDL wrapper.
 */
public class TestableWsdl extends WsdlWrapper {

    private static final String NL_RESPONSE = "Response";

    /**
     * Delegates without a grammar pool or entity resolver; whether RPC/literal schemas are built
     * is decided by the factory's own flag.
     */
    public TestableWsdl(Definition def, boolean checkRPCLiteral, WsdlErrorHandler handler, TestableWsdlFactory wsdlFactory) throws IOException {
        this(def, null, null, handler, wsdlFactory);
    }
    
    public TestableWsdl(Definition def, XMLGrammarPoolImpl grammarPool, XMLEntityResolver er, WsdlErrorHandler handler, TestableWsdlFactory wsdlFactory) throws IOException {
    	super(def, grammarPool, er, handler, wsdlFactory);
        // An empty context stack marks this definition as top level, which lets port-less bindings
        // contribute operations to the schemas.
        if (wsdlFactory.checkRPCLiteral()) {
        	createRPCLiteralSchema(wsdlFactory.getContextStack().isEmpty());
        }
    }

    /**
     * Returns a list of all operation wrappers available on all ports of this wsdl
     */
    public List<OperationWrapper> getTestableOperationWrappers() {
        return getTestableOperationWrappers(null, true);
    }
    
	@Override
	protected Collection<String> getNamespacesToImport(WsdlWrapperFactory wsdlFactory) {
		// Namespaces are reported only for a TestableWsdlFactory with RPC/literal checking on;
		// every other case yields an empty set.
		if (wsdlFactory instanceof TestableWsdlFactory) {
			TestableWsdlFactory testableFactory = (TestableWsdlFactory) wsdlFactory;
	        if (testableFactory.checkRPCLiteral()) {
	            return getRPCLiteralSchemaNamespaces(testableFactory.getContextStack());
	        }
		}
		return Collections.emptySet();
	}

	/**
	 * Returns a list of all operation wrappers available on all ports of this wsdl
	 * 
	 * @param portTypeName
	 *            Limit to portTypes matching this name.
	 * @return a list of OperationWrapper instances.
	 */
	@SuppressWarnings("unchecked")
	public List<OperationWrapper> getTestableOperationWrappers(QName portTypeName, boolean topLevel) {
		// Binding-derived operations, from the port-less top-level case only, are appended before
		// port-derived ones, and two ports sharing one binding can add its operations twice.
		List<OperationWrapper> ret = new Vector<>();
		List<Port> soapPorts = getSoapPorts();

		// If there are no ports defined we collect wrappers based on bindings
		if (soapPorts.size() == 0 && topLevel) {
			Map bindings = definition.getBindings();
			if (bindings != null) {
				Iterator it = bindings.values().iterator();
				while (it.hasNext()) {
					Binding binding = (Binding) it.next();
					collectTestableOperationWrappers(binding, null, ret, portTypeName);
				}
			}
		}

		for (Iterator<Port> ports = soapPorts.iterator(); ports.hasNext();) {
			Port port = ports.next();
			collectTestableOperationWrappers(port, ret, portTypeName);
		}

		return ret;
	}

	private void collectTestableOperationWrappers(Port port, List<OperationWrapper> ret, QName portTypeName) {
		collectTestableOperationWrappers(port.getBinding(), port, ret, portTypeName);
	}

	private void collectTestableOperationWrappers(Binding binding, Port port, List<OperationWrapper> ret, QName portTypeName) {
		String defaultStyle = null;

		boolean isSOAP = false;
		// A SOAP 1.1 binding ends the scan and keeps its style as given, possibly null; a SOAP 1.2
		// binding defaults an empty style to document and the scan goes on, so a later SOAP 1.1
		// element overrides it.
		for (Iterator<?> it = binding.getExtensibilityElements().iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof SOAPBinding) {
				// surely SOAP 1.1
				defaultStyle = ((SOAPBinding) obj).getStyle();
				isSOAP = true;
				break;
			} else if (obj instanceof SOAP12Binding) {
				// or SOAP 1.2 binding
				isSOAP = true;
				String style = ((SOAP12Binding) obj).getStyle();
				if (StringUtil.hasContent(style)) {
					defaultStyle = style;
				} else {
					defaultStyle = "document";
				}
			}
		}
		// Bindings with neither SOAP extension contribute no operations.
		if (!isSOAP) {
			return;
		}

		for (Iterator<?> bindingOps = binding.getBindingOperations().iterator(); bindingOps.hasNext();) {
			BindingOperation bindingOp = (BindingOperation) bindingOps.next();
			if (!isPortIgnored(port, portTypeName) || !isBindingIgnored(binding, portTypeName)) {
				ServiceAddress serviceAddress = getServiceAddress(port);
				ret.add(new OperationWrapper(this, bindingOp, binding, defaultStyle, serviceAddress));
			}
		}
	}

    private List<String> getRPCLiteralSchemaNamespaces(Stack<WsdlWrapper> contextWrappers) {
    	TestableWsdl ww = this;
        // Stack.get(0) is the earliest pushed wrapper, so namespaces come from the outermost
        // TestableWsdl; any other type there falls back to this definition.
        if (!contextWrappers.isEmpty()) {
        	Object obj = contextWrappers.get(0);
        	if (obj instanceof TestableWsdl) {
        		ww = (TestableWsdl) obj;
        	}
        }
		// The contains checks keep each namespace once, in first-seen order, even when an
		// operation's input and output share a namespace.
		Vector<String> ret = new Vector<String>();
		// Collect the input and output namespaces of all RPC/literal operations.
        Iterator<OperationWrapper> ops =  ww.getTestableOperationWrappers(null, contextWrappers.isEmpty()).iterator();
        while (ops.hasNext()) {
        	OperationWrapper op = ops.next();
        	if ("rpc".equals(op.getStyle()) &&
        			"literal".equals(op.getUse())) {
        		String ns = op.getInputNamespaceURI();
				if (!ret.contains(ns)) {
					ret.add(ns);
				}
				ns = op.getOutputNamespaceURI();
				if (!ret.contains(ns)) {
					ret.add(ns);
				}
   			}
        }
        return ret;
    }
    
    private void createRPCLiteralSchema(boolean topLevel) {
    	// The map is replaced on each call, so constructs from earlier runs are dropped.
    	this.schemaConstructs = new HashMap<String, SchemaConstruct>();
        Iterator<OperationWrapper> ops =  getTestableOperationWrappers(null, topLevel).iterator();
        while (ops.hasNext()) {
        	OperationWrapper op = ops.next();
        	if ("rpc".equals(op.getStyle()) &&
        			"literal".equals(op.getUse())) {
        		String ns = op.getInputNamespaceURI();
        		String name = op.getName();
        		
    			// Constructs are shared per namespace, so all RPC/literal operations in one
    			// namespace end up as elements of one schema.
    			SchemaConstruct sc = this.schemaConstructs.get(ns);
    			if (sc == null) {
    				sc = new SchemaConstruct(ns);
    				schemaConstructs.put(ns, sc);
    			}
    			Iterator<Part> inputParts = op.getResolvedBodyInputParts().iterator();
    			// The input wrapper element is named after the operation, with one child per typed
    			// part.
    			ElementConstruct ec = new ElementConstruct(name);
    			while (inputParts.hasNext()) {
    				Part part = inputParts.next();
    				QName typeName = part.getTypeName();
    				// Parts defined by element rather than type have no type name and are left out
    				// of the wrapper.
    				if (typeName != null) {
    					String nsURI = typeName.getNamespaceURI();
						// The prefix comes from the definition's own declarations and is also
						// registered on the construct so the type reference resolves in the
						// generated schema.
						String prefix = this.definition.getPrefix(nsURI);
						ec.addElement(part.getName(), prefix, typeName.getLocalPart());
						sc.addNamespace(prefix, nsURI);
    				}
    			}
    			sc.addElement(ec);
        		
        		sc = null;
        		ns = op.getOutputNamespaceURI();
				sc = this.schemaConstructs.get(ns);
    			if (sc == null) {
    				sc = new SchemaConstruct(ns);
    				schemaConstructs.put(ns, sc);
    			}
    			Iterator<Part> outputParts = op.getResolvedBodyOutputParts().iterator();
    			// For an operation named getQuote the response wrapper becomes getQuoteResponse,
    			// placed in the output namespace's construct.
    			String responseName = name + NL_RESPONSE;
    			ec = new ElementConstruct(responseName);
    			while (outputParts.hasNext()) {
    				Part part = outputParts.next();
    				QName typeName = part.getTypeName();
    				if (typeName != null) {
    					String nsURI = typeName.getNamespaceURI();
						String prefix = this.definition.getPrefix(nsURI);
						ec.addElement(part.getName(), prefix, typeName.getLocalPart());
						sc.addNamespace(prefix, nsURI);
    				}
    			}
    			sc.addElement(ec);
   			}
        }

        // Each construct is serialized and loaded under its target namespace only after every
        // operation has been grouped, so one schema holds all of its elements.
        Iterator<Map.Entry<String, SchemaConstruct>> it = schemaConstructs.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry<String, SchemaConstruct> entry = it.next();
        	String key = entry.getKey();
        	SchemaConstruct sc = entry.getValue();
        	
        	// RPC/literal schema constructs may contain imports which should be included in Xerces
        	// Grammar because they contain included schemas on which this constructed schema depends.
        	Map<String, String> includeInsteadOfImportMap = sc.getIncludeInsteadOfImportMap();
        	if (includeInsteadOfImportMap != null 
        			&& !includeInsteadOfImportMap.isEmpty()) {
        		Iterator<Map.Entry<String, String>> importIt = includeInsteadOfImportMap.entrySet().iterator();
        		while (importIt.hasNext()) {
        			Map.Entry<String, String> importEntry = importIt.next();
        			String importNamespace = importEntry.getKey();
        			String includeLocation = importEntry.getValue();
        			// Each include is registered under its location before loadXSModel runs for
        			// this construct.
        			Element includeElement = getIncludeElementForNamespace(importNamespace);
        			if (includeElement != null) {
    					includedSchemas.put(includeLocation, includeElement);
        			} else {
        				// A missing include is only logged; the schema is still loaded.
        				AppLogger.firewall("Could not find included schema!");
        			}
        		}
        	}
        	
        	String schemaString = sc.toString();
        	loadXSModel(schemaString, key, false);
        }
    }

}
