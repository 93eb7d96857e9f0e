package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.soi.SignatureMismatchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the ParameterList interface.
 * Can be used to create information about in and out lists.
 */
class ParameterListImpl implements ParameterList {
 public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/ParameterListImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

 protected static final String NEW_LINE = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
 /**
  * Shared immutable empty list; identity against it marks "no groups added yet" in addGroupInfo.
  */
 protected static final List<GroupInfo> EMPTY_LIST = Collections.EMPTY_LIST;

 protected SVLType _type;
 protected int _flags;
 /**
  * Insertion ordered, so getParameterNames and toString follow the order parameters were added; a
  * second add with the same name replaces the entry but keeps its first position.
  */
 protected transient Map<String,ParameterInfo> _parameterMap = new LinkedHashMap<String,ParameterInfo>();
 protected transient List<ParameterInfo> _subListsList = Collections.emptyList();
 protected transient List<GroupInfo> _groups = EMPTY_LIST;

 protected String[] _parameterNames;

 /**
  * Creates an ParameterListImpl.
  */
 public ParameterListImpl() {
  // by default, a simple ParameterList
  init(false, 0);
 }

 /**
  * Create the list of parameters names for this list
  */
 protected synchronized void newParameterNames() {
  // The array is rebuilt only after cleanParameterNames sets it to null, and callers get the same
  // array until the next add.
  if (_parameterNames != null) {
   // immutable, so this is enough, even in a multi-threaded environment
   return;
  }
  Set<String> keys = _parameterMap.keySet();
  _parameterNames = keys.toArray(new String[keys.size()]);
 }

 /**
  * invoked after a change of this ParameterList
  */
 protected synchronized void cleanParameterNames() {
  _parameterNames = null;
 }

 /**
  * Creates an ParameterListImpl.
  * 
  * @param listlist flag indicates, if list of lists (SVL_LISTLIST) should be created
  */
 public ParameterListImpl(boolean listlist) {
  init(listlist, 0);
 }

 /**
  * Creates an ParameterListImpl, which has a defined default behavior for all
  * parameter in this list (e.g. being not modifiable).
  * 
  * @param pListlist flag indicates, if list of lists (SVL_LISTLIST) should be created
  * @param pFlags    defined default behavior for all parameter in this list 
  */
 public ParameterListImpl(boolean pListlist, int pFlags) {
  init(pListlist, pFlags);
 }

 protected void init(boolean pListlist, int pFlags) {
  if (pListlist) {
   _type = SVLType.SVL_LISTLIST;
  } else {
   _type = SVLType.SVL_LIST;
  }
  _flags = pFlags;
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getFlags()
  */
 public int getFlags() {
  return _flags;
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#isMandatory()
  */
 public boolean isMandatory() {
  // Bit 0x1 set means optional; flags 0 gives a mandatory list.
  return ((getFlags() & 1) == 0);
 }

 /**
  * Adds a ParameterInfo element to this.
  * 
  * @param parameterInfo  the ParameterInfo element to be added
  */
 public void add(ParameterInfo parameterInfo) {
  // The key comes from getName(); a parameter with an existing name overwrites the earlier
  // ParameterInfo but is still appended to the sub list list again below.
  _parameterMap.put(parameterInfo.getName(), parameterInfo);

  // propagate flag 0x10 of the parameter to the list
  if ((parameterInfo.getFlags() & 0x10) > 0) {
   // Bit 0x10 only accumulates; no code here clears it once any parameter or group sets it.
   _flags |= 0x10;
  }

  if (parameterInfo.getType() == SVLType.SVL_LIST || parameterInfo.getType() == SVLType.SVL_LISTLIST) {
   // the shared empty list cannot be modified, so it is replaced by a new one
   List<ParameterInfo> lSubListsList = _subListsList;
   // Emptiness stands in for "still the shared immutable list"; the first list-typed parameter
   // creates a modifiable list with room for 3.
   if (lSubListsList.isEmpty()) {
    lSubListsList = new ArrayList<ParameterInfo>(3);
   }
   lSubListsList.add(parameterInfo);
   _subListsList = lSubListsList;
  }

  // reset parameter names, immutable as result of this.getParameterNames() 
  cleanParameterNames();
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getDataType(java.lang.String)
  */
 public SVLType getDataType(String parameter) throws SignatureMismatchException {
  try {
   // A missing parameter surfaces as NullPointerException from the map lookup and is turned into
   // SignatureMismatchException; a null type from an existing entry is returned as is.
   return _parameterMap.get(parameter).getType();
  } catch (NullPointerException e) {
   throw new SignatureMismatchException("FUNC_FRMWK_CMN.id0213", e, new Object[] { parameter }); //$NON-NLS-1$
  }
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getFlags(java.lang.String)
  */
 public int getFlags(String parameter) throws SignatureMismatchException {
  try {
   return _parameterMap.get(parameter).getFlags();
  } catch (NullPointerException e) {
   throw new SignatureMismatchException("FUNC_FRMWK_CMN.id0213", e, new Object[] { parameter }); //$NON-NLS-1$
  }
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getLength(java.lang.String)
  */
 public int getLength(String parameter) throws SignatureMismatchException {
  try {
   return _parameterMap.get(parameter).getLength();
  } catch (NullPointerException e) {
   throw new SignatureMismatchException("FUNC_FRMWK_CMN.id0213", e, new Object[] { parameter }); //$NON-NLS-1$
  }
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getListType()
  */
 public SVLType getListType() {
  return _type;
 }

 /**
  * @param parameter name of the parameter
  * @return the ParameterInfo of the parameter, or null if it is unknown
  */
 public ParameterInfo getParameterInfo(String parameter) {
  return _parameterMap.get(parameter);
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getParameterNames()
  */
 public String[] getParameterNames() {
  if (_parameterNames == null) {
   newParameterNames();
  }

  // The cached array is returned itself, so callers must not change its entries.
  return _parameterNames;
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getSublist(java.lang.String)
  */
 public ParameterList getSublist(String parameter) {
  ParameterList result = null;
  ParameterInfo info = _parameterMap.get(parameter);
  if (info != null) {
   // Returns null both for unknown parameters and for entries with no sub list.
   result = info.getSubList();
  }
  return result;
 }

 /*
  * (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#isMandatory(java.lang.String)
  */
 public boolean isMandatory(String parameter) {
  boolean result = false;
  ParameterInfo info = _parameterMap.get(parameter);
  if (info != null) {
   result = info.isMandatory();
  }
  return result;
 }

 /**
  * @see com.welroro.ccb.common.soi.ParameterList#isPrivateKey(java.lang.String)
  */
 public boolean isPrivateKey(String parameter) {
  boolean result = false;
  ParameterInfo info = _parameterMap.get(parameter);
  if (info != null) {
   result = info.isPrivateKey();
  }
  return result;
 }

 /**
  * @see com.welroro.ccb.common.soi.ParameterList#isPublicKey(java.lang.String)
  */
 public boolean isPublicKey(String parameter) {
  boolean result = false;
  ParameterInfo info = _parameterMap.get(parameter);
  if (info != null) {
   result = info.isPublicKey();
  }
  return result;
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#size()
  */
 public int size() {
  return _parameterMap.size();
 }

 /**
  * This method explains what is contained in this list:
  * name, type, flags and mandatory state of every parameter,
  * including the description of sub lists.
  */
 public String toString() {
  StringBuilder buf = new StringBuilder(100);
  String paramName;
  String[] params = this.getParameterNames();

  for (int i = 0; i < params.length; i++) {
   try {
    paramName = params[i];
    SVLType type = getDataType(paramName);
    buf.append(paramName);
    buf.append(": "); //$NON-NLS-1$
    buf.append(type);
    buf.append(" flags="); //$NON-NLS-1$
    buf.append(getFlags(paramName));
    buf.append(" mand="); //$NON-NLS-1$
    buf.append(isMandatory(paramName));
    if (type == SVLType.SVL_STRING) {
     buf.append(" len="); //$NON-NLS-1$
     buf.append(getLength(paramName));
    }
    buf.append(NEW_LINE);
    if (type == SVLType.SVL_LIST || type == SVLType.SVL_LISTLIST) {
     // show sub list
     String subListString = getSublist(paramName).toString();
     try {
      BufferedReader subListReader = new BufferedReader(new StringReader(subListString));
      String line;
      while ( (line = subListReader.readLine()) != null) {
       buf.append("> "); //$NON-NLS-1$
       buf.append(line);
       buf.append(NEW_LINE);
      }
     }
     catch (IOException e) {
      // this should never happen, but somehow possible
      buf.append("> sorry, problems interpreting sub list"); //$NON-NLS-1$
      buf.append(NEW_LINE);
     }
    }
   } catch (SignatureMismatchException e) {
    // this should never happen
    buf.append("> signature mismatch detected: ").append(e.getMessage()); //$NON-NLS-1$
    buf.append(NEW_LINE);
   }
  }

  return buf.toString();
 }
 
 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#getGroups()
  */
 public List<GroupInfo> getGroups() {
  return _groups;
 }

 /**
  * @param pGroupInfo
  * 
  * @see com.welroro.ccb.common.soi.ParameterList#addGroupInfo(com.welroro.ccb.common.soi.ParameterList.GroupInfo)
  */
 public void addGroupInfo(GroupInfo pGroupInfo) {
  // Identity check against the shared empty list; the first group creates a modifiable list with
  // room for 5.
  if (_groups == EMPTY_LIST ) {
   // cannot use singeton, because elements are going to be added 
   _groups = new ArrayList<GroupInfo>(5);
  }
  
  // connect members to groupInfo (1:1)
  List<ParameterInfo> lMembers = pGroupInfo.getMembers();  
  for (int i=0; i<lMembers.size(); i++) {
   ParameterInfo lParameterInfo = lMembers.get(i);
   // Each member is pointed at this group; a member added to a later group is repointed to that
   // group.
   lParameterInfo.setGroupInfo(pGroupInfo);
  }
  
  // propagate flag 0x10 of the group to the list
  if (( pGroupInfo.getFlags() & 0x10) > 0) {
   _flags |= 0x10;
  }
  _groups.add(pGroupInfo);
 }
 
 /**
  * @return the ParameterInfos of all parameters of type SVL_LIST or SVL_LISTLIST
  */
 public List<ParameterInfo> getSublistParameterInfos() {
  return _subListsList;
 }

 /* (non-Javadoc)
  * @see com.welroro.ccb.common.soi.ParameterList#isEmpty()
  */
 public boolean isEmpty() {
  return (this.size() == 0);
 }

}
