/*
 * Keeps named objects in a static concurrent map, so every context created in the JVM sees the
 * same bindings. Name arguments are reduced to their toString form and handed to the String
 * overloads, so a composite Name and its string are one key. Binding is first-wins and lookup
 * fails on absence; every other operation throws OperationNotSupportedException, and close does
 * nothing.
 */
package com.welroro.ccb.sfw.application.naming;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * The server's own in-memory JNDI context (e.g. the data source under <code>jdbc/lhsdb</code>).
 * All instances share one flat name space for the life of the JVM: a name is bound by its full
 * string form. Only bind and lookup are supported.
 */
public class ApplicationContext implements Context {

	/** the bindings shared by all instances */
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	@Override
	public Object lookup(Name pName) throws NamingException {
		// The Name is flattened by toString and not parsed into components, so "a/b" is one key,
		// not a subcontext.
		return lookup(pName.toString());
	}

	@Override
	public Object lookup(String pName) throws NamingException {
		// ConcurrentHashMap.get throws NullPointerException for a null name, before the not-found
		// check is reached.
		Object lObject = BINDINGS.get(pName);
		if (lObject == null) {
			// A missing name is reported as NameNotFoundException, never as a null result; since
			// the map cannot store null values, null here always means absent.
			throw new NameNotFoundException(pName);
		}
		return lObject;
	}

	@Override
	public void bind(Name pName, Object pObject) throws NamingException {
		bind(pName.toString(), pObject);
	}

	@Override
	public void bind(String pName, Object pObject) throws NamingException {
		// putIfAbsent checks and stores in one atomic step, so of two threads binding the same
		// name only one succeeds and the first object stays bound; a null object throws
		// NullPointerException from the map.
		if (BINDINGS.putIfAbsent(pName, pObject) != null) {
			throw new NameAlreadyBoundException(pName);
		}
	}

	@Override
	public void rebind(Name pName, Object pObject) throws NamingException {
		// Without rebind or unbind, a bound name keeps its object until the JVM ends.
		throw new OperationNotSupportedException();
	}

	@Override
	public void rebind(String pName, Object pObject) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void unbind(Name pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void unbind(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void rename(Name pOldName, Name pNewName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void rename(String pOldName, String pNewName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public NamingEnumeration<NameClassPair> list(Name pName) throws NamingException {
		// Listing is refused, so callers can only reach objects whose names they already know.
		throw new OperationNotSupportedException();
	}

	@Override
	public NamingEnumeration<NameClassPair> list(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public NamingEnumeration<Binding> listBindings(Name pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public NamingEnumeration<Binding> listBindings(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void destroySubcontext(Name pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void destroySubcontext(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public Context createSubcontext(Name pName) throws NamingException {
		// Subcontexts are refused because the name space is flat.
		throw new OperationNotSupportedException();
	}

	@Override
	public Context createSubcontext(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public Object lookupLink(Name pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public Object lookupLink(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public NameParser getNameParser(Name pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public NameParser getNameParser(String pName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public Name composeName(Name pName, Name pPrefix) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public String composeName(String pName, String pPrefix) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public Object addToEnvironment(String pPropName, Object pPropVal) throws NamingException {
		// No environment is kept, so environment properties can be neither set nor read.
		throw new OperationNotSupportedException();
	}

	@Override
	public Object removeFromEnvironment(String pPropName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public Hashtable<?, ?> getEnvironment() throws NamingException {
		throw new OperationNotSupportedException();
	}

	@Override
	public void close() throws NamingException {
		// the bindings live on in the other instances
	}

	@Override
	public String getNameInNamespace() throws NamingException {
		throw new OperationNotSupportedException();
	}
}
