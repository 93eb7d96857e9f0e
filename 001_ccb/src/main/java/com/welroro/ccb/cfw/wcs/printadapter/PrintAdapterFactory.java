package com.welroro.ccb.cfw.wcs.printadapter;

import com.welroro.ccb.cfw.cda.session.ApplicationSettings;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.lang.reflect.Constructor;

/**
 * Singleton factory for the print adapter to be used. By default it instantiates
 * <code>PDFPrintAdapterFOP</code> that is an implementation of the <code>PrintAdapter</code>
 * interface using XSL-FO and Apache FOP for transforming Xml into an FO document and the
 * corresponding PDF.
 *
 * Alternatively, if an intermediate XML output is desired, <code>PDFPrintAdapterXML</code>
 * can be configured. Instead of rendering the XML input into a PDF, it only writes the
 * transformation result into a file and returns null.
 */
public class PrintAdapterFactory {

	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/printadapter/PrintAdapterFactory.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$

	/**
	 * The lazy check-then-create in instance() is not synchronized, so concurrent first calls can
	 * each run initialize.
	 */
	static PrintAdapterFactory _instance = null;

	/** PDFPrintAdapter used within the system */
	private static PrintAdapter _printAdapter = null;

	/** Class path of the default PDFPrintAdapter (fallback if nothing is set in the registry) */
	private static final String _defaultPrintAdapterClass =
		"com.welroro.ccb.cfw.wcs.printadapter.PDFPrintAdapterFOP"; //$NON-NLS-1$

	private PrintAdapterFactory() {
		super();
	}

	/**
	 * Fetch itself (first time, instantiate itself and load data).
	 *
	 * @return an instance of itself.
	 *
	 * @see #initialize()
	 */
	public static PrintAdapterFactory instance() {
		// The first call loads the adapter from the settings once; later setting changes take
		// effect only when initialize is called again.
		if (_instance == null) {
			_instance = new PrintAdapterFactory();
			initialize();
		}
		return _instance;
	}

	/**
	 * Fetch the PrintAdapter according to the class specified under the registry value
	 * PdfPrintAdapterClass.
	 *
	 * @return a PrintAdapter corresponding to the specification in the registry.
	 */
	public PrintAdapter getPrintAdapter() {
		// Null when the configured class could not be loaded or instantiated.
		return _printAdapter;
	}

	/**
	 * Construct a PrintAdapter instance using the class the registry key <code>
	 * PdfPrintAdapterClass</code> refers to. If the class can not be found or instantiated,
	 * a warning is logged and no adapter is set.
	 */
	public static void initialize() {
		// When the setting is absent, the default is the FOP adapter.
		final String printAdapterClassName =
			ApplicationSettings.instance().getAttribute(
				"PdfPrintAdapterClass", //$NON-NLS-1$
				_defaultPrintAdapterClass);
		try {
			Class printHandlerClass = Class.forName(printAdapterClassName);
			Constructor constructor = printHandlerClass.getConstructor();
			// The class needs a public no-argument constructor and must implement PrintAdapter;
			// otherwise the generic catch below logs a warning.
			_printAdapter = (PrintAdapter) constructor.newInstance();
		} catch (ClassNotFoundException e) {
			Log.CFWLogger.warning(
				"Class : "
					+ printAdapterClassName
					+ " for Registry entry /FUNC_WCLT/PdfPrintAdapterClass not found!"); //$NON-NLS-1$
		} catch (Exception e) {
			Log.CFWLogger.warning("Class : " + printAdapterClassName + " could not be instantiated. "); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
