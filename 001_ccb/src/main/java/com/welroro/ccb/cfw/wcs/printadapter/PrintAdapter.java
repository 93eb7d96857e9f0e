package com.welroro.ccb.cfw.wcs.printadapter;

import java.io.OutputStream;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This adapter transforms the report as described by the input SAX parser into a 
 * PDF document returned as output stream. It delegates the transformation code to a PDF engine,
 * e.g. Apache FOP. This class is designed to be 
 * instantiated with the class name specified as such in the registry and specified under 
 * the key <code>PdfPrintAdapterClass</code>.
 * If the registry does not contain any entry for that class, the class 
 * <code>PDFPrintAdapterFOP</code> is instantiated instead. For testing, the adapter
 * <code>PDFPrintAdapterXML</code> can be used that writes an XML file to disk instead of
 * rendering to PDF.
 */
public interface PrintAdapter {

	/**
	 * Sets the path to the configuration file for the print engine.
	 * 
	 * @param pConfigPath the path to the configuration file
	 */
	public void setConfigurationPath(String pConfigPath);

	/**
	 * Sets the name to be used for the XSL stylesheet to the given name.
	 * 
	 * @param pStylesheetName new name of the stylesheet
	 */
	public void setStylesheetName(String pStylesheetName);

	/**
	 * Sets the path to the XSL stylesheet to the given path.
	 * 
	 * @param pStylesheetPath the path to the stylesheet
	 */
	public void setStylesheetPath(String pStylesheetPath);

	/**
	 * Transforms the input obtained from the SAX parser into an PDF document that is
	 * returned as an output stream.
	 *
	 * @param pReader the SAX parser containing the report information
	 * @param pInputSource the SAXSource used to parse the input 
	 *     
	 * @return an output stream of the PDF document
	 */
	OutputStream getPdfOutputStream(XMLReader pReader, InputSource pInputSource);
}
