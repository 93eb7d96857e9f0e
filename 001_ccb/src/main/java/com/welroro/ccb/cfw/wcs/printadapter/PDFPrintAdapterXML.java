package com.welroro.ccb.cfw.wcs.printadapter;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This is an implementation of the {@link PrintAdapter} interface. It 
 * exports the documents as XML to a file named pdf-out.xml in user's home directory.
 */
public class PDFPrintAdapterXML
	implements PrintAdapter {

	/** constant used for file name when writing to disk */
	protected static final String XML_NAME_SUFFIX = "pdf-out.xml"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setStylesheetName(String pStylesheetName) {
		// not needed for any setup process
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setStylesheetPath(String pStylesheetPath) {
		// not needed for any setup process
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConfigurationPath(String pConfigPath) {
		// not needed for any setup process
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public OutputStream getPdfOutputStream(XMLReader pReader, InputSource pInputSource) {
		// This adapter renders nothing and always returns null; use writeXMLOutput to get the
		// output.
		return null;
	}
	
	/**
	 * Additional method to write the transformation output to as XML file
	 * @param pReader the SAX parser holding the input
	 * @param pInputSource the SAXSource for the SAX parser
	 */
	public void writeXMLOutput(XMLReader pReader, InputSource pInputSource){
		// The file is overwritten on every call. Its path is the home or temp directory plus the
		// separator plus "pdf-out.xml".
		try (OutputStream out = new BufferedOutputStream(
				new FileOutputStream(
						getUserHome() + File.separator + XML_NAME_SUFFIX))) {
			final String transformerFactory = 
				ApplicationSettings.instance().getAttribute("TransformerFactory", "net.sf.saxon.TransformerFactoryImpl"); //$NON-NLS-1$ //$NON-NLS-2$

			// Sets the JVM-wide system property, so TransformerFactory.newInstance elsewhere in
			// the same process also picks up this implementation.
			System.setProperty("javax.xml.transform.TransformerFactory", transformerFactory); //$NON-NLS-1$
			TransformerFactory factory = TransformerFactory.newInstance();
			// A transformer without a stylesheet copies the SAX input to the file unchanged.
			Transformer transformer = factory.newTransformer(); // for exporting just use a plain transformer	
			final Source src = new SAXSource(pReader, pInputSource);
			final Result res = new StreamResult(out);
			transformer.transform(src, res);
			out.flush();
			out.close();		
		} catch (Exception e) {
			// Failures are only logged as a warning, and a partly written file may remain.
			Log.CFWLogger.warning("Can not generate the XML ouput file: " + e.getLocalizedMessage()); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the user's home or temporary directory
	 * if the user's home is missing or "?".
	 * @return a String containing user's home or temp directory
	 */
	private String getUserHome() {
		String userHome = System.getProperty("user.home"); //$NON-NLS-1$
		// "?" is treated like a missing home directory.
		if (userHome == null || "?".equals(userHome)) { //$NON-NLS-1$
			// Use the Temp directory instead
			userHome = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
		}
		return userHome;
	}

}
