package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.ParameterListException;
import com.welroro.ccb.common.soi.ParameterListLoader;
import com.welroro.ccb.common.soi.ServiceAccessor;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.soi.UnknownComponentException;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.util.DoubleKeyMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is able to retrieve the parameterlists
 * which are registered for the transfer of data inbetween
 * the soi calls from the ServiceLayer using AccessorFactory 
 * and Accessors to connect to them.
 */
public class RemoteParameterListLoader implements ParameterListLoader {
 public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/RemoteParameterListLoader.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
 /**
  * Commands of all SOIs whose meta information is already loaded, by SOI name and version.
  */
 static DoubleKeyMap<String,String,String[]> _initializedSois = new
 DoubleKeyMap<String,String,String[]>(8);
 
 /**
  * Fills the ParameterList for the names of ServiceLayers pSOIName delivered. 
  * 
  * @param myAccessor Accessor to get the meta information.
  * @param pSOIName SOI on the JVM
  * @param pSOIVersion version of the SOI
  */
 public void fillServiceLayerIntrospector(final ServiceAccessor myAccessor, final String pSOIName,
   final String pSOIVersion) {

  // META-Information already loaded?
  if (null != _initializedSois.get(pSOIName, pSOIVersion)) {
   // Check without locking: two threads may both load the same SOI, which only registers the same
   // lists again.
   return;
  }

  String[] allCommands = myAccessor.getCommands();

  int i;
  for (i = 0; i < allCommands.length; i++) {
   String myCommand = allCommands[i];
   try {
    ParameterList inList = myAccessor.getInArgumentList(myCommand);
    ParameterList outList = myAccessor.getOutArgumentList(myCommand);

    // Commands whose lists fail to load are logged and skipped; the rest still get registered.
    ServiceLayerIntrospector.registerParameterList(myCommand, pSOIName, pSOIVersion,
      inList, outList, false);
   } catch (ParameterListException e) {
    // Oops no metainfo Information known!!
    Logger.getLogger("SystemLog").log(Level.SEVERE, "No metainformation for this command: " + myCommand); //$NON-NLS-1$ 
   }
  }

  if (Logger.getLogger("SystemLog").isLoggable(Level.FINE)) {
   Logger.getLogger("SystemLog").log(
     Level.FINE,
     pSOIName + "::" + pSOIVersion + ", metainformation loaded for: " + i + " commands"); //$NON-NLS-1$ //$NON-NLS-2$
  } 
  
  // Update map
  synchronized(_initializedSois) {
   // The SOI is marked loaded even if some commands had no meta information, so those are not
   // retried later.
   _initializedSois.put(pSOIName, pSOIVersion, allCommands);
  }

 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterListLoader#loadParameterList(java.lang.String, java.lang.String, java.lang.String, boolean)
  */
 public ParameterList loadParameterList(String pCommand, String pSOIName, String pSOIVersion, boolean pInput)
 throws ComponentException {
  ParameterList result;

  // Throws ComponentException if no factory supplies the service; the accessor is disposed below
  // in all cases.
  ServiceAccessor acc = retrieveMetaInfoFromServer(pSOIName, pSOIVersion);

  try {
   if (pInput) {
    result = acc.getInArgumentList(pCommand);
   }
   else {
    result = acc.getOutArgumentList(pCommand);
   }
  }
  finally {
   acc.dispose();
  }

  return result;
 }

 /**
  * Retrieves all meta information for a service layer from the runtime container.
  * 
  * @param pSOIName Name of the ServiceLayer
  * @param pSOIVersion -> Version of the ServiceLayer.
  * @return Accessor for the service
  * @throws ComponentException if no active factory provides the service
  */
 ServiceAccessor retrieveMetaInfoFromServer(String pSOIName, String pSOIVersion) throws ComponentException {

  // Iterates over a copy of the active factory set so changes to that set during the loop do not
  // break the iteration.
  Iterator<AccessorFactoryImpl> myFactoryIter = new ArrayList<AccessorFactoryImpl>(
    AccessorFactoryImpl._activeFactorysSet).iterator();
  while (myFactoryIter.hasNext()) {
   AccessorFactory myFact = myFactoryIter.next();
   try {
    ServiceAccessor myAcc = myFact.getServiceAccessor(pSOIName, pSOIVersion);
    // A null accessor, an unknown component or a security failure moves on to the next factory;
    // the first accessor found wins.
    if(myAcc == null){
     //Try another factory...
     continue;
    }
    fillServiceLayerIntrospector(myAcc, pSOIName, pSOIVersion);
    return myAcc;
   } catch (UnknownComponentException e) {
    // Try another factory...
   } catch (com.welroro.ccb.common.soi.SecurityException e) {
    // Try another factory...
   }
  }
  throw new ComponentException("FUNC_FRMWK_CMN.id0208", new Object[] { pSOIName, pSOIVersion } ); //$NON-NLS-1$
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterListLoader#getAvailableCommands(java.lang.String, java.lang.String)
  */
 public String[] getAvailableCommands(String pSOIName, String pSOIVersion) throws ComponentException {
  // Answers from the cache without contacting the server once the SOI has been loaded.
  String[] result = _initializedSois.get(pSOIName, pSOIVersion );  
  if (result != null) {
   return result;
  }
  
  // not yet initialized -> load from server
  ServiceAccessor  acc = retrieveMetaInfoFromServer(pSOIName, pSOIVersion);
  
  try {
   // This call to the server also fills the cache, so later calls return from the map.
   result = acc.getCommands();
  }
  finally {
   acc.dispose();
  }
  
  return result;
 }
  
}
