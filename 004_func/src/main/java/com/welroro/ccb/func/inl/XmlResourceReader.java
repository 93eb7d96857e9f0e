package com.welroro.ccb.func.inl;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XMLResourceReader class is the main class for parsing resource xml
 * <p>
 * files. After obtaining the single instance, the read() method is
 * <p>
 * called to read and parse the xml file. The data will be retrieved from this
 * <p>
 * class in the form of a FwResourceBundle object.
 */

public class XmlResourceReader extends DefaultHandler implements ResourceReader
{

  public static final String WHAT_ID = 
	      "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/XmlResourceReader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; 
protected static final String BUNDLE_VERSION_KEY = "BundleVersion";
  protected static final String BUNDLE_AUTHOR_KEY = "BundleAuthor";
  protected static final String BUNDLE_CREATION_DATE_KEY = "BundleCreationDate";
  protected static final String BUNDLE_CHANGE_DATE_KEY = "BundleChangeDate";
  
  protected static final String BUNDLE_ELEMENT = "bundle";
  protected static final String HEADER_ELEMENT = "header";
  protected static final String BODY_ELEMENT = "body";
  protected static final String LABEL_ELEMENT = "label";
  protected static final String MENU_ITEM_ELEMENT = "menuitem";
  protected static final String MESSAGE_ELEMENT = "message";
  protected static final String TABLE_ELEMENT = "table";
  protected static final String CAPTION_ELEMENT = "caption";
  protected static final String COLUMN_ELEMENT = "column";
  protected static final String SETTING_ELEMENT = "setting";
  protected static final String CONFIG_ELEMENT = "configuration";
  protected static final String COMPONENT_HELP_ELEMENT = "componenthelp";

  protected static final String KEY_ATTRIBUTE = "key";
  protected static final String HELP_ID_ATTRIBUTE = "helpID";
  protected static final String MNEMONIC_ATTRIBUTE = "mnemonic";
  protected static final String ACCELERATOR_ATTRIBUTE = "accelerator";
  protected static final String TOOLTIP_ATTRIBUTE = "tooltip";
  protected static final String VALUE_ATTRIBUTE = "value";
  protected static final String CONSTANT_ATTRIBUTE = "constant";
  protected static final String VERSION_ATTRIBUTE = "version";
  protected static final String AUTHOR_ATTRIBUTE = "author";
  protected static final String CREATION_DATE_ATTRIBUTE = "creationdate";
  protected static final String CHANGE_DATE_ATTRIBUTE = "changedate";
  protected static final String COMPONENT_HELP_ATTRIBUTE = "componentHelpID";

  protected static final int BUNDLE_ELEMENT_ID = 0;
  protected static final int HEADER_ELEMENT_ID = 1;
  protected static final int BODY_ELEMENT_ID = 2;
  protected static final int LABEL_ELEMENT_ID = 3;
  protected static final int MENU_ITEM_ELEMENT_ID = 4;
  protected static final int MESSAGE_ELEMENT_ID = 5;
  protected static final int TABLE_ELEMENT_ID = 6;
  protected static final int CAPTION_ELEMENT_ID = 7;
  protected static final int COLUMN_ELEMENT_ID = 8;
  protected static final int SETTING_ELEMENT_ID = 9;
  protected static final int CONFIG_ELEMENT_ID = 10;
  protected static final int COMPONENT_HELP_ELEMENT_ID = 11;

  private static final Map<String, Integer> ELEMENT_ID_MAP =
    new HashMap<String, Integer>();

  private XMLReader _parser;
  private HashMap<String, String> _map;
  private String _currentKey;
  private StringBuilder _currentContent;
  private boolean _dropNextWhitespace;
  private boolean _whitespaceRequested;
  private boolean _escapeSequence;
  private ParseSummaryErrorHandler _errorHandler;

  //
  // XmlResourceReader is a singleton. So it is instantiated on demand
  //
  private static XmlResourceReader _instance;

  /**
   * Completes construction of this object.
   * <p>
   * Creates the parser, sets it up, and installs the entity resolver and the
   * error handler used while parsing.
   */
  private XmlResourceReader () throws Exception
  {

    SAXParserFactory factory = SAXParserFactory.newInstance( );

    factory.setNamespaceAware( true );
    // Validation is on, so every resource file must resolve its DTD; DtdResolver supplies those
    // references.
    factory.setValidating( true );

    _parser = factory.newSAXParser( ).getXMLReader( );
    _parser.setContentHandler( this );
    _parser.setFeature( "http://xml.org/sax/features/validation", true );
    _parser.setFeature( "http://xml.org/sax/features/namespaces", true );

    // Set resolver for dtd refs in ResourceBundle xml files
    //
    _parser.setEntityResolver( new DtdResolver( ) );

    // Set the error handler for the parser
    //
    _errorHandler = new ParseSummaryErrorHandler( );
    _parser.setErrorHandler( _errorHandler );
  } // End constructor

  /**
   * For the sake of speed, the XMLResourceReader is a singleton class. The
   * first time <code>instance()</code> is called, it will create a new single
   * resource reader. Each time <code>instance()</code> is called, the same
   * resource reader is returned.
   * <p>
   * 
   * @return a single XMLResourceReader.
   * @throws XmlResourceException if the reader cannot be initialized
   */
  public static XmlResourceReader instance () throws XmlResourceException
  {
    // Creation happens under the class lock so concurrent first calls build only one reader.
    synchronized (XmlResourceReader.class)
    {
      if (_instance == null)
      {
        try
        {
          XmlResourceReader xrr = new XmlResourceReader( );
          // The field is assigned only after construction succeeds; a failed attempt leaves it
          // null and the next call retries.
          _instance = xrr;
        }
        catch (Exception e)
        {
          throw new XmlResourceException( "XMLResourceReader cannot be initialized: "
              + e.getMessage( ), e );
        }
      } // End if _instance == null
    }

    return _instance;
  } // End instance () method

  /**
   * This is a synchronized method that is used to read a resource file. When
   * the method exits, a new FwResourceBundle object will have been created.
   * <p>
   * 
   * @param path a URL of the resource bundle that is to be read.
   * 
   * @return a FwResourceBundle that corresponds to the file path from the xml
   *         file.
   * @throws XmlResourceException if the file cannot be read or parsed
   */
  @Override
  public synchronized FwResourceBundle read (URL path)
    throws XmlResourceException
  {
    // The parser and handler state are shared by all callers; the method is synchronized so only
    // one document is parsed at a time per instance.
    this._errorHandler.clear( );
    this._map = new HashMap<String, String>( );
    this._currentKey = null;
    // The URL is handed to the parser as a system id string, which also serves as the base for
    // resolving relative references.
    final String pathname = path.toString( );

    try
    {
      _parser.parse( pathname );
    }
    catch (SAXParseException e)
    {
      throw new XmlResourceException( e );
    }
    catch (SAXException e)
    {
      throw new XmlResourceException( e );
    }
    catch (IOException e)
    {
      throw new XmlResourceException( e, pathname );
    }

    // Non-fatal problems collected by the error handler are only reported after a successful
    // parse; a parse exception skips this display.
    this._errorHandler.display( );
    this._errorHandler.clear( );
    // A fresh map is created per read, so returned bundles never share entries.
    return new FwResourceBundle( this._map );
  } // End read

  /**
   * This method is part of the SAX2 DefaultHandler. It will be invoked when a
   * new element is declared. Depending on the element, attribute values are
   * stored in the map and the key for the element's content is determined.
   * <p>
   * 
   * @param namespaceURI uri of this xml element.
   * @param local name of the xml element.
   * @param raw name of the xml element.
   * @param attrs attributes of the xml element.
   */
  @Override
  public void startElement (String namespaceURI, String local, String raw,
    Attributes attrs) throws SAXException
  {
    // Each element starts with no collected content and in "drop leading whitespace" mode, so
    // blanks between a start tag and its first character never reach the value.
    this._currentContent = null;
    this._dropNextWhitespace = true;
    this._whitespaceRequested = false;
    this._escapeSequence = false;
    // Unknown elements and "include" map to -1, match no case below and only reset the content
    // state.
    final int tagId = getTagId( local );

    switch (tagId)
    {

      case BUNDLE_ELEMENT_ID: // BUNDLE
        this.addValue( attrs, VERSION_ATTRIBUTE, BUNDLE_VERSION_KEY );
        break;

      case HEADER_ELEMENT_ID: // HEADER
        this.addValue( attrs, AUTHOR_ATTRIBUTE, BUNDLE_AUTHOR_KEY );
        this.addValue( attrs, CREATION_DATE_ATTRIBUTE,
          BUNDLE_CREATION_DATE_KEY );
        this.addValue( attrs, CHANGE_DATE_ATTRIBUTE, BUNDLE_CHANGE_DATE_KEY );
        break;

      case LABEL_ELEMENT_ID: // LABELS
        this.determineCurrentKey( attrs );
        // Extensions are added after determineCurrentKey so the suffix attaches to this element's
        // key, for example key "save" gives "save_mnemonic".
        this.addExtension( attrs, HELP_ID_ATTRIBUTE, "_fieldLevelHelp" );
        this.addExtension( attrs, MNEMONIC_ATTRIBUTE, "_mnemonic" );
        break;

      case MENU_ITEM_ELEMENT_ID: // MENU ITEMS
        this.determineCurrentKey( attrs );
        this.addExtension( attrs, HELP_ID_ATTRIBUTE, "_fieldLevelHelp" );
        this.addExtension( attrs, MNEMONIC_ATTRIBUTE, "_mnemonic" );
        this.addExtension( attrs, ACCELERATOR_ATTRIBUTE, "_accelerator" );
        this.addExtension( attrs, TOOLTIP_ATTRIBUTE, "_tooltip" );
        break;

      case MESSAGE_ELEMENT_ID: // MESSAGE
        this.determineCurrentKey( attrs );
        break;

      case TABLE_ELEMENT_ID: // TABLE
        this.determineCurrentKey( attrs );
        this.addExtension( attrs, HELP_ID_ATTRIBUTE, "_fieldLevelHelp" );
        break;

      case CAPTION_ELEMENT_ID: // CAPTION
        break;

      case COLUMN_ELEMENT_ID: // COLUMN
        this.determineCurrentKey( attrs );
        break;

      case SETTING_ELEMENT_ID: // SETTING
        this.determineCurrentKey( attrs );
        // The setting's value attribute is stored under the key itself; if the element also has
        // text, endElement overwrites that entry with the collected text.
        this.addValue( attrs, VALUE_ATTRIBUTE, this._currentKey );
        break;

      case CONFIG_ELEMENT_ID: // CONFIGURATION
        this.determineCurrentKey( attrs );
        this.addValue( attrs, CONSTANT_ATTRIBUTE, this._currentKey );
        break;

      case COMPONENT_HELP_ELEMENT_ID: // COMPONENTHELP
        this.determineCurrentKey( attrs );
        // With no key attribute the entry name becomes "null_HelpId", because string concatenation
        // turns a null key into "null".
        this.addValue( attrs, HELP_ID_ATTRIBUTE, this._currentKey + "_HelpId" );
        break;

    } // End switch tagID

  } // End startElement method

  /**
   * This method is called when the raw characters of an element's content in an
   * XML document are encountered. Whitespace runs are collapsed to a single
   * blank and the escape sequences "\n", "\\" and "\ " are resolved.
   * <p>
   * 
   * @param ch characters
   * @param start start index in the character array
   * @param length number of characters to use
   */
  @Override
  public void characters (char[] ch, int start, int length)
    throws SAXException
  {
    if (_currentContent == null)
      _currentContent = new StringBuilder( );

    final int end = start + length;

    for (int i = start; i < end; i++)
    {
      final char c = ch[ i ];
      // The character after a backslash is consumed here; any other character than 'n', '\\' or '
      // ' is dropped together with the backslash.
      if (_escapeSequence)
      {
        switch (c)
        {
          case 'n':
            _currentContent.append( '\n' );
            _whitespaceRequested = false;
            // After an explicit line break, following whitespace is dropped so the next line does
            // not start with a blank.
            _dropNextWhitespace = true;
            break;
          case '\\':
            // A pending collapsed blank is written before the literal backslash, so "a \\\\b"
            // keeps its blank: "a \b".
            if (_whitespaceRequested)
            {
              _currentContent.append( ' ' );
              _whitespaceRequested = false;
              _dropNextWhitespace = false;
            }
            _currentContent.append( '\\' );
            break;
          case ' ':
            _currentContent.append( ' ' );
            _whitespaceRequested = false;
            // An escaped blank is always written and suppresses the blanks after it, so "a\  b"
            // yields "a b" rather than "a  b".
            _dropNextWhitespace = true;
            break;

        }
        _escapeSequence = false;
      }
      else if (c == '\\')
      {
        // The escape flag survives the end of this chunk, so a backslash at the end of one
        // characters() call applies to the first character of the next call.
        _escapeSequence = true;
      }
      else if (Character.isWhitespace( c ))
      {
        // A whitespace run only requests one blank; it is written lazily before the next visible
        // character, so trailing whitespace is never stored.
        if (!_dropNextWhitespace)
        {
          _dropNextWhitespace = true;
          _whitespaceRequested = true;
        }
      }
      else
      {
        if (_whitespaceRequested)
        {
          _currentContent.append( ' ' );
          _whitespaceRequested = false;
        }
        _dropNextWhitespace = false;
        _currentContent.append( c );
      }
    }
  }

  /**
   * When the end of the element is encountered, the collected content is
   * stored in the map under the current key, if both are present. Afterwards
   * the current key and content are reset.
   * <p>
   * 
   * @param uri uri of this xml element.
   * @param localName local name of this xml element.
   * @param qName name of this xml element.
   */
  @Override
  public void endElement (String uri, String localName, String qName)
    throws SAXException
  {
    // Elements without a key, or without any character data, store nothing; an element with only
    // whitespace stores an empty string.
    if (this._currentKey != null && this._currentContent != null)
    {
      final String value = this._currentContent.toString( );
      putValue( this._currentKey, value );
    }
    this._currentContent = null;
    // Resetting the key here means text after a nested element's end, for example in a table after
    // its caption, is not stored under the outer key.
    this._currentKey = null;
  }

  /**
   * Convert a string to an ID.
   * <p>
   * 
   * @param s the string to convert
   * @return ID of the string
   */
  private int getTagId (String s)
  {
    int id;

    try
    {
      // A missing name gives null, and unboxing it throws; the catch turns that into -1.
      id = ( ELEMENT_ID_MAP.get( s ) ).intValue( );
    }
    catch (Exception ex)
    {
      id = -1;
    }

    return id;
  }

  /**
   * This simply extracts a piece of data given by attributeName and inserts it
   * into the map with an entryName Key
   * <p>
   * 
   * @param attrs attributes of this tag
   * @param attributeName the name of this attribute
   * @param key the entry name of this data
   */
  private void addValue (Attributes attrs, String attributeName, String key)
  {
    final String value = attrs.getValue( attributeName );
    putValue( key, value );
  }

  /**
   * Add a key/value pair to the map.
   * 
   * @param key the key
   * @param value the value
   */
  private void putValue (String key, String value)
  {
    if (value != null)
      this._map.put( key.intern( ), value );
  }

  /**
   * This is like the above method, but the entry name is determined implicitly
   * by the current string present in _currentKey concatenated with the extra
   * string provided in the argument. This is typically used in the label,menu
   * item and table tags e.g. "_accelerator" for menuItem tag
   * <p>
   * 
   * @param attrs attributes of this tag
   * @param attributeName name of this attribute
   * @param suffix string added to the current key that results in entry name
   */
  private void addExtension (Attributes attrs, String attributeName,
    String suffix)
  {
    final String value = attrs.getValue( attributeName );
    // When no key was found the name starts with "null", for example "null_tooltip".
    putValue( this._currentKey + suffix, value );
  }

  /**
   * Just fetches the key attribute and stores it in the variable _currentKey.
   * The key is reset at every endElement() event.
   * <p>
   * 
   * @param attrs attributes of this tag
   */
  private void determineCurrentKey (Attributes attrs)
  {
    this._currentKey = attrs.getValue( KEY_ATTRIBUTE );
  }

  static
  {
    ELEMENT_ID_MAP.put( BUNDLE_ELEMENT, Integer.valueOf( BUNDLE_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( HEADER_ELEMENT, Integer.valueOf( HEADER_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( BODY_ELEMENT, Integer.valueOf( BODY_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( LABEL_ELEMENT, Integer.valueOf( LABEL_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( MENU_ITEM_ELEMENT, Integer.valueOf( MENU_ITEM_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( MESSAGE_ELEMENT, Integer.valueOf( MESSAGE_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( TABLE_ELEMENT, Integer.valueOf( TABLE_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( CAPTION_ELEMENT, Integer.valueOf( CAPTION_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( COLUMN_ELEMENT, Integer.valueOf( COLUMN_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( SETTING_ELEMENT, Integer.valueOf( SETTING_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( CONFIG_ELEMENT, Integer.valueOf( CONFIG_ELEMENT_ID ) );
    ELEMENT_ID_MAP.put( COMPONENT_HELP_ELEMENT, Integer.valueOf( COMPONENT_HELP_ELEMENT_ID ) );
    // "include" is registered explicitly with -1, treating it the same as an unknown element.
    ELEMENT_ID_MAP.put( "include", Integer.valueOf( -1 ) );
  }

} // End XMLResourceReader class
