/*
 * Holds a group of ParameterList.ParameterInfo entries with a mandatory status, a mapper flag and
 * an identifier that KeyMapper resolves to a class. Parameters are added through addParameter,
 * which links key parameters back to this group through a ParameterInfoExt. getGroupClass resolves
 * the class on every call and throws a SystemException when the identifier is unmapped.
 */
package com.welroro.ccb.sfw.argmap;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.func.ect.SystemException;

import java.util.ArrayList;
import java.util.List;

/**
 *  Class which keeps information about the mandatory status and
 *  the members of a particular group of arguments.
 */

public class GroupOfArgs {

    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/argmap/GroupOfArgs.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * Field  _mandatoryStatus
	 */
	protected int _mandatoryStatus;

/**
 * These are the values for _mandatoryStatus; the constructor does not check that the passed int is
 * one of them.
 */
public static final int MANDATORY =       1;
public static final int OPTIONAL =        2;
public static final int CONDITIONAL =     3;
/**
 * Field  _isMapperUsed
 */
protected boolean _isMapperUsed;

/**
 * Field  _classIdentifier
 */
protected String _classIdentifier;


/**
 * Starts empty with capacity 2. getMembers returns this list itself and setMembers replaces it, so
 * changes made through either are seen by the group.
 */
protected java.util.List<ParameterList.ParameterInfo> _members = new ArrayList<ParameterList.ParameterInfo>(2);

public GroupOfArgs(int pMandatory, boolean pIsMapperUsed, String pClass) {
  _mandatoryStatus = pMandatory;
  _isMapperUsed = pIsMapperUsed;
  _classIdentifier = pClass;
}

public List<ParameterList.ParameterInfo> getMembers() {
	return this._members;
}

public void setMembers( List<ParameterList.ParameterInfo> _members) {
	this._members = _members;
}

public Class<?> getGroupClass(){
	// The class is looked up on each call, not cached, so a mapping registered later is picked up.
	final Class<?> lClass = KeyMapper.getInstance().getClassMapping(_classIdentifier);
	if(lClass == null) { 
		// no class is mapped to the identifier
		throw new SystemException("FUNC_FRMWK_SRV.id0213", new Object[]{_classIdentifier});
	}
	return lClass;
}

/**
 * Returns the int status code, to be compared with MANDATORY, OPTIONAL or CONDITIONAL, not a
 * true/false flag.
 */
public int isMandatory() {
     return  _mandatoryStatus;
}

public boolean isMapperUsed() {
     return  _isMapperUsed;
}

public void addParameter(ParameterList.ParameterInfo info){
	// The info is added first. Only public- or private-key parameters then get a ParameterInfoExt
	// pointing at this group. Adding the same info twice stores it twice and replaces its
	// extension.
	getMembers().add(info);
	if(info.isPublicKey()||info.isPrivateKey()){
		info.setAdditionalData(new ParameterInfoExt(this, info));
	}
}
@Override
public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("_isMandatory=");
    result.append(_mandatoryStatus);
    result.append("\n_isMapperUsed=");
    result.append(_isMapperUsed);
    result.append("\n_classClass=");
    // Because this calls getGroupClass, toString throws a SystemException when no class is mapped
    // to the identifier.
    result.append(getGroupClass());
    result.append("\n_members:");
    result.append(_members);
    return result.toString();
}

}
