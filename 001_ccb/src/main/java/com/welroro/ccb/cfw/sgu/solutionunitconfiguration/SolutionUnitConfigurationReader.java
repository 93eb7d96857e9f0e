/*
 * Parses solution unit configuration XML with SAX into a caller-supplied map of
 * SolutionUnitConfiguration objects keyed by name. One shared instance is used, and read is
 * synchronized because the per-parse state lives in fields that the callbacks share. startElement
 * dispatches on the element's local name: a solutionunitconfiguration element creates or reuses
 * the current entry and starts fresh output-type and nested-unit lists, and outputtype and
 * nestednolutionunit children append to those lists. An alias element copies the current entry's
 * settings onto an entry already stored under the alias name. endElement attaches the lists to the
 * current entry, and characters gathers element text with whitespace collapsing and backslash
 * escapes.
 */
package com.welroro.ccb.cfw.sgu.solutionunitconfiguration;

import com.welroro.ccb.cfw.cda.utility.CFWConfigurationException;
import com.welroro.ccb.cfw.cda.utility.Log;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.XmlHelper;
import com.welroro.ccb.func.inl.XmlResourceException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class  SolutionUnitConfigurationReader extends CFEntityResolver
{   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunitconfiguration/SolutionUnitConfigurationReader.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

   /**
    * The tag names recognised by startElement; SuConfigurationDirectory is recognised but has no
    * effect.
    */
   private static final String SOLUTIONUNIT_CONFIGURATION_ELEMENT = "solutionunitconfiguration";
   private static final String OUTPUT_TYPE_ELEMENT = "outputtype";
   private static final String NESTED_SOLUTIONUNIT_ELEMENT = "nestedsolutionunit";  
   private static final String ALIAS_ELEMENT = "alias"; 
   private static final String SOLUTIONUNIT_CONFIGURATION_DIRECTORY = "SuConfigurationDirectory";
   
   private static final String NAME_ATTRIBUTE = "name";
   private static final String CONTROLLER_ATTRIBUTE = "controllername";   
   private static final String WORKFLOW_ATTRIBUTE = "workflowname";
   private static final String INPUT_TYPE_ATTRIBUTE = "inputtype";
   private static final String TYPE_ATTRIBUTE = "type";
   private static final String SOLUTIONUNIT_STARTUP_URI_ATTRIBUTE = "solutionunitstartupuri";
   private static final String DESCRIPTION_ATTRIBUTE = "description";   
   private static final String CACHE_SU_ATTRIBUTE = "cachesolutionunit";
   
   private static final String ALIAS_NAME = "name";
   private static final String ALIAS_SHORTCUT = "shortcut";   
   
   /**
    * Switch labels in startElement; any tag not in ELEMENT_ID_MAP gets -1 and matches no case.
    */
   private static final int SOLUTIONUNIT_CONFIGURATION_ELEMENT_ID = 0;
   private static final int OUTPUT_TYPE_ELEMENT_ID = 1;
   private static final int NESTED_SOLUTIONUNIT_ELEMENT_ID = 2;
   private static final int ALIAS_ELEMENT_ID = 3;   
   private static final int SOLUTIONUNIT_CONFIGURATION_DIRECTORY_ID = 4;
   
   private static final Map ELEMENT_ID_MAP = new HashMap();
   
   static
   {
      ELEMENT_ID_MAP.put(SOLUTIONUNIT_CONFIGURATION_ELEMENT, 
                         new Integer(SOLUTIONUNIT_CONFIGURATION_ELEMENT_ID)); 
      ELEMENT_ID_MAP.put(OUTPUT_TYPE_ELEMENT, 
                         new Integer(OUTPUT_TYPE_ELEMENT_ID)); 
      ELEMENT_ID_MAP.put(NESTED_SOLUTIONUNIT_ELEMENT, 
                         new Integer(NESTED_SOLUTIONUNIT_ELEMENT_ID));
      ELEMENT_ID_MAP.put(ALIAS_ELEMENT, 
              new Integer(ALIAS_ELEMENT_ID));                    
      ELEMENT_ID_MAP.put(SOLUTIONUNIT_CONFIGURATION_DIRECTORY, 
                      new Integer(SOLUTIONUNIT_CONFIGURATION_DIRECTORY_ID));
   }
   
   private SAXParser _parser;
   
   /**
    * The caller's map, filled in place during a parse; entries that are already present are
    * updated rather than replaced.
    */
   HashMap _solutionUnitConfigurationMap;
   /**
    * The entry for the most recent solutionunitconfiguration element; the child element cases read
    * it.
    */
   SolutionUnitConfiguration _currentConfig = null;  
   /**
    * Created anew at each solutionunitconfiguration element, so earlier entries keep their own
    * list objects.
    */
   ArrayList  _outputtypes;
   ArrayList  _nestedSolutionUnits;
   
   /**
    * Text collected by characters for the current element; it is reset to null at every start tag.
    */
   private StringBuffer _currentContent;
   /**
    * Starts true at each element, so leading whitespace is discarded and runs of whitespace
    * collapse to one space.
    */
   private boolean _dropNextWhitespace;
   /**
    * Marks a collapsed space that is written only when another character follows, so trailing
    * whitespace is dropped.
    */
   private boolean _whitespaceRequested;
   /**
    * Kept in a field so that a backslash at the end of one characters chunk still escapes the
    * first character of the next.
    */
   private boolean _escapeSequence;
   /**
    * Non-null only during the three-argument read; it is copied onto every entry parsed in that
    * call.
    */
   private String _currentPlugin = null;
   
   /**
    * Created lazily by instance() and then reused for every parse.
    */
   private static SolutionUnitConfigurationReader _instance = null;
   
   private SolutionUnitConfigurationReader() throws Exception
   {
	   _parser = XmlHelper.getSAXParser();      
   }
   
   /**
    * Locks on the class so that concurrent first calls create only one instance; a failure to
    * obtain the parser surfaces as CFWConfigurationException.
    */
   public static SolutionUnitConfigurationReader instance()
   {      
	   synchronized( SolutionUnitConfigurationReader.class )
      {
         if ( _instance == null )
         {
            try
            {
               _instance = new SolutionUnitConfigurationReader();
            }
            catch ( Exception e )
            {
               throw new CFWConfigurationException( "SolutionUnitConfigurationReader cannot be initialized" );
            }
         }
      }
      return _instance;
   } 
   
   /**
    * Parses the document at the URL with this object as the SAX handler, so all results land in
    * configMap. Every parse or IO error is logged and rethrown as XmlResourceException, and IO
    * errors also carry the URL.
    */
   public synchronized void read( HashMap configMap,
                                  URL    configURL )
                                  throws XmlResourceException
   {                          
      try
      {
    	  // Must be set before parsing starts, because startElement reads and writes this map.
    	  _solutionUnitConfigurationMap = configMap;
    	  _parser.parse(configURL.toString(),this);
      }
      catch( SAXParseException e )
      {
         Log.CFWLogger.severe( e.getMessage() );
         throw new XmlResourceException(e);
      }
      catch ( SAXException e )
      {
         Log.CFWLogger.severe( e.getMessage() );
         throw new XmlResourceException(e);
      }
      catch ( IOException e )
      {
         Log.CFWLogger.severe( e.getMessage() );
         throw new XmlResourceException(e,configURL.toString());
      }
      
   }
   
   public synchronized void read( HashMap configMap,
                                  URL    configURL,
                                  String plugin )
                                  throws XmlResourceException
   {     
	  // The nested read call takes the same monitor again, which Java allows because intrinsic
	  // locks are reentrant.
	  _currentPlugin = plugin;
	  read(configMap,configURL);	 
	  _currentPlugin = null;
   }
   
   //******************************************************************
   //
   // Methods below are inherited from CFEntityResolver
   //
   //******************************************************************
   public void startElement( String uri, 
                             String localName, //Local element name
                             String qName, //Full element tag name
                             Attributes attrs ) throws SAXException
   {
      // Resets the text and whitespace state so that nothing carries over from the previous
      // element.
      _currentContent = null;
      _dropNextWhitespace = true;
      _whitespaceRequested = false;
      _escapeSequence = false;
      
      switch( getTagId( localName ) )
      {
         case SOLUTIONUNIT_CONFIGURATION_ELEMENT_ID:
        	boolean isNew = false;
        	// Reusing an existing entry lets a later document update a unit already in the map;
        	// the attributes below then overwrite its values, and a missing attribute becomes
        	// null.
        	_currentConfig = (SolutionUnitConfiguration)_solutionUnitConfigurationMap.get( attrs.getValue( NAME_ATTRIBUTE ) );
        	if ( _currentConfig == null )
        	{
        		_currentConfig = new SolutionUnitConfiguration( attrs.getValue( NAME_ATTRIBUTE ) );
        		isNew = true;
        	}
        	
        	_currentConfig.setSolutionUnitWorkflowName( attrs.getValue( WORKFLOW_ATTRIBUTE ) );    
        	
        	_currentConfig.setSolutionUnitControllerName( attrs.getValue( CONTROLLER_ATTRIBUTE ) );
        	
        	
        	_currentConfig.setPluginName(_currentPlugin);
        	
        	
            _currentConfig.setDescription( attrs.getValue( DESCRIPTION_ATTRIBUTE ) );    
            _currentConfig.setInputType( attrs.getValue( INPUT_TYPE_ATTRIBUTE ) );
            _currentConfig.setSolutionUnitStartupURI( attrs.getValue( SOLUTIONUNIT_STARTUP_URI_ATTRIBUTE ) );
            // Only the value "true", in any letter case, marks the unit as cached.
            if (( attrs.getValue( CACHE_SU_ATTRIBUTE ).equalsIgnoreCase("true") ))
            	_currentConfig.setCachedSolutionUnit(true);
            else
            	_currentConfig.setCachedSolutionUnit(false);
            _outputtypes = new ArrayList();
            _nestedSolutionUnits = new ArrayList();
            // Existing entries are already in the map under this key, so only a new entry is
            // added.
            if (isNew)
               _solutionUnitConfigurationMap.put( attrs.getValue( NAME_ATTRIBUTE ), _currentConfig);            
         	break;
         	
         case OUTPUT_TYPE_ELEMENT_ID:
        	 _outputtypes.add(attrs.getValue( TYPE_ATTRIBUTE ));
         	break;
         case NESTED_SOLUTIONUNIT_ELEMENT_ID:
        	 // This relies on the parent element having set the cache flag on _currentConfig
        	 // before its children are seen.
        	 if (_currentConfig.isCachedSolutionUnit()) //check for a cached and a nested call
					{
	    			throw new CFWConfigurationException("A cached Solution unit must not call a nested Solution unit");
					}
        	 _nestedSolutionUnits.add(attrs.getValue( NAME_ATTRIBUTE ));
         	break;
         	
         case ALIAS_ELEMENT_ID:
        	 SolutionUnitConfiguration sgc;
        	 // The lookup uses the alias name as the key, so an alias takes effect only if an
        	 // entry under that name already exists; otherwise it is ignored.
        	 sgc = (SolutionUnitConfiguration)_solutionUnitConfigurationMap.get( attrs.getValue( NAME_ATTRIBUTE ) );
        	 if ( null != sgc )
        	 {
	        	 sgc.setDescription(_currentConfig.getDescription());
	         	 sgc.setInputType(_currentConfig.getInputType());
	         	 sgc.setSolutionUnitStartupURI(_currentConfig.getSolutionUnitStartupURI());         	
	        	 sgc.setCachedSolutionUnit(_currentConfig.isCachedSolutionUnit());
	        	 // The aliased entry gets the current unit's name, while the map key and
	        	 // getNameForPermissionCheck keep the alias.
	        	 sgc.setName(_currentConfig.getName());
	        	 sgc.setAlias(attrs.getValue( NAME_ATTRIBUTE ));
	        	 sgc.setAliasShortcut(attrs.getValue( ALIAS_SHORTCUT ));
	        	 // These are the same list objects the current unit uses, so outputtype or
	        	 // nestedsolutionunit elements that come after the alias appear in both entries.
	        	 sgc.setNestedSolutionUnits( _nestedSolutionUnits );
	        	 sgc.setOutputTypes( _outputtypes );
	        	
	        	 _solutionUnitConfigurationMap.put( attrs.getValue( NAME_ATTRIBUTE ), sgc );
        	 }
        	break;
        	
         case SOLUTIONUNIT_CONFIGURATION_DIRECTORY_ID:
         	break;	
      }
      
   }
   
   
   /**
    * Collapses whitespace and decodes escapes. For example, "  a   b\ c" becomes "a b c": leading
    * spaces are dropped, the run of three spaces becomes one, and the escaped space is written
    * literally. An escaped "n" becomes a linefeed, a double backslash becomes one backslash, and
    * any other character after a backslash is dropped together with it.
    */
   public void characters( char[] chars, 
                           int start, 
                           int length )
                           throws SAXException
   {
      // The buffer stays null for an element with no text, because it is created only when
      // characters are delivered.
      if( _currentContent == null )
      {
         _currentContent = new StringBuffer();
      }
      
      int end = start + length;
      
      
      for( int index = start; 
           index < end; 
           index++ )
      {
         char c = chars[index];
         
         if( _escapeSequence )
         {
            switch( c )
            {
               case ' ':         //Escaped space
                  _currentContent.append( ' ' );
                  _whitespaceRequested = false;
                  _dropNextWhitespace = true;
                  break;
               case '\\':
                  // A collapsed space that is still pending is written before the backslash so
                  // that it is not lost.
                  if( _whitespaceRequested )
                  {
                     _currentContent.append( ' ' );
                     _whitespaceRequested = false;
                     _dropNextWhitespace = false;
                  }
                  _currentContent.append( '\\' );
                  break;
               case 'n':         //linefeed
                  _currentContent.append( '\n' );
                  _whitespaceRequested = false;
                  _dropNextWhitespace = true;
                  break;
               default:
                  //A non-special character after a backslash is dropped
                  //together with the backslash
            }
            
            _escapeSequence = false;
         }
         else if( c == '\\' )
         {
            _escapeSequence = true;
         }
         else if( Character.isWhitespace( c ) )
         {
            if( !_dropNextWhitespace )
            {
               _dropNextWhitespace = true;
               _whitespaceRequested = true;
            }
         }
         else
         {
            if( _whitespaceRequested )
            {
               _currentContent.append( ' ' );
               _whitespaceRequested = false;
            }
            
            _dropNextWhitespace = false;
            _currentContent.append( c );
         }
      }
   }//end process characters
   
   /**
    * Runs for every closing tag, children included, and each time assigns the current lists to the
    * current entry again, which leaves the same lists attached.
    */
   public void endElement( String uri, 
                           String localName, 
                           String qName )
                           throws SAXException
   {
	   _currentConfig.setNestedSolutionUnits( _nestedSolutionUnits );
	   _currentConfig.setOutputTypes( _outputtypes );
	
   }
   
   /**
    * An unknown tag makes the map return null, and the unboxing failure is caught and turned into
    * -1, so startElement ignores the tag.
    */
   private int getTagId( String tagName )
   {
      int id = -1;
      
      try
      {
         id = ((Integer)ELEMENT_ID_MAP.get( tagName )).intValue();
      }
      catch( Exception e )
      {
         //We had a tag that's not defined in the map.
         //Send in -1 marker
         id = -1;
      }
      
      return id;
   }
}
