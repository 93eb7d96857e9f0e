package com.welroro.ccb.sfw.utilities;

import com.welroro.ccb.func.ect.SystemException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks the log files a log4j2 XML configuration writes to: the directory of every
 * <code>fileName</code> of an appender must exist (or be creatable) and be writable, so that a
 * misconfigured log directory shows at startup instead of silently losing log records.
 */
public final class LogValidator {

    /** Logger */
    private static final Logger _log = Logger.getLogger("SystemLog");

    /** <code>${name}</code>, <code>${sys:name}</code>, <code>${env:name}</code> */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(?:(sys|env):)?([^}:]+)(?::-([^}]*))?\\}");

    private LogValidator() {
    }

    /**
     * Validates the directories of the log files configured in the given log4j2 XML file.
     *
     * @param pLog4j2Configuration the log4j2 XML configuration; <code>null</code> (file not found)
     *                             is logged and ignored
     * @throws SystemException if a log directory cannot be created or is not writable, or the
     *                         file cannot be read
     */
    public static void validateLogDirectory(URL pLog4j2Configuration) {
        if (pLog4j2Configuration == null) {
            _log.warning("No log4j2 configuration found, log directory not validated");
            return;
        }
        Document lDocument;
        try (InputStream lIn = pLog4j2Configuration.openStream()) {
            lDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(lIn);
        } catch (Exception e) {
            throw new SystemException("Cannot read log configuration " + pLog4j2Configuration,
                    "FUNC_FRMWK_SRV.LogConfigurationInvalid", new Object[] { pLog4j2Configuration }, e);
        }
        Map<String, String> lProperties = new HashMap<>();
        NodeList lPropertyNodes = lDocument.getElementsByTagName("Property");
        for (int i = 0; i < lPropertyNodes.getLength(); i++) {
            Element lProperty = (Element) lPropertyNodes.item(i);
            lProperties.put(lProperty.getAttribute("name"), lProperty.getTextContent().trim());
        }
        NodeList lElements = lDocument.getElementsByTagName("*");
        for (int i = 0; i < lElements.getLength(); i++) {
            Element lElement = (Element) lElements.item(i);
            if (lElement.hasAttribute("fileName")) {
                checkDirectory(resolve(lElement.getAttribute("fileName"), lProperties), pLog4j2Configuration);
            }
        }
    }

    private static void checkDirectory(String pFileName, URL pConfiguration) {
        File lDirectory = new File(pFileName).getAbsoluteFile().getParentFile();
        if (lDirectory == null) {
            return;
        }
        if (!lDirectory.isDirectory() && !lDirectory.mkdirs() || !lDirectory.canWrite()) {
            throw new SystemException("Log directory " + lDirectory + " of " + pConfiguration + " is not writable",
                    "FUNC_FRMWK_SRV.LogDirectoryInvalid", new Object[] { lDirectory, pConfiguration }, null);
        }
        if (_log.isLoggable(Level.FINE)) {
            _log.fine("Log directory " + lDirectory + " validated");
        }
    }

    /** Replaces the variables log4j2 resolves in file names (properties, system, environment). */
    private static String resolve(String pValue, Map<String, String> pProperties) {
        Matcher lMatcher = VARIABLE.matcher(pValue);
        StringBuffer lResult = new StringBuffer();
        while (lMatcher.find()) {
            String lName = lMatcher.group(2);
            String lValue;
            if ("sys".equals(lMatcher.group(1))) {
                lValue = System.getProperty(lName);
            } else if ("env".equals(lMatcher.group(1))) {
                lValue = System.getenv(lName);
            } else {
                lValue = pProperties.get(lName);
            }
            if (lValue == null) {
                lValue = lMatcher.group(3) == null ? "" : lMatcher.group(3);
            }
            lMatcher.appendReplacement(lResult, Matcher.quoteReplacement(resolve(lValue, pProperties)));
        }
        lMatcher.appendTail(lResult);
        return lResult.toString();
    }
}
