/*
 * Holds the settings of one solution unit, which are filled in through setters by
 * SolutionUnitConfigurationReader as it parses configuration XML. Apart from plain get and set
 * pairs, it works out two values: the name used for permission checks, which prefers an alias over
 * the unit's own name, and the URI from which the unit's setup file is loaded. That URI is derived
 * from the startup URI, the host name and the caller's server, port and directory.
 */
package com.welroro.ccb.cfw.sgu.solutionunitconfiguration;

import com.welroro.ccb.cfw.cda.utility.CFWConfigurationException;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.util.ArrayList;

public class SolutionUnitConfiguration
{
   public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/sgu/solutionunitconfiguration/SolutionUnitConfiguration.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    
   private String _name;
   private String _description;
   private String _solutionUnitStartupURI;
   private String _solutionUnitControllerName;   
   private String _solutionUnitWorkflowName;   
   private String _inputType;
   /**
    * Holds whatever list the setter is given, not a copy, so the reader can keep adding to the
    * same list after handing it over.
    */
   private ArrayList _outputTypes;
   /**
    * Like _outputTypes, this is the caller's list object; the reader shares it with alias entries.
    */
   private ArrayList _nestedSolutionUnits;
   private String _group;
   private boolean _home = false;
   private String _hostName;
   /**
    * Defaults to true, so a unit is offered for navigation unless set otherwise.
    */
   private boolean _displayAsNavigationOption = true;
   private boolean _initializationComplete = false;
   private String _id;
   private boolean _bCacheSolutionUnit = false;
   /**
    * Null unless the unit was registered under an alias; getNameForPermissionCheck depends on
    * this.
    */
   private String _alias;   
   private String _aliasShortcut;   
   private String _solutionUnitPluginName;   	
   
   public SolutionUnitConfiguration( String name )
   {
      _name = name;
   }
   
   public void setName( String name )
   {
      _name = name;
   }
   
   public  String getName()
   {
      return _name;
   }
   
   public String getDescription()
   {
      return _description;
   }
   
   public void setDescription( String description )
   {
      _description = description;
   }
   
   public String getSolutionUnitStartupURI()
   {
      return _solutionUnitStartupURI;
   }
   
   public void setSolutionUnitStartupURI( String uri )
   {
      _solutionUnitStartupURI = uri;
   }
   
   
   public String getInputType()
   {
      return _inputType;
   }
   
   public void setInputType( String inputType )
   {
      _inputType = inputType;
   }
   
     
   public ArrayList getOutputTypes()
   {
      return _outputTypes;
   }
   
   public void setOutputTypes( ArrayList outputTypes )
   {
      _outputTypes = outputTypes;
   }

   public ArrayList getNestedSolutionUnits()
   {
      return _nestedSolutionUnits;
   }
   
   public void setNestedSolutionUnits( ArrayList nestedSolutionUnits )
   {
      _nestedSolutionUnits = nestedSolutionUnits;
   }
   /**
    * The reader sets this from the cachesolutionunit attribute, and it refuses nested units inside
    * a cached one.
    */
   public void setCachedSolutionUnit( boolean bCacheSolutionUnit )
   {
      _bCacheSolutionUnit = bCacheSolutionUnit;
   }
   
   public boolean isCachedSolutionUnit()
   {
      return _bCacheSolutionUnit;
   }
   
   public String getGroup()
   {
      return _group;
   }
   
   public void setGroup( String group )
   {
      _group = group;
   }
   
   public boolean isHome()
   {
      return _home;
   }
   
   public void setHome( boolean home )
   {
      _home = home;
   }
   
   public String getHostName()
   {
      return _hostName;
   }
   
   public void setHost( String hostName )
   {
      _hostName = hostName;
   }
   
   public boolean isInitializationComplete()
   {
      return _initializationComplete;
   }   
   
   public boolean isDisplayAsNavigationOption()
   {
      return _displayAsNavigationOption;
   }
   

   public void setID( String id )
   {
      _id = id;
   }
   
   public String getID()
   {
      return _id;
   }
   
   public void setDisplayAsNavigationOption( boolean _home )
   {
      _displayAsNavigationOption = _home;
   }
   
   public void setInitializationComplete( boolean initializationComplete )
   {
      _initializationComplete = initializationComplete;
   }

   public void setAliasShortcut(String shortcut)
   {
      _aliasShortcut = shortcut;
   }
   
   public String getAliasShortcut()
   {
      return _aliasShortcut;
   }
   public void setAlias( String alias )
   {
      _alias = alias;
   }
   
   public String getAlias()
   {
      return _alias;
   }   
   
   /**
    * Returns the alias when one is set, so an aliased entry is checked under its alias rather than
    * under the name it shares with the unit it copies.
    */
   public String getNameForPermissionCheck()
   {
	   //for alias, pass alias name for permission check
	   if (null != _alias)
		   return _alias;
	   else
		   return _name;
   }
   
   public String getSolutionUnitSetupURI( String serverName, 
                                          String port, 
                                          String directory )
   {
      String setupPath = directory + "/" + getName() + ".su";
      String uri = setupPath;
      String solutionUnitStartupURI = getSolutionUnitStartupURI();
      // A unit without a startup URI cannot be located; the error is logged before the exception
      // is thrown so that the path appears in the log.
      if ( solutionUnitStartupURI == null )
      {
         //should never happen
         Log.CFWLogger.severe( "No solutionunit configuration found for : " + uri );
         throw new CFWConfigurationException( "No solutionunit configuration found for : " + uri ); 
         
      }

      // For an http startup URI, the URI is used as is only when it does not already contain the
      // directory; otherwise the local setup path is kept.
      if ( solutionUnitStartupURI.lastIndexOf( "http://" ) >= 0 )
      {
         if ( solutionUnitStartupURI.lastIndexOf( directory ) < 0 )
         {
            uri = solutionUnitStartupURI;
         }
      }
      else
      {
         String hostName = getHostName();
         // A null host, or one equal to "server:port", means the unit is served locally, so the
         // relative setup path is returned.
         if ( hostName != null &&
            ! hostName.equals( serverName + ":" + port ) )
         {
            uri = "http://" + hostName + setupPath;
         }
      }
      return uri;
   }
   public String getSolutionUnitControllerName()
   {
	   return _solutionUnitControllerName;
   }
   
   public void setSolutionUnitControllerName( String controllerName )
   {
	   _solutionUnitControllerName = controllerName;
   }
   
   public String getSolutionUnitWorkflowName()
   {
	   return _solutionUnitWorkflowName;
   }
   
   public void setSolutionUnitWorkflowName( String workflowName )
   {
	   _solutionUnitWorkflowName = workflowName;
   }
   
   public void setPluginName( String pluginName )
   {
	   _solutionUnitPluginName = pluginName;
   }
   
   public String getPluginName()
   {
	   return _solutionUnitPluginName;
   }

	
}
