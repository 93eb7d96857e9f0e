/*
 * A JNDI InitialContextFactory that ignores the environment table and returns a new
 * ApplicationContext on every getInitialContext call.
 */
package com.welroro.ccb.sfw.application.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class ApplicationInitialContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> pEnvironment ) throws NamingException {
		return new ApplicationContext();
	}

}
