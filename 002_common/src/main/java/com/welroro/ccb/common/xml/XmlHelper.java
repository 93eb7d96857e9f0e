package com.welroro.ccb.common.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * class XmlHelper  Helper class for creating XML parsers
 */ 
public class XmlHelper {

    public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/" +
        "xml/XmlHelper.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Method getSAXParser.
     * @return SAXParser
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public static SAXParser getSAXParser() throws SAXException, ParserConfigurationException
    {
    // A new factory and parser for each call, set up like the trace reader: validating and
    // namespace-aware.
    SAXParserFactory factory;
	
	// objectify the Parser-Factory
        factory = SAXParserFactory.newInstance();
	// Validation
        factory.setValidating(true);
	// namespaces
        factory.setNamespaceAware(true);
	// creates Instance of SAX-Parser
        return factory.newSAXParser();
    }
}
