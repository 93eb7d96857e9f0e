package com.welroro.ccb.func.xmlrpc;

/**
 * Esta interfaz define una clase para almacenar resultados de ejecución de comandos para ser reutilizados. 
 */
public interface XmlRpcCommandExecutionResultCache {
	/**
	 * The result is stored under the name plus the argument values; find must be called with the
	 * same values to retrieve it.
	 */
	public void put(String pName, Object pResult, Object... pArgs);
	
	public Object find(String pName, Object... pArgs);
}
