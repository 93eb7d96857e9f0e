/*
 * Provides one lazily created owner log for JDBC connections and labels its entries with the
 * entity name "connection".
 */
package com.welroro.ccb.sfw.application;

import java.sql.Connection;

public class DBConnectionOwnerLog extends AbstractDBEntityOwnerLog<Connection> {

	private static DBConnectionOwnerLog _instance = null;
	
	@Override
	String getEntityName() {
		return "connection";
	}
	
    public static DBConnectionOwnerLog getInstance() {
    	if (_instance == null)
    		_instance = new DBConnectionOwnerLog();
    	return _instance;
    }

}
