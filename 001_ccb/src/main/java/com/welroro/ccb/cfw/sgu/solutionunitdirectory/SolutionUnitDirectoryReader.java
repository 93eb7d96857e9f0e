package com.welroro.ccb.cfw.sgu.solutionunitdirectory;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.XmlHelper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <code>SolutionUnitDirectoryReader</code> parses solution unit directory
 * resources and populates a <code>HashMap</code> with the corresponding
 * <code>SolutionUnitConfiguration</code> objects.
 *
 */
public class SolutionUnitDirectoryReader extends CFEntityResolver {

    // Constants

    // unique identifier
    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/"
       + "src/func/frmwk/clt/java/com"
       + "/lhs/ccb/cfw/sgu/solutionunitdirectory/SolutionUnitDirectoryReader.java, , "
       + "I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, "
       + "/main/y97/0, 2011/02/10";


    // Tags
    public static final String SOLUTIONUNIT_ELEMENT = "solutionunit";
    public static final String GROUP_ELEMENT = "group";
    public static final String SOLUTIONUNIT_DIR_ELEMENT =
    	"solutionunitdirectory";

    // Attributes
    public static final String NAME_ATTRIBUTE = "name";
    public static final String GROUP_ATTRIBUTE = "group";
    public static final String HOME_ATTRIBUTE = "home";
    public static final String HOST_ATTRIBUTE = "host";
    public static final String DISPLAY_AS_NAVIGATION_OPTION =
    	"displayasnavigationoption";
    public static final String SORTING_ATTRIBUTE = "sorting";
    public static final String ID_ATTRIBUTE = "id";
    public static final String EXPANDED_ATTRIBUTE = "expanded";

    // Tag Id
    public static final int SOLUTIONUNIT_ELEMENT_ID = 0;
    public static final int GROUP_ELEMENT_ID = 1;
    public static final int SOLUTIONUNIT_DIR_ELEMENT_ID = 2;

 // Tag Id mapping
    private static final Map ELEMENT_ID_MAP = new HashMap();
    static {
        ELEMENT_ID_MAP.put(SOLUTIONUNIT_ELEMENT,
        		new Integer(SOLUTIONUNIT_ELEMENT_ID));
        ELEMENT_ID_MAP.put(GROUP_ELEMENT, new Integer(GROUP_ELEMENT_ID));
        ELEMENT_ID_MAP.put(SOLUTIONUNIT_DIR_ELEMENT,
        		new Integer(SOLUTIONUNIT_DIR_ELEMENT_ID));
    }

    // Instance Variables

    // the possibly re-used resource parser
    private SAXParser _parser;

    // internal holder of the enumeration of solution unit directory definitions
    HashMap _solutionUnitDirectory;

    // raw character data
    private StringBuffer _currentContent;

    // indicates that the next white space may be dropped
    private boolean _dropNextWhitespace;

    // encountered a space delimiter -> won't be processed
    // directly but used when new text is being found
    private boolean _whitespaceRequested;

    // remembers whether the last parsed character was the escape character.
    private boolean _escapeSequence;

    // Root Node for the Navigation tree
    private ArrayList _rootElements;

    /**
     * Stack of the group nodes currently open; the top is the parent of new elements.
     */
    private Stack _currentElement = null;


    private static SolutionUnitDirectoryReader _instance = null;


    /**
     * Default constructor; initializes the parser.
     * @throws Exception  parser cannot be created
     */
    private SolutionUnitDirectoryReader() throws Exception {
        super();

        this._parser = XmlHelper.getSAXParser();
    }

    /**
     * Returns the instance of this class, creating it on first use.
     * @return instance of SolutionUnitDirectoryReader
     */
    public static SolutionUnitDirectoryReader instance() {
    	// Created lazily under the class lock; a parser that cannot be created surfaces as an
    	// Error.
    	synchronized (SolutionUnitDirectoryReader.class) {
	        if (_instance == null) {
	            try {
	                _instance = new SolutionUnitDirectoryReader();
	            } catch (Exception ex) {
	                throw new Error("SolutionUnitDirectoryReader cannot be "
	                    + "initialized");
	        }
	        }
	    }

        return _instance;
        }


    /**
     * Parses the content of the instance module-specific XML resource and
     * fills the <code>HashMap</code> given as an argument with
     * <code>SolutionUnitConfiguration</code> objects.
     *
     * @param solutionUnitDirectory processed solution unit directory
     * @param solutionUnitConfigurationURL solution unit directory file URL
     *
     * @see com.welroro.ccb.cfw.sgu.solutionunitconfiguration.SolutionUnitConfiguration
     */
    public synchronized void read(
        HashMap solutionUnitDirectory,
        URL solutionUnitConfigurationURL) {
        // read() is synchronized because the parse state is held in instance fields shared by all
        // callbacks.
        try {
            _rootElements = new ArrayList();
            _currentElement = new Stack();

            _solutionUnitDirectory = solutionUnitDirectory;
            this._parser.parse(solutionUnitConfigurationURL.toString(), this);

        } catch (SAXParseException spe) {
            // Parse and I/O errors are only printed; whatever was read before the failure is kept.
            spe.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure, so roots collected so far are still handed to the
            // manager. The manager copies the elements into its own list, so clearing this list
            // afterwards is fine.
            _currentElement.clear();
            NavigationTreeManager.instance().addRootElements(_rootElements);
            _rootElements.clear();
            _rootElements = null;
        }
    }


    /**
     * Handles the start of an element while parsing and instantiate
     * objects depending on the processed XML tags.
     * @param uri universal resource identifier
     * @param localName tag name being processed
     * @param qName qualified name
     * @param attributes tag attributes processed
     */
    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {
        // initialization for characters();
        _currentContent = null;
        // The whitespace and escape state is reset for every element, so leading blanks of new
        // content are dropped.
        _dropNextWhitespace = true;
        _whitespaceRequested = false;
        _escapeSequence = false;

        // The tag is matched on localName; unknown tags map to -1 and are ignored.
        switch (getTagId(localName)) {
        case SOLUTIONUNIT_ELEMENT_ID:
            if (Log.CFWLogger.isLoggable(Level.INFO)) {
                Log.CFWLogger.info("Configuring "
                    + attributes.getValue(NAME_ATTRIBUTE)
                    + " solutionUnit definition.");
            }
            SolutionUnitConfiguration solutionUnit = new SolutionUnitConfiguration(
                attributes.getValue(NAME_ATTRIBUTE));

            solutionUnit.setGroup(attributes.getValue(GROUP_ATTRIBUTE));
            // Boolean.valueOf is true only for "true" in any case; a missing attribute gives
            // false.
            solutionUnit.setHome(
                Boolean.valueOf(attributes.getValue(HOME_ATTRIBUTE))
                .booleanValue());

            solutionUnit.setHost(attributes.getValue(HOST_ATTRIBUTE));
            solutionUnit.setDisplayAsNavigationOption(
                Boolean.valueOf(attributes.getValue(DISPLAY_AS_NAVIGATION_OPTION))
                       .booleanValue());
            solutionUnit.setID(attributes.getValue(ID_ATTRIBUTE));
            // A later definition with the same name replaces the earlier one.
            _solutionUnitDirectory.put(solutionUnit.getName(), solutionUnit);

            NavigationTreeElement el = new NavigationTreeElement();

            el.setID(attributes.getValue(ID_ATTRIBUTE));
            el.setName(attributes.getValue(NAME_ATTRIBUTE));

            if (null == getCurrentElement())
            {
                // A top-level unit becomes a root, and gets a path, only if it is shown as a
                // navigation option.
                if (solutionUnit.isDisplayAsNavigationOption())
                {
                    _rootElements.add(el);
                    NavigationTreeManager.instance().addPath(el.getID(),
                            null);
                }
            }
            else
            {
                ((NavigationTreeNode) getCurrentElement()).addChild(el);
                // Only groups are pushed, so the current element is always a NavigationTreeNode.
                NavigationTreeManager.instance().addPath(el.getID(),
                        getCurrentElement().getID());
            }

            break;

        case GROUP_ELEMENT_ID:
            if (Log.CFWLogger.isLoggable(Level.INFO))
            {
                Log.CFWLogger.info("Configuring "
                    + attributes.getValue(NAME_ATTRIBUTE)
                    + " navigation tree element.");
            }

            NavigationTreeNode node = new NavigationTreeNode();

            node.setID(attributes.getValue(ID_ATTRIBUTE));
            node.setName(attributes.getValue(NAME_ATTRIBUTE));

            // A top-level group with an id already held as a root, from this or an earlier file,
            // is merged into that node.
            if (null == getCurrentElement())
            {
                // child of root node is added to rootNode
                NavigationTreeElement elementInDoc =
                        NavigationTreeManager.instance().getRootElement(
                                node.getID());

                if (null == elementInDoc)
                {
                    NavigationTreeManager.instance().addPath(node.getID(),
                            null);
                }
                else
                {
                    // check if Node already exists
                    if (!(elementInDoc instanceof NavigationTreeNode))
                    {
                        Log.CFWLogger.severe("Navigation node: element"
                                + " already exists with ID "
                                + node.getID()
                                + ". Skipping node and its content.");
                        pushCurrentElement(node);
                        break;
                    }

                    if (Log.CFWLogger.isLoggable(Level.INFO))
                    {
                        Log.CFWLogger.info("Another node with ID "
                                + node.getID()
                                + " found. The nodes will be merged.");
                    }
                    node = (NavigationTreeNode) elementInDoc;
                }

                // Re-adding a merged node is harmless because addRootElements skips elements
                // already contained.
                _rootElements.add(node);
            }
            else
            {
                NavigationTreeElement elementInDoc =
                        ((NavigationTreeNode) getCurrentElement())
                                .getChild(node.getID());

                if (null == elementInDoc)
                {
                    ((NavigationTreeNode) getCurrentElement())
                            .addChild(node);
                    NavigationTreeManager.instance().addPath(node.getID(),
                            getCurrentElement().getID());
                }
                else
                {
                    // check if Node already exists
                    if (!(elementInDoc instanceof NavigationTreeNode))
                    {
                        Log.CFWLogger.severe("Navigation node -"
                                + " element already exists with ID "
                                + node.getID() + ". Skipping node");
                        pushCurrentElement(node);
                        break;
                    }

                    if (Log.CFWLogger.isLoggable(Level.INFO))
                    {
                        Log.CFWLogger.info("Another node with ID "
                                + node.getID()
                                + " found. The nodes will be merged.");
                    }
                    node = (NavigationTreeNode) elementInDoc;
                }
            }

            // Pushed so that nested elements attach to this node, or to the merged one.
            pushCurrentElement(node);
            break;

        case SOLUTIONUNIT_DIR_ELEMENT_ID:
            // The sort flag is global; the last directory file read decides it for the whole tree.
            NavigationTreeManager.instance().setSortElements(
                    Boolean.valueOf(attributes.getValue(SORTING_ATTRIBUTE))
                            .booleanValue());
            break;

        default:
            // ignore all other tag
        }
    }


    /**
     * Handle raw content found in XML resource file parsing process.
     * @param ch the characters from the XML document
     * @param start the start position in the array
     * @param length the number of characters to read from the array
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // parsing starts with a new line,
        // therefore trim the first spaces and newlines

        if (_currentContent == null) {
            _currentContent = new StringBuffer();
        }

        // Whitespace runs collapse to one blank, and leading and trailing blanks are dropped: "  a
        // b  " gives "a b".
        int target = start + length;

        for (int i = start; i < target; i++) {
            char c = ch[i];

            // if this is an escape character,
            // then don't interpret the next character
            if (_escapeSequence) {
                // Escape state outlives this call, so an escape split across two characters()
                // calls still works.
                switch (c) {
                case ' ':
                    // "\" " is escaped, append a blank
                    _currentContent.append(' ');

                    // the previous processed char was no whitespace:
                    // virtually discard the pending whitespace
                    _whitespaceRequested = false;
                    _dropNextWhitespace = true;

                    break;
                case '\\':
                    // "\\" inserts a single backslash
                    // and the next character can be virtually part of the
                    // preceding "text"
                    if (_whitespaceRequested) {
                        _currentContent.append(' ');
                        _whitespaceRequested = false;
                        _dropNextWhitespace = false;
                    }

                    _currentContent.append('\\');

                    break;
                case 'n':
                    // "\n" is newline
                    _currentContent.append('\n');

                    // the previous processed char was no whitespace:
                    // virtually discard the pending whitespace
                    _whitespaceRequested = false;
                    _dropNextWhitespace = true;

                    break;
                // Any other escaped character is dropped together with its backslash.
                default:
                    break;
                }

                _escapeSequence = false;
            } else if (c == '\\') {
                // store this information and evaluate the next char
                _escapeSequence = true;
            } else if (Character.isWhitespace(c)) {
                // ensure a single blank between particles
                if (!_dropNextWhitespace) {
                    _dropNextWhitespace = true;
                    _whitespaceRequested = true;
                }
            } else {
                if (_whitespaceRequested) {
                    _currentContent.append(' ');
                    _whitespaceRequested = false;
                }

                _dropNextWhitespace = false;
                _currentContent.append(c);
            }
        }
    }

    /**
     * Handles end of element events while parsing the
     * solution unit directory resource file.
     * Closing a group element removes it from the element stack.
     * @param uri universal resource identifier
     * @param localName tag name being processed
     * @param qName qualified name
     * @throws SAXException end element problem
     */
    public void endElement(String uri, String localName, String qName)
        throws SAXException {
        // Only group elements are pushed, so only their end tags pop.
        if(localName.equals(GROUP_ELEMENT)) {
            popCurrentElement();
        }
    }


    /**
     * Returns the Id of the specified tag.
     * @param tagName given tag name to retrieve Id for
     * @return ID tag id matching tag name, -1 if unknown.
     */
    private int getTagId(String tagName) {
        try {
            // An unknown or null tag gives null here; the resulting exception is caught and mapped
            // to -1.
            return ((Integer) ELEMENT_ID_MAP.get(tagName)).intValue();
        } catch (Exception ex) {
            return -1;
        }
    }


    /**
     * Gets the current element inside the Stack <code>_currentElement</code>.
     * @return the current element
     */
    protected NavigationTreeElement getCurrentElement() {
        try {
            return (NavigationTreeElement) _currentElement.peek();
        }
        catch (EmptyStackException e) {
            // An empty stack means the parser is at the top level of the document.
            return null;
        }
    }


    /**
     * Appends an element to the last position inside the stack
     * <code>_currentElement</code>.
     * @param element the element to appended to the stack
     */
    protected void pushCurrentElement(NavigationTreeElement element) {
        _currentElement.push(element);
    }


    /**
     * Removes an element from the last position inside the stack
     * <code>_currentElement</code>.
     */
    protected void popCurrentElement() {
        _currentElement.pop();
    }
}
