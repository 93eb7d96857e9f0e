/*
 * A Spring event whose source is the ImplementationRegistry.CommandInfo passed in. The name and
 * version are not set by the constructor and stay null until their setters are called.
 */
package com.welroro.ccb.sfw.application.event;

import com.welroro.ccb.sfw.application.ImplementationRegistry;

import org.springframework.context.ApplicationEvent;

public class HotDeploySOIRefresherEvent extends ApplicationEvent{

	private String _soiName;
	private String _soiVersion;
	public HotDeploySOIRefresherEvent(ImplementationRegistry.CommandInfo pCommandInfo){
		super(pCommandInfo);
	}
	public String getSoiName() {
		return _soiName;
	}
	public void setSoiName(String pSoiName) {
		_soiName = pSoiName;
	}
	public String getSoiVersion() {
		return _soiVersion;
	}
	public void setSoiVersion(String pSoiVersion) {
		_soiVersion = pSoiVersion;
	}
}
