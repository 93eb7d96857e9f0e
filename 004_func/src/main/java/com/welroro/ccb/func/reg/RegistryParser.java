package com.welroro.ccb.func.reg;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Internal Registry Parser.
 */
public final class RegistryParser extends DefaultHandler {
  /** Current version identification. */
  public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/"
      + "com/welroro/ccb/func/reg/RegistryParser.java, , 22.15.12, "
      + "22.15.12, @@22.15.12, 28-Nov-2022";

  /** Key to get registry uri. */
  public static final String KEY_REGISTRY_URI = "registry.uri";
  /** Key to get registry root xml name. */
  private static final String KEY_REGISTRY_ROOT_XML_NAME = "registry.rootXml";

  /** name of root registry xml file. */
  private String _rootRegistryFileName = "Registry.xml";

  /** Key words. */
  private static final String LINK = "Link";
  /** Key words. */
  private static final String NODE = "Node";
  /** Key words. */
  private static final String KEYVALUE = "KeyValue";
  /** Key words. */
  private static final String KEY = "key";
  /** Key words. */
  private static final String TYPE = "type";
  /** Key words. */
  private static final String VALUE = "value";

  /** List of xml file to parse. */
  private final ArrayList<String> _fileList = new ArrayList<String>();

  /**
   * List representing the virtual tree leading to the current tree branch.
   * The current node is in the last position of the list.
   * The element in position 0 is the root node.
   */
  private final ArrayList<RegistryNode> _nodeList = new ArrayList<RegistryNode>();

  /** xml file directories. */
  private static final File[] _xmlRootDir = new File[2];
  static {
    _xmlRootDir[0] = new File(System.getProperty("user.dir"));
    try {
      final String aProperty = System.getProperty(KEY_REGISTRY_URI);
      if (null != aProperty) {
        // registry.uri must be a URI. A URI naming a file selects that file's parent directory,
        // and anything else is used as the directory itself.
        final File aFile = new File(new URI (aProperty));
        if (aFile.isFile()) {
          _xmlRootDir[1] = aFile.getParentFile();
        } else {
          _xmlRootDir[1] = aFile;
        }
      }
    } catch (final URISyntaxException | IllegalArgumentException ex) {
      // A bad URI is only logged, and no registry directory is set.
      Registry.getLogger().warning(ex.getMessage());
    }
  }

  /** Variables used in xml file. */
  private final Map<String, String> _variables = new HashMap<String, String>();

  /** The logger. */
  private static final Logger _log = Registry.getLogger();

  /**
   * Create Registry Parser object.
   */
  public RegistryParser() {
    // The raw cast copies all system properties so that they can be used as variables in registry
    // file names.
    _variables.putAll((Map<? extends String, ? extends String>) (Map) System.getProperties());
    final String rootXml = System.getProperty(KEY_REGISTRY_ROOT_XML_NAME);
    if (null != rootXml) {
      // registry.rootXml replaces the default Registry.xml name, both for the classpath search and
      // for resolving the root file.
      _rootRegistryFileName = rootXml;
    }
  }

  /**
   * Parse root Registry file and create corresponding nodes and entries.
   * @param pNode Instance of root node.
   * @throws SystemException Internal parser error.
   */
  protected synchronized void parseToNode (final RegistryNode pNode) {
    // The root node stays at position 0 for the whole parse. endElement depends on this, so a
    // closing Node always has a parent to attach to.
    _nodeList.add(pNode);
    try {
      final Enumeration<URL> allRootXMLs = Thread.currentThread().getContextClassLoader()
          .getResources(_rootRegistryFileName);
      if (allRootXMLs.hasMoreElements()) {
        final String multiRegistryXmlMode = System.getProperty("lhs.multiRegistryXmlMode");
        // Multi-registry mode is on when the property is absent. All root files of the same name
        // on the classpath are parsed into the same node. Only "false" (case-insensitive) stops
        // the loop after the first one.
        final boolean useMultipleRegistries = multiRegistryXmlMode == null ? true :
          Boolean.parseBoolean(multiRegistryXmlMode);
        // Getting all root registry files found on the classpath
        do {
          final URL rootXMLUrl = allRootXMLs.nextElement();
          final boolean isFileUrl = "file".equals(rootXMLUrl.getProtocol());
          final File currentRegistryDirectory = isFileUrl
              ? new File(rootXMLUrl.toURI()).getParentFile() : null;
          // The directory of each root file found on the classpath replaces the registry.uri
          // directory. Every link in that root file is then resolved against it first. A root file
          // inside a jar has no directory, so none is set. The array
          // is static, so this change is also seen by any later parse in the same JVM.
          _xmlRootDir[1] = currentRegistryDirectory;
          if (_log.isLoggable(Level.FINE)) {
            _log.fine("About to parse '" + _rootRegistryFileName + "'.");
          }
          // Validation is on, so every registry file is checked against its declared grammar.
          // Errors abort the whole parse through error().
          final SAXParserFactory factory = SAXParserFactory.newInstance();
          factory.setNamespaceAware(true);
          factory.setValidating(true);
          final SAXParser parser = factory.newSAXParser();
          final XMLReader reader = parser.getXMLReader();
          reader.setContentHandler(this);
          reader.setErrorHandler(this);
          reader.setEntityResolver(this);
          // The root file name goes through the same lookup as any link. Because the registry
          // directory was just set to this file's directory, the first lookup finds this very
          // file. A root file inside a jar is read directly from its URL.
          final InputSource source = isFileUrl ? resolveEntity(null, _rootRegistryFileName)
              : createInputSourceFromURL(rootXMLUrl);
          reader.parse(source);
          if (_log.isLoggable(Level.FINE)) {
            _log.fine("'" + _rootRegistryFileName + "' contains '" + _fileList.size() + "' locations.");
          }
          // The size is read on every pass, so Link elements met inside linked files are appended
          // and parsed in the same loop. Duplicate names are skipped in startElement, which stops
          // two files that link each other from looping for ever.
          for (int i=0; i < _fileList.size(); i++) {
            final String myLink = _fileList.get(i);
            //if we are debugging, also look for classes in a directory structure that are registry artefacts
            final boolean lDevModeEnabled = System.getProperty("devMode") != null;
            // With devMode set, a link not ending in .xml is treated as a classpath resource name.
            // Every match is parsed, and a match may be a directory whose .xml files are then
            // read.
            if (lDevModeEnabled && !(myLink.endsWith(".xml") || myLink.endsWith(".XML"))) {
              final ClassLoader cl = Thread.currentThread().getContextClassLoader();
              final Enumeration<URL> resources = cl.getResources(myLink);
              while (resources.hasMoreElements()) {
                final URL myURL = resources.nextElement();
                parseURLContent(myURL, myLink, reader);
              }
            } else { //we aren't debugging, resolve the link as an entity
              final URL myURL = resolveEntityToURL(null, myLink);
              parseURLContent(myURL, myLink, reader);
            }
          }
          if (_log.isLoggable(Level.FINE)) {
            _log.fine("'" + _rootRegistryFileName + "' serves '" + pNode.getNumNodes() + "' components.");
          }
          // The links of this root file must not be parsed again for the next root file found on
          // the classpath.
          _fileList.clear();
        } while (allRootXMLs.hasMoreElements() && useMultipleRegistries);
      }
    } catch (final ParserConfigurationException ex) {
        throw new SystemException("FUNC_UTIL.SAXParserError",
            ex, new Object[] { "ParserConfig", ex.getMessage() });      
    } catch (final SAXException ex) {
      throw new SystemException("FUNC_UTIL.SAXParserError",
          ex, new Object[] { "SAX", ex.getMessage() });      
    } catch (final IOException ex) {
      throw new SystemException("FUNC_UTIL.SAXParserError",
          ex, new Object[] { "IO", ex.getMessage() });
    } catch (final URISyntaxException ex) {
        throw new SystemException("FUNC_UTIL.SAXParserError",
            ex, new Object[] { "URI", ex, ex.getMessage() });
    }
  }

  /**
   * Parse the content pointed to by an URL. If it is a directory, we parse all .xml
   * files it contains, otherwise we parse the content itself.
   * @param myURL The URL to the content.
   * @param myLink The name of the artefact as given in the registry link.
   * @param reader The SAX reader.
   * @throws IOException If the URL cannot be converted or the content cannot be read.
   * @throws SAXException If a parsing error occurs.
   */
  private void parseURLContent(final URL myURL, final String myLink, final XMLReader reader)
  throws SAXException, IOException {
    // Content inside a jar is no file and no directory, so it is parsed directly from its URL.
    if (!"file".equals(myURL.getProtocol())) {
      parseSingleURL (reader, myURL);
      return;
    }
    final File myFile;
    try
    {
      myFile = new File (myURL.toURI());
    }
    catch (URISyntaxException ex) {
      throw new IOException("Unable to create URI from URL", ex);
    }
    if (myFile.isDirectory()) {
      //parse the xml files of the directory
      final File[] myFilesInDir = myFile.listFiles(new XmlFilenameFilter());
      // listFiles gives null when the path cannot be listed, and then nothing is parsed.
      if (myFilesInDir == null) {
        return;
      }
      for (int j = 0; j < myFilesInDir.length; j++) {
        //build the path of the file relative to the link
        final String myFileInDir = myLink + "/" + myFilesInDir[j].getName();
        final URL myDirectoryContentURL = resolveEntityToURL(null, myFileInDir);
        parseSingleURL (reader, myDirectoryContentURL);
      }
    } else {
      parseSingleURL (reader, myURL);
    }
  }

  /**
   * Parses the single XML document pointed to by an URL.
   * @param pReader The SAX reader.
   * @param pURL The URL of the document.
   * @throws IOException If the document cannot be read.
   * @throws SAXException If a parsing error occurs.
   */
  private void parseSingleURL(final XMLReader pReader, final URL pURL)
  throws SAXException, IOException {
    final Logger logger = Registry.getLogger();
    final InputSource source = createInputSourceFromURL(pURL);
    pReader.parse(source);
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("'" + source.getSystemId() + "' successfully parsed.");
    }
  }

  /**
   * Filtername interface that only accepts .xml files.
   */
  protected static class XmlFilenameFilter implements FilenameFilter {
    /**
     * Accepts all filenames that end with .xml
     */
    public boolean accept(final File dir, final String name) {
      return name.endsWith(".xml") || name.endsWith(".XML");
    }
  }

  /**
   * Concatenates SAX error infos into one StringBuilder.
   * @param pException SAXParseException
   * @param pMsg StringBuilder containing error infos.
   */
  private void setSaxErrorMsg(final SAXParseException pException,
      final StringBuilder pMsg) {
    // Each field goes on its own line so that the logged message shows where in which file parsing
    // failed.
    pMsg.append("\nURI   : ").append(pException.getSystemId());
    pMsg.append("\nLine  : ").append(pException.getLineNumber());
    pMsg.append("\nColumn: ").append(pException.getColumnNumber());
    pMsg.append("\nReason: ").append(pException.getMessage());
  }

  @Override
  public InputSource resolveEntity(final String pPublicId, final String pSystemId)
  throws SAXException {
    final URL myURL = resolveEntityToURL(pPublicId, pSystemId);
    InputSource result = null;
    if (myURL != null) {
      result = createInputSourceFromURL(myURL);
    }
    return result;
  }

  /**
   * Creates an InputSource object from an URL object.
   * @param pURL The name of the URL to use for input source
   * @return The InputSource object created from the supplied URL.
   */
  private InputSource createInputSourceFromURL(final URL pURL) {
    // Only the system id is set, so the parser opens the URL itself. Relative references in the
    // document then resolve against it.
    return new InputSource(pURL.toExternalForm());
  }

  /**
   * Resolves file location.
   * If a file can not be resolved, a SAXException will be thrown.
   * The resolved location is logged, which is helpful for troubleshooting.
   * @param pPublicId File location as defined in XML tag.
   * @param pSystemId File location as defined in XML tag.
   * @return File location as resolved system id.
   * @throws SAXException If a SAX error occurs.
   */
  private URL resolveEntityToURL(final String pPublicId, final String pSystemId)
  throws SAXException {
    URL result = null;
    final Logger logger = Registry.getLogger();
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("About to resolve entity '"+pSystemId+"'.");
    }
    // Variables are replaced with the system properties copied in the constructor. Properties set
    // after construction are not seen.
    final String lPublicId = StringUtils.replaceVariables(pPublicId, _variables);
    final String lSystemId = StringUtils.replaceVariables(pSystemId, _variables);
    // First, look for the system id relative to the registry directory.
    if (null != _xmlRootDir[1]) {
      // Lookup order: the registry directory, then the context class loader (system id before
      // public id), then a plain path, then user.dir. The first hit wins.
      final File aFile = new File(_xmlRootDir[1], lSystemId);
      if (aFile.exists()) {
        try {
          result = aFile.toURI().toURL();
        } catch (final MalformedURLException ex) {
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("Exception searching "+lSystemId+" in following directory: "
                +_xmlRootDir[1] + " Details: "+ex);
          }
        }
      }
    }
    //If we can't find it there we try to see if it is on the classpath
    if (null == result) {
      if (null != lSystemId) {
        result = Thread.currentThread().getContextClassLoader().getResource(lSystemId);
      }
      if (null == result && null != lPublicId) {
        result = Thread.currentThread().getContextClassLoader().getResource(lPublicId);
      }
    }
    // Otherwise try it as a plain file path.
    if (null == result) {
      File tmpFile = null;
      try {
        if (null != lSystemId) {
          tmpFile = new File(lSystemId);
        }
        // When both ids are given, the public id replaces the system id as the plain path to test.
        if (null != lPublicId) {
          tmpFile = new File(lPublicId);
        }
        if (tmpFile != null && tmpFile.exists()) {
          result = tmpFile.toURI().toURL();
        }
      } catch (final MalformedURLException ex) {
        if (logger.isLoggable(Level.FINE)) {
          logger.fine("Exception searching "+tmpFile+
              " Details: "+ex);
        }
      }
    }
    // Finally look for the system id relative to the working directory (user.dir).
    if (null == result) {
      final File aFile = new File(_xmlRootDir[0], lSystemId);
      if (aFile.exists()) {
        try {
          result = aFile.toURI().toURL();
        } catch (final MalformedURLException ex) {
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("Exception searching "+lSystemId+" in following directory: "
                +_xmlRootDir[0] + " Details: "+ex);
          }
        }
      }
    }
    if (null != result) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Entity '"+result+"' resolved.");
      }
      return result;
    } else {
      // The result is never null on return; a failed lookup always ends the parse with a
      // SAXException.
      final String msg = "No such entity '"+lSystemId+"'.";
      logger.severe(msg);
      throw new SAXException(msg);
    }
  }

  @Override
  public void startElement(final String pUri, final String pLocalName,
      final String pQName, final Attributes pAttributes){
    if (LINK.equals(pQName)) {
      // The link name is the first attribute, whatever it is called.
      final String fileName = pAttributes.getValue(0);
      if (!_fileList.contains(fileName)) {
        _fileList.add(fileName);
      } else if (Registry.getLogger().isLoggable(Level.FINE)) {
        Registry.getLogger().fine("Ignored duplicated file '"+fileName+"'.");
      }
    }
    else if (NODE.equals(pQName)) {
      // The node name is taken from the first attribute. The new node becomes the current branch
      // until its end tag.
      final RegistryNode aNode = new RegistryNode(pAttributes.getValue(0));
      _nodeList.add(aNode);
    }
    else if (KEYVALUE.equals(pQName)) {
      final int numAttr = pAttributes.getLength();
      String key = null;
      String type = null;
      String value = null;
      // Attributes are matched by name, so their order does not matter. Any that are missing stay
      // null.
      for (int i=0; i < numAttr; i++) {
        final String attrName = pAttributes.getQName(i);
        if (KEY.equals(attrName)) {
          key = pAttributes.getValue(i);
        }
        else if (TYPE.equals(attrName)) {
          type = pAttributes.getValue(i);
        }
        else if (VALUE.equals(attrName)) {
          value = pAttributes.getValue(i);
        }
      }
      // The entry receives the whole branch path from the root to the current node.
      final RegistryEntry anEntry = new RegistryEntry(key, type, value, _nodeList);

      // last element in list is always the current branch tree
      final RegistryNode aNode = _nodeList.get(_nodeList.size()-1);
      aNode.addEntry(anEntry);
    }
  }

  @Override
  public void endElement(final String pUri, final String pLocalName, final String pQName)
  throws SAXException {
    if (NODE.equals(pQName)) {
      // move the finished node from the branch path into its parent
      final int i= _nodeList.size()-1;
      final RegistryNode aChild = _nodeList.remove(i);
      // i-1 is never negative for balanced Node tags, because the root node at position 0 is never
      // removed here.
      final RegistryNode aParent = _nodeList.get(i-1);
      aParent.addNode(aChild);
    }
  }

  @Override
  public void warning (final SAXParseException pException) throws SAXException {
    final StringBuilder aMsg = new StringBuilder("SAX Parser Warning");
    setSaxErrorMsg(pException, aMsg);
    // Warnings are only logged and parsing goes on.
    Registry.getLogger().warning(aMsg.toString());
  }

  @Override
  public void error (final SAXParseException pException) throws SAXException {
    final StringBuilder aMsg = new StringBuilder("SAX Parser Error");
    setSaxErrorMsg(pException, aMsg);
    Registry.getLogger().severe(aMsg.toString());
    // Throwing turns a recoverable validation error into a failure that stops the parse.
    throw new SAXException (aMsg.toString(), pException);
  }

  @Override
  public void fatalError (final SAXParseException pException)
  throws SAXException {
    final StringBuilder aMsg = new StringBuilder("SAX Parser Fatal Error");
    setSaxErrorMsg(pException, aMsg);
    Registry.getLogger().severe(aMsg.toString());
    throw new SAXException (aMsg.toString(), pException);
  }
}
