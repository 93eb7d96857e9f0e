/*
 * Writes any object as an XML-RPC string element using its toString() text, so a null value throws
 * NullPointerException.
 */
package com.welroro.ccb.func.xmlrpc.serializer;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class StringSerializer extends org.apache.xmlrpc.serializer.StringSerializer {

	@Override
	public void write(ContentHandler pHandler, Object pObject)
			throws SAXException {
		write(pHandler, "string", pObject.toString());
	}
}
