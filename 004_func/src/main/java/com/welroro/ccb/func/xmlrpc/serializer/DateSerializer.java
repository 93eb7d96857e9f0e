/*
 * Writes date values as XML-RPC dateTime.iso8601 elements. Three sentinel objects from
 * XmlRpcBeanConverter map to fixed strings, and every other value is formatted with the Format
 * given at construction.
 */
package com.welroro.ccb.func.xmlrpc.serializer;

import com.welroro.ccb.func.xmlrpc.XmlRpcBeanConverter;

import java.text.Format;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class DateSerializer extends org.apache.xmlrpc.serializer.DateSerializer {
	
	/**
	 * This is the same Format passed to the superclass, and write locks on it because
	 * java.text.Format instances are not thread-safe.
	 */
	private final Format _format;
	
	protected final static String AIR_INFINITE_DATE      = "99991231T12:00:00+0000";
	protected final static String AIR_BEGGINING_OF_TIME_DATE = "00000101T12:00:00+0000";
	protected final static String AIR_MAX_DATE			 = "20380119T03:14:07+0000";
	
	public DateSerializer(Format pFormat) {
		super(pFormat);
		_format = pFormat;
	}

	@Override
	public void write(ContentHandler pHandler, Object pObject)
			throws SAXException {
		String date = null;
		// Sentinel dates are matched by identity and written as fixed values
		if (pObject == XmlRpcBeanConverter.INFINITE_DATE) {
			date = AIR_INFINITE_DATE;
		} else if (pObject == XmlRpcBeanConverter.MAX_DATE) {
			date = AIR_MAX_DATE;
		} else if (pObject == XmlRpcBeanConverter.DATE_BEGINING_OF_TIME) {
			date = AIR_BEGGINING_OF_TIME_DATE;
		} else {
			// A Date equal in value to a sentinel but held in a different object reaches this
			// branch and is formatted normally.
			synchronized (_format) {
				date = _format.format(pObject);
			}
		}
		write(pHandler, "dateTime.iso8601", date);
	} 
	
	
}
