package com.welroro.ccb.cfw.wcs.printadapter;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopConfParser;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This is the default implementation of the {@link PrintAdapter} interface. The {@link
 * PrintAdapterFactory} instantiates this adapter by default if no other implementation of the
 * interface is specified in the registry. This implementation uses Apache FOP.
 */
public class PDFPrintAdapterFOP
	implements PrintAdapter {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/printadapter/PDFPrintAdapterFOP.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	/** Extension of the XSL stylesheet used by the FOP engine */
	private static final String TEMPLATE_EXTENSION = ".xsl"; //$NON-NLS-1$

	/** Name of the configuration file for the FOP engine */
	private static final String FOPCONFIG_NAME = "fop"; //$NON-NLS-1$

	/** Extension of the configuration file for the FOP engine */
	private static final String FOPCONFIG_EXTENSION = ".xconf"; //$NON-NLS-1$

	/** Path to the XSL template for the print-out */
	private String _templatePath = null;
	/** Name of the XSL stylesheet used by the FOP engine */
	private String _templateName;

	/** Path to the XML configuration file for the FOP engine */
	private String _fopConfigPath;

	/**
	 * @see com.welroro.ccb.cfw.wcs.printadapter.PrintAdapter#setStylesheetName(java.lang.String)
	 */
	@Override
	public void setStylesheetName(String pStylesheetName) {
		_templateName = pStylesheetName;
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.printadapter.PrintAdapter#setStylesheetPath(java.lang.String)
	 */
	@Override
	public void setStylesheetPath(String pStylesheetPath) {
		_templatePath = pStylesheetPath;
	}

	/**
	 * @see com.welroro.ccb.cfw.wcs.printadapter.PrintAdapter#setConfigurationPath(java.lang.String)
	 */
	@Override
	public void setConfigurationPath(String pConfigPath) {
		_fopConfigPath = pConfigPath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OutputStream getPdfOutputStream(XMLReader pReader, InputSource pInputSource) {
		OutputStream outputStream = new ByteArrayOutputStream();
		try
		{
			// The config path is a plain concatenation, so _fopConfigPath needs its own trailing
			// separator; "conf/" gives "conf/fop.xconf".
			File xconfFile = new File(getFopPath());
			FopConfParser parser = new FopConfParser(xconfFile);
			FopFactory fopFactory = parser.getFopFactoryBuilder().build();
	        FOUserAgent userAgent = fopFactory.newFOUserAgent();
	        userAgent.setCreationDate(new Date(System.currentTimeMillis()));
	        Fop fop;
	        // renderer is set, if RTF or PDF-Document has to be generated
	        if ("rtf".equalsIgnoreCase(ApplicationSettings.instance().
	        		getAttribute("PrintoutFormat", "pdf"))) //$NON-NLS-1$ //$NON-NLS-2$
	        {
	        	fop = fopFactory.newFop(MimeConstants.MIME_RTF, userAgent, outputStream);	        	
	        	if (Log.CFWLogger.isLoggable(Level.FINE)) {
					Log.CFWLogger.log(Level.FINE, "Renderer set to RTF-renderer."); //$NON-NLS-1$
	        	}
	        }	        
	        else {
	        	fop = fopFactory.newFop(MimeConstants.MIME_PDF, userAgent, outputStream);
	        	if (Log.CFWLogger.isLoggable(Level.FINE)) {
					Log.CFWLogger.log(Level.FINE, "Renderer set to PDF-renderer."); //$NON-NLS-1$
	        	}	        	
	        }
			
			final TransformerFactory tFactory = TransformerFactory.newInstance();
			// Secure processing is on unless the setting is some value other than "true"; the
			// check ignores case.
			if ("true".equalsIgnoreCase( //$NON-NLS-1$
					ApplicationSettings.instance().getAttribute("PDFTransformerXSLSecureProcessing", "true"))) { //$NON-NLS-1$ //$NON-NLS-2$
				tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			}

			Source xslSrc = new StreamSource(loadURI(_templatePath, _templateName, TEMPLATE_EXTENSION));
			final Transformer transformer = tFactory.newTransformer(xslSrc);
	
			Source src = new SAXSource(pReader, pInputSource);
			
			// FOP consumes the transformer's SAX events directly, so the XSL output must be
			// XSL-FO, and the bytes go into outputStream.
			Result res = new SAXResult(fop.getDefaultHandler());
			transformer.transform(src, res);
		}
		catch (Exception e)
		{
			// Any failure in configuration, stylesheet lookup or rendering is logged and then
			// reported to the caller as an unchecked exception instead of returning the stream.
			Log.SystemLogger.log(Level.SEVERE, e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}
		return outputStream;
	}
	
	/**
	 * get the fop configuration file
	 * 
	 * @return the path to the (xml) config file for FOP rendering
	 */
	private String getFopPath()
	{
		// A null config path gets appended as the text "null", so the config file is then not
		// found.
		final StringBuilder sb = new StringBuilder();
		sb.append(_fopConfigPath);
		sb.append(FOPCONFIG_NAME);
		sb.append(FOPCONFIG_EXTENSION);
		return sb.toString();
	}

	/**
	 * Construct a complete path to the XSL stylesheet using the name and the extension. The
	 * standard class loader will be used for loading the stylesheet.
	 *
	 * @param psPath - given path
	 * @param psName - given stylesheet name
	 * @param psExt - stylesheet extension
	 *
	 * @return a String containing the complete stylesheet URI
	 *
	 * @exception Exception if the stylesheet could not be found
	 */
	private String loadURI(String psPath, String psName, String psExt)
		throws Exception {
		// first, try to find a "localized" name resource file
		final Locale locale = UserPropertiesFacade.instance().getUserLocale();
		// Only the language part of the locale is used, with no country: German gives path + name
		// + "_de" + ".xsl".
		final String language = locale.getLanguage();
		final StringBuilder locFilename = new StringBuilder();
		locFilename.append(psPath);
		locFilename.append(psName);
		locFilename.append('_').append(language);
		locFilename.append(psExt);
		URL path = getClass().getClassLoader().getResource(locFilename.toString());
		// Falls back to the name without the language suffix when no localized stylesheet exists
		// on the classpath.
		if (path == null) {
			// if this fails try the suffixless name
			final StringBuilder filename = new StringBuilder();
			filename.append(psPath);
			filename.append(psName);
			filename.append(psExt);
			path = getClass().getClassLoader().getResource(filename.toString());
		}
		// Throws a NullPointerException when neither stylesheet is found. getPdfOutputStream
		// catches it and logs it.
		return path.toString();
	}
}
