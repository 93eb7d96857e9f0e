/*
 * A Spring component that hands out the server-name strategy: the provider injected through
 * setServerNameProvider if one is set, otherwise a DefaultServerNameProviderStrategy built with
 * the factory.
 */
package com.welroro.ccb.sfw.application.naming;

import com.welroro.ccb.func.config.annotation.DontObfuscate;

import org.springframework.stereotype.Component;

@Component("serverNameProviderStrategyFactory")
public class ServerNameProviderStrategyFactory {
	
	private ServerNameProviderStrategy _serverNameProvider;
	
	@DontObfuscate
	public void setServerNameProvider(ServerNameProviderStrategy pServerNameProvider){
		_serverNameProvider = pServerNameProvider;
	}

	private ServerNameProviderStrategy _defaultServerNameProvider = new DefaultServerNameProviderStrategy();
	
	/**
	 * Setting the provider back to null makes this return the default again; the default is the
	 * same object on every call.
	 */
	public ServerNameProviderStrategy getServerNameProviderStrategy() {
		if(_serverNameProvider != null){
			return _serverNameProvider;
		} else {
			return _defaultServerNameProvider;		
		}
	}
}
