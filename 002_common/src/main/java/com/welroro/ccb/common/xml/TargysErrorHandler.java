/*
 * Reports SAX parse problems to the "SystemLog" logger and aborts parsing at every severity. One
 * shared instance is created lazily. Each callback logs the system id, line, column and message at
 * severe level, then rethrows the same exception.
 */
package com.welroro.ccb.common.xml;

import java.util.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TargysErrorHandler implements ErrorHandler
{
    final public static String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/TargysErrorHandler.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static ErrorHandler instance;

    protected TargysErrorHandler()
    {
    }

    public void error(SAXParseException err) throws SAXException
    {
            reportError("error", err);
    }

    public void fatalError(SAXParseException err) throws SAXException
    {
            reportError("fatal error", err);
    }

    public void warning(SAXParseException err) throws SAXException
    {
            reportError("warning", err);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static ErrorHandler getInstance()
    {
        if(instance != null)
            return instance;
        else
        {
            instance = new TargysErrorHandler();
        }
        return instance;
    }

    private void reportError(String p_prefix, SAXParseException err) throws SAXException
    {
        StringBuilder buf = new StringBuilder();
        buf.append("in file '").append(err.getSystemId()).append("'\n");
        buf.append(p_prefix).append(" at line ").append(err.getLineNumber())
        .append(" , column ").append(err.getColumnNumber());
        buf.append(": >>> ").append(err.getMessage());
        Logger.getLogger("SystemLog").severe(buf.toString());
        // Rethrowing makes even warnings stop the parse.
        throw err;
    }
}
