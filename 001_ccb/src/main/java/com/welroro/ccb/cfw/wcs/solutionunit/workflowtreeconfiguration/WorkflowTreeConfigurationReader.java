/*
 * Parses a workflow tree configuration XML document with SAX into a WorkflowTreeConfiguration,
 * through one shared instance that is also the content handler. read clears the per-document state
 * and starts the parse, and startElement builds the result. The root element creates the
 * configuration, each workflowtree element registers a tree and becomes the current tree, and each
 * step element is added under the most recent tree. So the root element must come before any tree
 * or step. Element text is gathered with whitespace normalization, and read is synchronized
 * because the parser and all parse state are instance fields.
 */
package com.welroro.ccb.cfw.wcs.solutionunit.workflowtreeconfiguration;

import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.XmlHelper;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

 /**
  * Reads a workflow tree configuration XML file and creates a WorkflowTreeConfiguration
  * object
  *
  */
public class WorkflowTreeConfigurationReader
   extends CFEntityResolver
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/workflowtreeconfiguration/WorkflowTreeConfigurationReader.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   public static final String CONFIG_AUTHOR_KEY = "ConfigurationAuthor";
   public static final String CONFIG_CREATION_DATE_KEY = "ConfigurationCreationDate";
   public static final String CONFIG_CHANGE_DATE_KEY = "ConfigurationChangeDate";
   public static final String WORKFLOW_TREE_CONFIGURATION_ELEMENT = "workflowtreeconfiguration";
   public static final String WORKFLOW_TREE_ELEMENT = "workflowtree";
   public static final String STEP_ELEMENT = "step";
   public static final String HEADER_ELEMENT = "header";
  
   public static final String STEPNAME_ATTRIBUTE = "stepname";
   public static final String STEPKEY_ATTRIBUTE = "stepkey";
   public static final String STEPRESOURCE_ATTRIBUTE = "stepresource";
   public static final String STEPLEVEL_ATTRIBUTE = "steplevel";
   public static final String KEY_ATTRIBUTE = "key";
   public static final String RESOURCEFILE_ATTRIBUTE = "resourcefile";
   public static final String TREENAME_ATTRIBUTE = "name";

   /**
    * These are switch values for startElement. getTagId maps element names to them through
    * ELEMENT_ID_MAP and returns -1 for any other name.
    */
   public static final int WORKFLOW_TREE_CONFIGURATION_ELEMENT_ID = 0;
   public static final int WORKFLOW_TREE_ELEMENT_ID = 1;
   public static final int STEP_ELEMENT_ID = 2;
   public static final int HEADER_ELEMENT_ID = 3;


   private static final Map ELEMENT_ID_MAP = new HashMap();

   static
   {
      // the elements which are the key tags in the
      // workflow tree configuration XML file
      ELEMENT_ID_MAP.put(WORKFLOW_TREE_CONFIGURATION_ELEMENT, new Integer(WORKFLOW_TREE_CONFIGURATION_ELEMENT_ID));
      ELEMENT_ID_MAP.put(WORKFLOW_TREE_ELEMENT, new Integer(WORKFLOW_TREE_ELEMENT_ID));
      ELEMENT_ID_MAP.put(STEP_ELEMENT, new Integer(STEP_ELEMENT_ID));
      ELEMENT_ID_MAP.put(HEADER_ELEMENT, new Integer(HEADER_ELEMENT_ID));
      
   }

   private SAXParser _parser;
   /**
    * Text of the current element. It is reset at each element start and stays null until
    * characters delivers text.
    */
   private StringBuffer _currentContent;
   private WorkflowTreeConfiguration _currentWfTreeConfig = null;
   private String _currentWfTreeName = null;

   /**
    * Whitespace normalization
    */
   private boolean _dropNextWhitespace;
   /**
    * _whitespaceRequested marks a collapsed whitespace run still owed as one space before the next
    * visible character, and _escapeSequence marks that the last character was a backslash. They
    * are fields because SAX may split one element's text across several characters calls.
    */
   private boolean _whitespaceRequested;
   private boolean _escapeSequence;

   private static WorkflowTreeConfigurationReader _instance = null;

   public static WorkflowTreeConfigurationReader instance()
   {
      synchronized (WorkflowTreeConfigurationReader.class)
      {
         if (_instance == null)
         {
            try
            {
               _instance = new WorkflowTreeConfigurationReader();
            }
            catch (Exception e)
            {
               Log.CFWLogger.log(Level.SEVERE, "Initialization of workflow tree configuration reader failed", e);
               // The failure is logged and raised as an Error. _instance stays null, so a later
               // call tries construction again.
               throw new Error("WorkflowTreeConfigurationReader cannot be initialized");
            }
         }
      }

      return _instance;
   }

   private WorkflowTreeConfigurationReader() 
      throws Exception
   {
      _parser = XmlHelper.getSAXParser();
   }

   /**
    * Synchronized because the parser and the parse state are shared instance fields. Parse errors
    * are only logged; the method then returns null.
    */
   public synchronized WorkflowTreeConfiguration read(URL configUrl)
   {
      WorkflowTreeConfiguration result = null;
      try
      {
         // Cleared so values from an earlier document cannot carry over. If the document has no
         // workflowtreeconfiguration element, read returns null.
         _currentWfTreeConfig = null;
         _currentWfTreeName = null;
         _parser.parse(configUrl.toString(), this);
         // Taken only after parse returns normally. On any caught exception the result stays null,
         // even if part of the tree was built.
         result = _currentWfTreeConfig;
      }
      catch (SAXParseException spe)
      {
         Log.CFWLogger.log(Level.SEVERE, "Parsing failed", spe);
      }
      catch (SAXException se)
      {
         // When a SAXException wraps another exception, the wrapped cause is logged instead.
         if (se.getException() != null)
         {
            Log.CFWLogger.log(Level.SEVERE, "Error during parsing", se.getException());
         }
         else
         {
            Log.CFWLogger.log(Level.SEVERE, "Error during parsing", se);
         }
      }
      catch (IOException ioe)
      {
         Log.CFWLogger.log(Level.SEVERE, "IO error", ioe);
      }

      return result;
   }

   // ////////////////////////////////////////////////////////////////////
   // Events
   // ////////////////////////////////////////////////////////////////////

   public void startElement(String uri, String localName, String simpleName, Attributes attributes)
      throws SAXException
   {

      // Each element starts with empty content and with leading whitespace dropped.
      _currentContent = null;
      _dropNextWhitespace = true;
      _whitespaceRequested = false;
      _escapeSequence = false;

      switch (getTagId(localName))
      {
      case WORKFLOW_TREE_CONFIGURATION_ELEMENT_ID:
          _currentWfTreeConfig = new WorkflowTreeConfiguration();
         break;

      case WORKFLOW_TREE_ELEMENT_ID:
         {
         	String treeKey = attributes.getValue(KEY_ATTRIBUTE);
         	String resourceFile = attributes.getValue(RESOURCEFILE_ATTRIBUTE);         	
         	String treeName = attributes.getValue(TREENAME_ATTRIBUTE);
         	
         	// Save Tree name for later
         	_currentWfTreeName = treeName;
         	// Add new tree to Workflow Tree Configuration
         	_currentWfTreeConfig.addTree(treeName, treeKey, resourceFile);
         }

         break;

      case STEP_ELEMENT_ID:
         {
            // The step is filed under _currentWfTreeName, the last tree seen. A step before any
            // workflowtree gets a null tree name.
            String stepName = attributes.getValue(STEPNAME_ATTRIBUTE);
            String stepKey = attributes.getValue(STEPKEY_ATTRIBUTE);
            String stepLevelStr = attributes.getValue(STEPLEVEL_ATTRIBUTE);
            int stepLevel = 0;
            
            // Convert the step level attribute to int.
            try{ 
             // new Integer(null) also throws NumberFormatException, so a missing or non-numeric
             // steplevel both fall back to 1. For example, "3" gives 3, while "x" or no attribute
             // gives 1.
             stepLevel = new Integer(stepLevelStr).intValue();
            }
            catch (NumberFormatException e) {
                // default steplevel to 1 if invalid
                stepLevel = 1; 
            }    
            // Add steplevel to Workflow Tree configuration
            _currentWfTreeConfig.addStep(stepName, stepKey, stepLevel, _currentWfTreeName);
         }
         break;
     case HEADER_ELEMENT_ID:
         break;
      default:
         // Unknown Element ==> ignore
         break;
            
      }   // switch
   }

   /**
    * For example, the text "  a \t b  " yields "a b". Leading whitespace is dropped, the inner run
    * becomes one space, and the trailing run only sets _whitespaceRequested, which nothing
    * consumes. As escapes, backslash-space gives a space, backslash-n a newline and two
    * backslashes one backslash. A backslash before any other character drops both characters.
    */
   public void characters(char[] cbuf, int off, int len)
      throws SAXException
   {

      if (_currentContent == null)
      {
         _currentContent = new StringBuffer();
      }

      // Whitespace normalization
      final int end = off + len;
      for (int i = off; i < end; i++)
      {
         final char ch = cbuf[i];

         if (_escapeSequence)
         {
            // process escape sequence

            switch (ch)
            {
               case ' ' :
               {
                  // an escaped space is kept
                  _currentContent.append(' ');

                  // After an escaped space or newline, raw whitespace that follows is dropped
                  // instead of becoming another space.
                  _whitespaceRequested = false;
                  _dropNextWhitespace = true;

                  break;
               }

               case 'n' :
               {
                  _currentContent.append('\n');

                  _whitespaceRequested = false;
                  _dropNextWhitespace = true;

                  break;
               }

               case '\\' :
               {
                  // A pending collapsed space is written before the backslash, as for a visible
                  // character. So "a", a space and two backslashes give "a" followed by a space
                  // and one backslash.
                  if (_whitespaceRequested)
                  {
                     _currentContent.append(' ');

                     _whitespaceRequested = false;
                     _dropNextWhitespace = false;
                  }

                  _currentContent.append('\\');

                  break;
               }
            }

            _escapeSequence = false;
         }
         else if (ch == '\\')
         {
            // escape sequence
            _escapeSequence = true;
         }
         else if (Character.isWhitespace(ch))
         {
            // Whitespace normalization

            if (!_dropNextWhitespace)
            {
               // collapse a run of whitespace characters into one
               //
               _dropNextWhitespace = true;
               _whitespaceRequested = true;
            }
         }
         else
         {
            if (_whitespaceRequested)
            {
               // appending an whitespace
               //
               _currentContent.append(' ');

               _whitespaceRequested = false;
            }

            // appending the valid character
            //
            _dropNextWhitespace = false;

            _currentContent.append(ch);
         }
      }
   }

   /**
    * Nothing happens at an element's end. Trees and steps are recorded at their start tags, and
    * the gathered text is not read here.
    */
   public void endElement(String uri, String localName, String rawName)
      throws SAXException
   {
   }


   /**
    * Returns the tag id from the <code>localName</code> 
    * @param localName
    * @return tag id
    */
   private int getTagId(String localName)
   {
      try
      {
         // An unknown name gets null from the map. The resulting exception is caught and turned
         // into -1, which startElement ignores.
         return ((Integer)ELEMENT_ID_MAP.get(localName)).intValue();
      }
      catch (Exception e)
      {
         return -1;
      }
   }


}  // Class
