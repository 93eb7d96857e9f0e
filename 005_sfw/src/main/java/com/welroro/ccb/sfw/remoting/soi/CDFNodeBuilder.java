package com.welroro.ccb.sfw.remoting.soi;

import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.func.util.DoubleKeyMap;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class reads the command definition file of a particular service (cdf/&lt;command&gt;/&lt;version&gt;.xml)
 * and converts it into a set of input and output {@link CDFNode}s. The input and output nodes are cached in memory for
 * repetitive access, keyed by command name and version.<br/>
 * This class is defined as a singleton.
 */
public class CDFNodeBuilder extends CFEntityResolver
{
  protected static final Logger _log = Logger.getLogger("SystemLog");
  private static CDFNodeBuilder _instance = new CDFNodeBuilder();
  private static final String LICENSE_SEPARATOR = ",";
  /**
   * Only plain non-negative digit strings are accepted, so "0", "7" and "120" match while "-1",
   * "+3" or "10 " do not.
   */
  private static Pattern      listLengthPattern = Pattern.compile("^[0-9]\\d*$"); 
  /**
   * Spellings that mean "no limit", for example "NA", "xna", "N/A" or "*", case ignored.
   */
  private static Pattern      infinitePattern = Pattern.compile("X?+NA|N/A|\\*", Pattern.CASE_INSENSITIVE); 

  
  // output lists, contain all top-level nodes of the parsed CDF
  protected List<CDFNode> _cdfInputNodes;
  /**
   * Both lists are replaced in startDocument, so lists already stored in the maps by endDocument
   * stay as they were.
   */
  protected List<CDFNode> _cdfOutputNodes;
  // in case of nested nodes, the parent is the element before on the stack
  protected Stack<CDFNode> _parentStack;
  // in case of groups, the group info is the most recent one
  protected CDFGroupNodeInfo _groupInfo;
  
  protected String _cdfRootPath = "cdf";
  protected boolean _useClassPath = true;
  /**
   * Arg nodes are marked as input unless this flag is set, so an arg outside both 'in' and 'out'
   * counts as input.
   */
  protected boolean _processingOutput;
  protected boolean _processingInput;
  
  protected String _commandName;
  private final DoubleKeyMap<String, String, List<CDFNode>> _cdfInputMap = 
    new DoubleKeyMap<String, String, List<CDFNode>>();
  private final DoubleKeyMap<String, String, List<CDFNode>> _cdfOutputMap = 
    new DoubleKeyMap<String, String, List<CDFNode>>();
  private String _commandVersion;
  /**
   * Set by a group that uses a mapper and says mandatory="yes"; cleared again when the group
   * closes.
   */
  private boolean _nextGroupKeyMandatory;
  
  private CDFNodeBuilder()
  {
  }
  
  /**
   * Only one instance of this singleton is used in the program.
   * @return the shared <tt>CDFNodeBuilder</tt> instance
   */
  public static CDFNodeBuilder getInstance()
  {
    return _instance;
  }
  
  public List<CDFNode> getInputNodes(String pCommandName, String pCommandVersion)
  {
    return _cdfInputMap.get(pCommandName, pCommandVersion);
  }
  
  public List<CDFNode> getOutputNodes(String pCommandName, String pCommandVersion)
  {
    return _cdfOutputMap.get(pCommandName, pCommandVersion);
  }
  
  /**
   * Fills the cache as a side effect; a missing class path resource is only logged, so
   * getInputNodes and getOutputNodes then return whatever the maps hold for that key.
   */
  public void readCDF(String pCommandName, String pCommandVersion) 
  {
    _commandName = pCommandName;
    // Set before parsing so endDocument can store the result under this key, though a 'command'
    // element in the file overrides both values.
    _commandVersion = pCommandVersion;

    // cdf path: command name with "." substituted with "_" plus version.xml
    String commandDir = pCommandName.replace('.', '_');
    // For example command "a.b" with version "2" resolves to "cdf/a_b/2.xml".
    String resourceName = _cdfRootPath + "/" + commandDir + "/" + pCommandVersion + ".xml";
    
    InputStream inputStream = null;
    try
    {
      if(_useClassPath) {
        inputStream = getClass().getClassLoader().getResourceAsStream(resourceName);
      } else {
        try {
          inputStream = new FileInputStream(resourceName);
        } catch(FileNotFoundException e) {
          // Unlike the class path branch, a missing file on the file system is an error rather
          // than a warning.
          throw new SystemException("Can't find cdf file : " + resourceName, e, new Object[0]);
        }
      }

      if (null == inputStream)
      {
        _log.warning("CDF resource '" + resourceName + "' not found." + " Command '" + pCommandName + "("
            + pCommandVersion + ")' ignored.");
        return;
      }
  
      // Parsing errors come back from parseDocument as SystemException, so readCDF fails and caches
      // nothing.
      parseDocument(inputStream);
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          _log.warning("Unable to close file " + resourceName);
        }
      }
    }
  }

  /**
   * Parses the given CDF stream, using this builder as SAX handler.
   */
  public void parseDocument(InputStream pStream)
  {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    try
    {
      SAXParser sp = spf.newSAXParser();
      // This builder is the handler, so parse state lives in the shared singleton and two parses
      // running at once would interfere.
      sp.parse(pStream, this);
    } 
    catch (SAXException se) {
    		throw new SystemException("Can't parse cdf of command " + _commandName + ", version " + _commandVersion, se, new Object[0]);
    } 
    catch (ParserConfigurationException pce) {
    		throw new SystemException("Can't create parser for cdf of command " + _commandName + ", version " + _commandVersion, pce, new Object[0]);
    } 
    catch (IOException ie) {
    		throw new SystemException("Can't read cdf of command " + _commandName + ", version " + _commandVersion, ie, new Object[0]);
    }
  }
  
  public void startDocument() throws SAXException 
  {
    super.startDocument();
    // note that this is the output list, resulting the tree structure after the 
    // successful parse.  intermediate results are kept in parent stack, groupInfo etc.
    _cdfInputNodes = new ArrayList<CDFNode>();
    _cdfOutputNodes = new ArrayList<CDFNode>();
    _parentStack = new Stack<CDFNode>();
    
  }
  
  public void endDocument() throws SAXException 
  {
    // The 'command' element, when present, decides the cache key, not the arguments passed to
    // readCDF.
    _cdfInputMap.put(_commandName, _commandVersion, _cdfInputNodes);
    _cdfOutputMap.put(_commandName, _commandVersion, _cdfOutputNodes);
  }
  
  public void startElement(String uri, String localName, String qName, Attributes attributes) 
      throws SAXException, ComponentException
  {
    CDFNode node = null;
    
    // Element names are compared case-insensitively, except 'command', which must match exactly.
    if ("in".equalsIgnoreCase(qName))
    {
      _processingInput = true;
    }
    else if ("out".equalsIgnoreCase(qName))
    {
      _processingOutput = true;
    }
    else if ("list".equalsIgnoreCase(qName))
    {
      // The list node is pushed after being created, so it sees the enclosing element as its
      // parent and its own children see it.
      node = createListNode(attributes);
      
      // list can be child of list or component element, so it is remembered for children
      _parentStack.push(node);
    }
    else if ("component".equalsIgnoreCase(qName))
    {
      node = new CDFComponentNode();
      // component can be child of list or component element, so it is remembered for children
      node.setParent(getParent());
      
      //Setup required licenses
      if(attributes.getIndex("requiredLicenses") != -1)
        node.setRequiredLicenses(attributes.getValue("requiredLicenses").split(LICENSE_SEPARATOR));
      
      // Pushed after setParent, so the component takes the outer element as parent and nested
      // elements take this component.
      _parentStack.push(node);
    }
    else if ("group".equalsIgnoreCase(qName))
    {
      createGroupInfo(attributes);
    }
    else if ("arg".equalsIgnoreCase(qName))
    {
      node = createArgNode(attributes);
    }
    else if ("command".equals(qName)) 
    {
      _commandName = attributes.getValue("name");
      _commandVersion = attributes.getValue("version");
    }
    
    
    if (node != null)
    {
      node.setName(attributes.getValue("name"));
      node.setProperty(attributes.getValue("property"));
      String className = attributes.getValue("class");
      if (className != null)
      {
        Class<?> clazz;
        try {
            // Uses the defining class loader of this class; a missing class stops the parse with a
            // ComponentException.
            clazz = Class.forName(className);
          } 
          catch (ClassNotFoundException e) {
            throw new ComponentException("cannot find class '" + className + 
                "' in classpath while processing command " + _commandName + ", version " + 
                _commandVersion, e, new Object[0]);
          }
        node.setClazz(clazz);
      }
      
      // Only top-level nodes go into the lists; nested nodes are reachable only through their
      // parent links.
      if (node.getParent() == null)
      {
        // not a child, so its top-level and goes to output list
        addNode(node);
      }
      else
      {
        // an arg nested within a component needs a property
        if (node instanceof CDFArgNode && (node.getProperty() == null || node.getProperty().length() < 1) && 
            !(node.getParent() instanceof CDFListNode))
        {
          // Args directly inside a list need no property because the visitor reads the list item
          // itself in that case.
          throw new ComponentException("Property setting is needed for argument " + node.getName() + " in CDF " +
          		_commandName + ", version " + _commandVersion + " as it is nested within a component");
        }
      }
    }
  }
  
  private CDFNode createListNode(Attributes attributes) throws ComponentException
  {
    CDFListNode node = new CDFListNode();
    
    // list can be child of list or component element, so it is remembered for children
    node.setParent(getParent());
    
    //set max list length
    Integer listLength = validateAndGetListLength(node, "maxlength", attributes);
    // Zero or a missing value leaves the node's default, so "0" acts the same as leaving the
    // attribute out.
    if (isToBeSet(listLength)) 
    {
      node.setMaxLength(listLength);
    }
    
    //set min list length
    listLength = validateAndGetListLength(node, "minlength", attributes);
    if (isToBeSet(listLength))
    {
      node.setMinLength(listLength);
    }
    
    //Setup required licenses
    if(attributes.getIndex("requiredLicenses") != -1)
      node.setRequiredLicenses(attributes.getValue("requiredLicenses").split(LICENSE_SEPARATOR));

    return node;
  }

  private boolean isToBeSet(Integer listLength)
  {
    return listLength != null && listLength > 0;
  }

  private Integer validateAndGetListLength(CDFListNode pNode, String pPropertyName, Attributes pAttributes) throws ComponentException  
  {

    String listLength = pAttributes.getValue(pPropertyName);

    if (!NullConversion.isNull(listLength))
    {
      if(listLengthPattern.matcher(listLength).matches()) {
        // The pattern allows any number of digits, so a value above Integer.MAX_VALUE throws
        // NumberFormatException here.
        return Integer.valueOf(listLength);
      }
      else 
      {
        // log a warning for invalid minlength values.
        // but for maxlength values log a warning if it is not infinite as well
        if(!"minlength".equals(pPropertyName) && infinitePattern.matcher(listLength).matches()) {
          return null;
        }
        _log.warning("The property " + pPropertyName + " is not set properly " + 
          "with the value " + listLength + " for argument " + pNode.getName() +
          " in CDF " + _commandName + ", version ." + _commandVersion);
        return null;
      }
    }
    
    return null;
  }

  private void createGroupInfo(Attributes attributes)
  {
    _groupInfo = new CDFGroupNodeInfo();
    // Takes over the flag from an earlier group that is still set, meaning one not yet closed by
    // endElement.
    _groupInfo.setMandatory(_nextGroupKeyMandatory);
    _groupInfo.setClazz(attributes.getValue("class"));
    _groupInfo.setUseMapper("yes".equals(attributes.getValue("useMapper")));
    // the group's 'mandatory' setting is only taken over for the keys when a mapper is used
    if(getMandatoryValue(attributes) != null && _groupInfo.isUseMapper()) {
      // getValue yields null when the attribute is missing, so this runs only when the attribute
      // is present.
      _nextGroupKeyMandatory = "yes".equalsIgnoreCase(getMandatoryValue(attributes));
    }
  }

  private String getMandatoryValue(Attributes pAttributes)
  {
    return pAttributes.getValue("mandatory");
  }

  private CDFNode createArgNode(Attributes attributes)
  {
    CDFArgNode node = new CDFArgNode();
    // add group information, if there is any
    if (_groupInfo != null)
    {
      parseGroupInformationForArgNode(attributes, node);
    }
    
    // an arg node is an input node unless it is inside an 'out' element
    node.setInputNode(!_processingOutput);
    // arg node can be child of list or component element
    node.setParent(getParent());
    node.setType(attributes.getValue("type"));
    
    // set 'mandatory' flag. 'mandatory' on the group is an override of the default.
    // default for group keys is 'false'.
    if (getMandatoryValue(attributes) != null)
    {
      // An explicit 'mandatory' attribute on the arg always wins over the group setting.
      node.setMandatory("yes".equalsIgnoreCase(getMandatoryValue(attributes)));
    }
    else if (_nextGroupKeyMandatory)
    {
      // Inside a group that has mandatory keys, only the public key becomes mandatory; other args
      // keep the node's default.
      node.setMandatory("yes".equalsIgnoreCase(attributes.getValue("publicKey")));
    }
    
    //Set validation expression, if any
    if(attributes.getIndex("validationExpression")!= -1){
      node.setValidationExpression(attributes.getValue("validationExpression"));
    }
    
    //Set Column Value if any
    if(attributes.getIndex("column") != -1)
      node.setColumnName(attributes.getValue("column"));
        
    //  Setup required licenses
    if(attributes.getIndex("requiredLicenses") != -1)
      node.setRequiredLicenses(attributes.getValue("requiredLicenses").split(LICENSE_SEPARATOR));
    
    //  setup table value
    if(attributes.getIndex("table") != -1)
      node.setTable(attributes.getValue("table"));
    
    // remember whether the length attribute is set
    node.setHasLengthAttribute(attributes.getIndex("length") != -1 );
    
    return node;
  }

  private void parseGroupInformationForArgNode(Attributes attributes, CDFArgNode node)
  {
    node.setGroupInfo(_groupInfo);
    
    node.setPrivateKey("yes".equals(attributes.getValue("privateKey")));
    node.setPublicKey("yes".equals(attributes.getValue("publicKey")));
    
    // Only group args marked as public or private key are stored as the group's key nodes.
    if (node.isPublicKey())
    {
      _groupInfo.setPublicKeyNode(node);
    }
    else if (node.isPrivateKey())
    {
      _groupInfo.setPrivateKeyNode(node);
    }
  }
  
  private void addNode(CDFNode pNode)
  {
    // Top-level nodes outside both 'in' and 'out' fall into the output list.
    if (_processingInput)
    {
      _cdfInputNodes.add(pNode);
    }
    else
    {
      _cdfOutputNodes.add(pNode);
    }
  }
  
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    CDFNode node = null;
    
    if ("in".equalsIgnoreCase(qName))
    {
      _processingInput = false;
    }
    else if ("out".equalsIgnoreCase(qName))
    {
      _processingOutput = false;
    }
    else if ("group".equalsIgnoreCase(qName))
    {
      _nextGroupKeyMandatory = false;
      _groupInfo = null;
    }
    else if ("list".equalsIgnoreCase(qName))
    {
      // An end marker is added so a flat visit over the list knows where the list's scope closes.
      node = new CDFListNode();
      // Pop before getParent so the end marker gets the same parent as its opening list.
      _parentStack.pop();
      node.setParent(getParent());
    }
    else if ("component".equalsIgnoreCase(qName))
    {
      node = new CDFComponentNode();
      // the end node takes over the property of the component being closed
      CDFNode parentNode = _parentStack.pop();
      // Copies the property so the end marker carries the same property as the component it
      // closes.
      node.setProperty(parentNode.getProperty());
      node.setParent(getParent());
    }
    
    if (node != null)
    {
      node.setEndNode(true);
      if (node.getParent() == null)
      {
        // not a child, so its top-level and goes to output list
        addNode(node);
      }
    }
    
  }
  
  // returns the previous node on the parent stack
  protected CDFNode getParent()
  {
    if (!_parentStack.isEmpty())
    {
      return _parentStack.peek();
    }
    else
    {
      return null;
    }
  }
  /**
   * Injection Method for the Source Path of the XML file
   * Overrides the given CDF root Path
   * @param pCdfRootPath
   */
  public void setCdfRootPath(String pCdfRootPath)
  {
    _cdfRootPath = pCdfRootPath;
  }
  
  public void error(SAXParseException pException) throws SAXException
  {
    reportError(Level.WARNING, pException);
  }
  
  public void fatalError(SAXParseException pException) throws SAXException
  {
    reportError(Level.SEVERE, pException);
  }
  
  public void warning(SAXParseException pException) throws SAXException
  {
    reportError(Level.WARNING, pException);
  }

  private void reportError(Level pLevel, SAXParseException pException) throws SAXException
  {
    StringBuilder buf = new StringBuilder();
    buf.append("in file '").append(pException.getSystemId()).append("'\n");
    buf.append(" at line ").append(pException.getLineNumber()).append(" , column ").append(pException.getColumnNumber());
    buf.append(": >>> ").append(pException.getMessage());
    _log.log(pLevel, buf.toString());
    // Rethrowing means even warnings abort the parse, and parseDocument then throws a
    // SystemException.
    throw pException;
  }
  
  /**
   * When set to false, CDF files are read from the file system instead of the class path.
   * @param pUseClassPath
   */
  public void setUseClassPath(boolean pUseClassPath)
  {
    _useClassPath = pUseClassPath;
  }
  
  public String getLastCommandName()
  {
    return _commandName;
  }
  
  public String getLastCommandVersion()
  {
    return _commandVersion;
  }
}
