/*
 * Provides one lazily created owner log for JDBC statements and labels its entries with the entity
 * name "statement".
 */
package com.welroro.ccb.sfw.application;

import java.sql.Statement;

public class DBStatementOwnerLog extends AbstractDBEntityOwnerLog<Statement> {

	private static DBStatementOwnerLog _instance = null;
	
	@Override
	String getEntityName() {
		return "statement";
	}
	
    public static DBStatementOwnerLog getInstance() {
    	if (_instance == null)
    		_instance = new DBStatementOwnerLog();
    	return _instance;
    }

}
