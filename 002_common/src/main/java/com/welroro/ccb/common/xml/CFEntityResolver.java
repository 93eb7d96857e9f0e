/*
 * Supplies a SAX handler that loads external entities such as DTDs from the context class loader,
 * and turns parser problems into log entries or exceptions. resolveEntity tries the system id as a
 * resource name, then the public id, and otherwise falls back to DefaultHandler. Warnings are only
 * logged, while errors and fatal errors are logged and rethrown so that parsing stops. All three
 * problem callbacks share setSaxErrorMsg to add the location text.
 */
package com.welroro.ccb.common.xml;

import java.io.InputStream;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class CFEntityResolver extends DefaultHandler {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/CFEntityResolver.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
	/**
	 * One logger named "SystemLog" is shared by every instance.
	 */
	private final static Logger logger = Logger.getLogger("SystemLog");	
	
    /** Resolves an entity from the context class loader, by system id first and then by public id. */
    public InputSource resolveEntity(String ppublicId, String psystemId) throws org.xml.sax.SAXException{
      // The system id is used unchanged as a resource path, so it has to match a classpath entry
      // exactly.
      if (psystemId != null) {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(psystemId);
        if (inputStream != null) {
          InputSource input = new InputSource(inputStream);
          input.setSystemId(psystemId);
          return input;
        };
      };
	  
      if (ppublicId != null) {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(ppublicId);
        if (inputStream != null) {
          InputSource input = new InputSource(inputStream);
          input.setSystemId(psystemId);
          return input;
        };
      };
	  // DefaultHandler's resolver returns null, which lets the parser fall back to its own
	  // resolution.
	  try {
	    return super.resolveEntity(ppublicId,psystemId);
	  } catch(Exception x) {
		// Any failure from the fallback is wrapped, because this override only declares
		// SAXException.
		throw new SAXException(x);
	  }
	}

    /**
     * Warnings do not throw, so parsing goes on.
     */
    public void warning(SAXParseException pException) throws SAXException {
        StringBuilder aMsg = new StringBuilder("SAX Parser Warning");
        setSaxErrorMsg(pException, aMsg);
        logger.warning(aMsg.toString());
    }

    /**
     * Rethrowing here makes recoverable errors, such as validity errors, end the parse.
     */
    public void error(SAXParseException pException) throws SAXException {
        StringBuilder aMsg = new StringBuilder("SAX Parser Error");
        setSaxErrorMsg(pException, aMsg);
        logger.severe(aMsg.toString());
        throw new SAXException(aMsg.toString(), pException);

    }

    public void fatalError(SAXParseException pException) throws SAXException {
        StringBuilder aMsg = new StringBuilder("SAX Parser Fatal Error");
        setSaxErrorMsg(pException, aMsg);
        logger.severe(aMsg.toString());
        throw new SAXException(aMsg.toString(), pException);
    }

    /**
     * Builds text such as "SAX Parser Error\nURI   : a.xml\nLine  : 3\nColumn: 7\nReason: ...".
     * SAX reports -1 for an unknown line or column.
     */
    private void setSaxErrorMsg(SAXParseException pException, StringBuilder pMsg) {
        pMsg.append("\nURI   : ").append(pException.getSystemId());
        pMsg.append("\nLine  : ").append(pException.getLineNumber());
        pMsg.append("\nColumn: ").append(pException.getColumnNumber());
        pMsg.append("\nReason: ").append(pException.getMessage());
    }
}
