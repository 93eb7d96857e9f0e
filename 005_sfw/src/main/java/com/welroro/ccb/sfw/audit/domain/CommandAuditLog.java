/*
 * Holds one audited command execution as a persistent record: who ran it (session, host, OS user,
 * user name), which command ran with its parameters and category, the log level, the execution
 * time and an error code. Every String field starts empty and both numeric ids start at
 * Long.MIN_VALUE until they are set. An optional detail record is linked through an EclipseLink
 * ValueHolder, and setCommandLogInfo keeps both sides of that link in step. postBuild gives a
 * newly created record its key from the framework key factory.
 */
package com.welroro.ccb.sfw.audit.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.persistence.FWPrimaryKeyFactory;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.sql.Timestamp;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class CommandAuditLog extends AbstractDomainObject{

	/**
	 * Long.MIN_VALUE marks an id that has not been assigned yet; postBuild replaces it for new
	 * records.
	 */
	private long _id = Long.MIN_VALUE;
	private long _serviceObjectId = Long.MIN_VALUE;
	
	private Character _protectionMode = (char) 0xffff;

	private String _sessionId = "";
	private String _soiInstanceId = "";
	private String _clientHost = "";
	private String _osUser = "";
	private String _userName = "";
	private String _logLevel = "";
	private String _commandName = "";
	private String _commandParameters = "";
	private String _commandCategory = "";
	private String _categoryIdentifier = "";
	private String _errorCode = "";
	
	private Timestamp _commandExecutionDate = NullConversion.TIMESTAMP_NULL_VALUE;
	
	/**
	 * Holder for the linked detail record; getCommandLogInfo casts whatever the holder carries to
	 * CommandAuditLogInfo.
	 */
	private ValueHolderInterface _commandLogInfo = new ValueHolder();
	
	public long getId() {
		return _id;
	}
	
	/**
	 * Framework identity hook; it reports the same value as getId.
	 */
	@Override
	public long getIDI() {
	    return getId();
	}

	public void setId(long pId) {
		_id = pId;
	}

	
	public String getSoiInstanceId() {
		return _soiInstanceId;
	}

	
	public void setSoiInstanceId(String pSoiInstanceId) {
		_soiInstanceId = pSoiInstanceId;
	}

	
	public String getClientHost() {
		return _clientHost;
	}

	
	public void setClientHost(String pClientHost) {
		_clientHost = pClientHost;
	}

	
	public String getOsUser() {
		return _osUser;
	}

	
	public void setOsUser(String pOsUser) {
		_osUser = pOsUser;
	}

	
	public String getSessionId() {
		return _sessionId;
	}

	
	public void setSessionId(String pSessionId) {
		_sessionId = pSessionId;
	}

	
	public String getUserName() {
		return _userName;
	}

	
	public void setUserName(String pUserName) {
		_userName = pUserName;
	}
	
	public long getServiceObjectId() {
		return _serviceObjectId;
	}

	
	public void setServiceObjectId(long pServiceObjectId) {
		_serviceObjectId = pServiceObjectId;
	}

	
	public String getLogLevel() {
		return _logLevel;
	}

	
	public void setLogLevel(String pLogLevel) {
		_logLevel = pLogLevel;
	}

	
	public Timestamp getCommandExecutionDate() {
		return _commandExecutionDate;
	}

	
	public void setCommandExecutionDate(Timestamp pCommandExecutionDate) {
		_commandExecutionDate = pCommandExecutionDate;
	}

	
	public String getCommandName() {
		return _commandName;
	}

	
	public void setCommandName(String pCommandName) {
		_commandName = pCommandName;
	}

	
	public String getCommandParameters() {
		return _commandParameters;
	}

	
	public void setCommandParameters(String pCommandParameters) {
		_commandParameters = pCommandParameters;
	}

	
	public String getCommandCategory() {
		return _commandCategory;
	}

	
	public void setCommandCategory(String pCommandCategory) {
		_commandCategory = pCommandCategory;
	}

	
	public String getCategoryIdentifier() {
		return _categoryIdentifier;
	}

	
	public void setCategoryIdentifier(String pCategoryIdentifier) {
		_categoryIdentifier = pCategoryIdentifier;
	}

	
	public Character getProtectionMode() {
		return _protectionMode;
	}

	
	public void setProtectionMode(Character pProtectionMode) {
		_protectionMode = pProtectionMode;
	}

	
	public String getErrorCode() {
		return _errorCode;
	}

	
	public void setErrorCode(String pErrorCode) {
		_errorCode = pErrorCode;
	}

	
	public CommandAuditLogInfo getCommandLogInfo() {
		return (CommandAuditLogInfo)_commandLogInfo.getValue();
	}

	/**
	 * Sets the back-reference on the detail record before storing it here, so each object points
	 * at the other. A null argument fails with NullPointerException on the first call, before
	 * anything is stored.
	 */
	public void setCommandLogInfo(CommandAuditLogInfo pCommandLogInfo) {
		pCommandLogInfo.setCommandAudit(this);
		this._commandLogInfo.setValue(pCommandLogInfo);
	}

	
	/**
	 * Runs after the superclass build step. Only objects that isNew reports as new draw the next
	 * MAX_COMMAND_AUDIT_ID value, so a record loaded from storage keeps its stored id.
	 */
	@Override
	public void postBuild() throws ComponentException {
		super.postBuild();
    	if (isNew()) {
    		_id = FWPrimaryKeyFactory.instance().getNewPKeyValue("MAX_COMMAND_AUDIT_ID");
    	}
	}
}
