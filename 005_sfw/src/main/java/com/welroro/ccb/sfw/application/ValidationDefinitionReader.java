/*
 * Reads extended validation definitions from an XML classpath resource with a validating,
 * namespace-aware SAX parser and registers the named validation methods with ClassDescription. The
 * reader is its own content handler. A ValidationClass element loads its classname into
 * _validationClass, and each ValidationMethod inside it that is marked active is looked up on that
 * class and added under its group. The closing ValidationClass tag clears the field again. Because
 * that field holds the parse state, one instance parses one document at a time.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.TargysErrorHandler;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.metaapplication.ClassDescription;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This is the parser implementation for extended validation definitions.
 * 
 */
class ValidationDefinitionReader extends CFEntityResolver {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ValidationDefinitionReader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	// Admissible XML tags
	private static final String TAG_VALIDATION_DEFINITION = "ValidationDefinition";
	private static final String TAG_VALIDATION_CLASS = "ValidationClass";
	private static final String TAG_VALIDATION_METHOD = "ValidationMethod";

	private static final int ID_VALIDATION_DEFINITION = 1;
	private static final int ID_VALIDATION_CLASS = 2;
	private static final int ID_VALIDATION_METHOD = 3;

	// Attributes of the above XML tags
	private static final String ATR_VC_CLASSNAME = "classname";

	private static final String ATR_VM_NAME = "name";
	private static final String ATR_VM_GROUP = "group";
	private static final String ATR_VM_ISACTIVE = "isActive";

	// internal variables
	private static final Logger _logger = Logger.getLogger("SystemLog");
	/**
	 * Maps local element names to the IDs that startElement and endElement switch on.
	 */
	private static HashMap<String, Integer> _tagMap = new HashMap<String, Integer>();
	static {
		_tagMap.put(TAG_VALIDATION_DEFINITION, ID_VALIDATION_DEFINITION);
		_tagMap.put(TAG_VALIDATION_CLASS, ID_VALIDATION_CLASS);
		_tagMap.put(TAG_VALIDATION_METHOD, ID_VALIDATION_METHOD);
	}

	private XMLReader _parser;

	/**
	 * Class of the currently open ValidationClass element; it is null between classes or when
	 * loading failed, which makes startElement skip the methods inside.
	 */
	private Class<?> _validationClass;

	/**
	 * Default constructor. Configures the XMLReader.
	 * 
	 */
	public ValidationDefinitionReader() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// Validation is requested on the factory and again as a SAX feature, so errors against
			// the document's grammar are passed to the shared error handler.
			factory.setValidating(true);
			_parser = factory.newSAXParser().getXMLReader();
			_parser.setContentHandler(this);

			ErrorHandler errorHandler = TargysErrorHandler.getInstance();
			_parser.setErrorHandler(errorHandler);
			_parser.setEntityResolver(this);
			_parser.setFeature("http://xml.org/sax/features/validation", true);
			_parser.setFeature("http://xml.org/sax/features/namespaces", true);
		} catch (ParserConfigurationException e) {
			_logger.log(Level.SEVERE, "SAXException during parsing SOI.", e);
		} catch (SAXException e) {
			_logger.log(Level.SEVERE, "SAXException during parsing SOI.", e);
		}

	}

	/**
	 * Parses a XML document that specifies extended validation definitions.
	 * 
	 * @param pResourceName
	 *            Name of a classpath resource denoting the XML document that should be parsed.
	 * @throws ComponentException
	 *             is thrown if the resource cannot be found on the classpath.
	 */
	public void parse(String pResourceName) throws ComponentException {
		ClassLoader cl = ValidationDefinitionReader.class.getClassLoader();
		// The resource is looked up through this class's loader; a null URL means it is absent and
		// is reported as a ComponentException.
		URL url = cl.getResource(pResourceName);
		try {

			if (url == null) {
				throw new ComponentException("FUNC_FRMWK_SRV.id0202", new Object[] { pResourceName, "classpath" });
			}
			InputStream stream = url.openStream();
			InputSource source = new InputSource(stream);
			// The system ID lets relative references in the document resolve against the
			// resource's URL.
			source.setSystemId(url.toExternalForm());
			_parser.parse(source);
		} catch (IOException e) {
			throw new SystemException("FUNC_FRMWK_SRV.id0203", e, new Object[] { pResourceName, e.getMessage() });
		} catch (SAXException e) {
			// A SystemException wrapped inside a SAXException is rethrown as is, keeping its own
			// message; any other parse failure is wrapped together with the resource URL and the
			// parser message.
			Exception originalEx = e.getException();
			if (originalEx instanceof SystemException) {
				throw (SystemException) originalEx;
			} else {
				throw new SystemException("FUNC_FRMWK_CMN.id0008", e, new Object[] { url.toExternalForm(), e.getMessage() });
			}
		}

	}

	/**
	 * Returns the internal id for a given tag name.
	 * 
	 * @param pTagName
	 *            Name of a XML tag of the validation definition document.
	 * @return Corresponding internal ID.
	 */
	private int getTagID(String pTagName) {
		return _tagMap.get(pTagName);
	}

	// interface implementation for ContentHandler
	@Override
	public void startElement(String pURI, String pLName, String pQName, Attributes pAttrs) {
		String className;
		Method methodObj;
		String methodName;
		String groupName;
		String isActiveStr;
		boolean isActive;
		switch (getTagID(pLName)) {
		case ID_VALIDATION_DEFINITION:
			break;
		case ID_VALIDATION_CLASS:
			className = pAttrs.getValue(ATR_VC_CLASSNAME).intern();
			try {
				// On failure only a warning is logged, and _validationClass keeps its previous
				// value, which is null after an earlier ValidationClass has closed, so the methods
				// that follow are skipped.
				_validationClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				_logger.log(Level.WARNING, "Class '" + className + "' not found.", e);
			}
			break;
		case ID_VALIDATION_METHOD:
			if (_validationClass == null) {
				return;
			}
			methodName = pAttrs.getValue(ATR_VM_NAME).intern();
			groupName = pAttrs.getValue(ATR_VM_GROUP).intern();
			isActiveStr = pAttrs.getValue(ATR_VM_ISACTIVE);

			// Only the exact text true activates a method; a missing attribute or the text TRUE
			// leaves the method unregistered.
			isActive = "true".equals(isActiveStr);
			if (!isActive) {
				return;
			}

			try {
				// A null parameter-type array counts as empty, so only a public no-argument method
				// is found, possibly an inherited one.
				methodObj = _validationClass.getMethod(methodName, (Class<?>[]) null);

				// The method is stored under its group name on the ClassDescription of the class.
				ClassDescription.getClassDescription(_validationClass).addValidationMethod(groupName, methodObj);
			} catch (NoSuchMethodException e) {
				_logger.log(Level.WARNING, "Method '" + methodName + "' not found in class '" + _validationClass + "'.", e);
			}

			break;

		default:
			// ignore other tags
			break;
		}
	}

	@Override
	public void endElement(String pURI, String pLName, String pQName) {
		switch (getTagID(pLName)) {
		case ID_VALIDATION_DEFINITION:
			// Nothing to do here.
			break;
		case ID_VALIDATION_CLASS:
			// Ends the scope of the class, so a ValidationMethod outside any ValidationClass is
			// ignored.
			_validationClass = null;
			break;
		case ID_VALIDATION_METHOD:
			break;
		default:
			// Do nothing
			break;
		}
	}

}
