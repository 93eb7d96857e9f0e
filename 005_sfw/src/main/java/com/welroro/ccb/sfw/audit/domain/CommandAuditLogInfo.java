/*
 * Carries the directory, contract and customer numbers attached to one command audit record, with
 * a ValueHolder pointing back to the owning CommandAuditLog, which
 * CommandAuditLog.setCommandLogInfo fills in. postBuild gives a new object its key from the
 * framework key factory and registers that key.
 */
package com.welroro.ccb.sfw.audit.domain;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.sfw.domain.AbstractDomainObject;
import com.welroro.ccb.sfw.persistence.FWPrimaryKeyFactory;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class CommandAuditLogInfo extends AbstractDomainObject{

	private long _id = Long.MIN_VALUE;
	
  private String _directoryNumber = "";
  private String _contractNumber = "";
  private String _customerNumber = "";
  
  /**
   * Back-reference set by setCommandAudit; getCommandAudit casts the held value back to
   * CommandAuditLog.
   */
  private ValueHolderInterface _commandAuditLog = new ValueHolder();
  
	@Override
	public long getIDI() {
	    return _id;
	}

	
	public String getDirectoryNumber() {
		return _directoryNumber;
	}

	
	public void setDirectoryNumber(String pDirectoryNumber) {
		_directoryNumber = pDirectoryNumber;
	}

	
	public String getContractNumber() {
		return _contractNumber;
	}

	
	public void setContractNumber(String pContractNumber) {
		_contractNumber = pContractNumber;
	}

	
	public String getCustomerNumber() {
		return _customerNumber;
	}

	
	public void setCustomerNumber(String pCustomerNumber) {
		_customerNumber = pCustomerNumber;
	}

	
	public void setCommandAudit(CommandAuditLog pCommandAuditId) {
		this._commandAuditLog.setValue(pCommandAuditId);
	}

	public CommandAuditLog getCommandAudit() {
		return (CommandAuditLog)_commandAuditLog.getValue();
	}
	
	/**
	 * Only for new objects: draws the next MAX_COMMANDAUDITINF_ID value, keeps it as the id
	 * reported by getIDI and passes it to registerPrimaryKeyValues.
	 */
	@Override
	public void postBuild() throws ComponentException {
		super.postBuild();
    	if (isNew()) {
    		_id = FWPrimaryKeyFactory.instance().getNewPKeyValue("MAX_COMMANDAUDITINF_ID");
    		registerPrimaryKeyValues(_id);
    	}
	}
}
