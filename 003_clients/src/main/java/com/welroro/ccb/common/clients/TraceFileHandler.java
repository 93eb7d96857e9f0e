/*
 * Resolves input and output trace file names from command line properties and derives an output
 * name when none is given. It lazily opens and caches one input reader and one UTF-8 output
 * writer, then wraps them in a cached XML trace reader and writer. The close methods release the
 * streams and reset the caches, so a later get call opens them again.
 */
package com.welroro.ccb.common.clients;

import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.XMLCommandTraceReader;
import com.welroro.ccb.common.xml.XMLCommandTraceWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.stream.StreamResult;

public class TraceFileHandler {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/TraceFileHandler.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

    public static final String INPUT_FILE_KEY = "-infile";
    public static final String OUTPUT_FILE_KEY = "-outfile";

    /**
     * Shared by all instances and used by the no-argument and File variants of getXmlWriter.
     */
    private static final Properties defOutputFormat = new Properties();

    private String _inputFileName;
    private String _outputFileName;

    private Writer _outWriter = null;
    private Reader _inReader = null;

    private XMLCommandTraceReader _xmlReader = null;
    private XMLCommandTraceWriter _xmlWriter = null;

    static {
        defOutputFormat.setProperty(OutputKeys.METHOD, "xml");
        defOutputFormat.setProperty(OutputKeys.ENCODING, "UTF-8");
        defOutputFormat.setProperty(OutputKeys.INDENT, "yes");
        // Both indent-amount keys are set so that four-space indentation applies whichever of the
        // two transformer implementations handles the output.
        defOutputFormat.setProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        defOutputFormat.setProperty("{http://xml.apache.org/xalan}indent-amount", "4");
    }

    /**
     * Initialization
     * 
     * @param pProperties
     *            command line parameters
     * @throws SoiToolException
     */
    public void init(Properties pProperties) throws SoiToolException {
        // Keys are matched case-insensitively; if several spellings are present, the last one
        // enumerated wins.
        for (Enumeration en = pProperties.keys(); en.hasMoreElements();) {
            String key = (String) en.nextElement();
            if (INPUT_FILE_KEY.equalsIgnoreCase(key)) {
                _inputFileName = (String) pProperties.get(key);
            }
            if (OUTPUT_FILE_KEY.equalsIgnoreCase(key)) {
                _outputFileName = (String) pProperties.get(key);
            }
        }
        // The input file is required; null or empty raises id0004 naming -infile.
        if (_inputFileName == null || "".equals(_inputFileName)) {
            throw new SoiToolException("FUNC_FRMWK_CMN.id0004", INPUT_FILE_KEY);
        }
        if (_outputFileName == null || "".equals(_outputFileName)) {
            // The output name is derived by inserting ".out" before the last extension. Examples:
            // "run.xml" gives "run.out.xml", "run.1.xml" gives "run.1.out.xml", and "run" gives
            // "run.out".
            int lastDotInd = _inputFileName.lastIndexOf('.');
            if (lastDotInd == -1) {
                // input file has no extension
                _outputFileName = _inputFileName + ".out";
            } else {
                String lastExt = _inputFileName.substring(lastDotInd + 1, _inputFileName.length());
                _outputFileName = _inputFileName.substring(0, lastDotInd) + ".out." + lastExt;
            }
        }
    }

    /**
     * @return the _inputFileName
     */
    public String getInputFileName() {
        return _inputFileName;
    }

    /**
     * @param pInputFileName
     *            the _inputFileName to set
     */
    public void setInputFileName(String pInputFileName) {
        _inputFileName = pInputFileName;
    }

    /**
     * @return the _outputFileName
     */
    public String getOutputFileName() {
        return _outputFileName;
    }

    /**
     * @param pOutputFileName
     *            the _outputFileName to set
     */
    public void setOutputFileName(String pOutputFileName) {
        _outputFileName = pOutputFileName;
    }

    /**
     * @return the _inReader
     * @throws SoiToolException
     */
    public Reader getInputReader() throws SoiToolException {
        try {
            if (_inReader == null) {
                // Opened on first use and reused until closeInputReader; FileReader reads with the
                // platform default charset.
                _inReader = new BufferedReader(new FileReader(_inputFileName));
            }
            return _inReader;
        } catch (FileNotFoundException e) {
            throw new SoiToolException("FUNC_FRMWK_CMN.id0002", e, new Object[] { _inputFileName, e });
        }
    }

    /**
     * @return the _outWriter
     * @throws SoiToolException
     */
    public Writer getOutPutWriter() throws SoiToolException {
        try {
            if (_outWriter == null) {
                // Written as UTF-8 to match the ENCODING in the default output format.
                _outWriter = new BufferedWriter(new FileWriter(_outputFileName, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new SoiToolException("FUNC_FRMWK_CMN.id0002", e, new Object[] { _outputFileName, e });
        }
        return _outWriter;
    }

    /**
     * @return the _outWriter
     * @throws SoiToolException
     */
    public Writer getOutPutWriter(File pFile) throws SoiToolException {
        try {
            // Once a writer is cached, pFile is ignored until closeOutputWriter resets it.
            if (_outWriter == null) {
                _outWriter = new BufferedWriter(new FileWriter(pFile, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new SoiToolException("FUNC_FRMWK_CMN.id0002", e, new Object[] { pFile.getName(), e });
        }
        return _outWriter;
    }

    /**
     * Closes the input reader.
     */
    public void closeInputReader() {
        try {
            if (_inReader != null) {
                _inReader.close();
                // Resetting to null lets the next getInputReader open the file again.
                _inReader = null;
            }
        } catch (Exception e) {
            // silent close
        }
    }

    /**
     * Closes the output writer.
     */
    public void closeOutputWriter() {
        try {
            if (_outWriter != null) {
                _outWriter.close();
                _outWriter = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * @return the _xmlReader
     * @throws SoiToolException
     */
    public XMLCommandTraceReader getXmlReader() throws SoiToolException {
        // Opens the input file as a side effect, so a missing file surfaces here as id0002.
        return getXmlReader(getInputReader());
    }

    /**
     * @return the _xmlReader
     * @throws SoiToolException
     */
    public XMLCommandTraceReader getXmlReader(Reader pReader) throws SoiToolException {
        // Created once, with the entity resolver registered, and reused until closeXmlReader.
        if (_xmlReader == null) {
            _xmlReader = new XMLCommandTraceReader();
            // entities are resolved by the CFEntityResolver
            _xmlReader.registerEntityResolver(new CFEntityResolver());
        }
        return _xmlReader;
    }

    /**
     * @param pFile
     *            the output file
     * @return the _xmlWriter
     * @throws SoiToolException
     */
    public XMLCommandTraceWriter getXmlWriter(File pFile) throws SoiToolException {
        // Uses the shared format and the date pattern "yyyy.MM.dd HH:mm:ss z", writing to pFile.
        return getXmlWriter(defOutputFormat, getOutPutWriter(pFile), "yyyy.MM.dd HH:mm:ss z");
    }

    /**
     * @return the _xmlWriter
     * @throws SoiToolException
     */
    public XMLCommandTraceWriter getXmlWriter() throws SoiToolException {
        return getXmlWriter(defOutputFormat, getOutPutWriter(), "yyyy.MM.dd HH:mm:ss z");
    }

    /**
     * @return the _xmlWriter
     * @throws SoiToolException
     */
    public XMLCommandTraceWriter getXmlWriter(Properties pFormat, Writer pOutWriter, String pDateTimeFormat)
            throws SoiToolException {
        // The first call fixes the format, target writer and date pattern; later calls return the
        // same instance and ignore their arguments.
        if (_xmlWriter == null) {
            StreamResult serializer = new StreamResult(pOutWriter);
            _xmlWriter = new XMLCommandTraceWriter(serializer, pDateTimeFormat);
            _xmlWriter.setOutputFormat(pFormat);
        }
        return _xmlWriter;
    }

    /**
     * Closes the output writer and releases the XML writer.
     */
    public void closeXmlWriter() {
        closeOutputWriter();
        // Reset so the next getXmlWriter builds a new writer over a freshly opened stream instead
        // of the closed one.
        _xmlWriter = null;
    }

    /**
     * Closes the input reader and releases the XML reader.
     */
    public void closeXmlReader() {
        closeInputReader();
        _xmlReader = null;
    }
}
