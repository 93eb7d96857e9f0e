package com.welroro.ccb.sfw.application.naming;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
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
 * string form, sub contexts are not supported.
 */
public class ApplicationContext implements Context {

	/** the bindings shared by all instances */
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	private static final NameParser NAME_PARSER = new NameParser() {
		@Override
		public Name parse(String pName) throws NamingException {
			return new CompositeName(pName);
		}
	};

	private final Hashtable<Object, Object> _environment = new Hashtable<Object, Object>();

	@Override
	public Object lookup(Name pName) throws NamingException {
		return lookup(pName.toString());
	}

	@Override
	public Object lookup(String pName) throws NamingException {
		if (pName.isEmpty()) {
			return new ApplicationContext();
		}
		Object lObject = BINDINGS.get(pName);
		if (lObject == null) {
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
		if (BINDINGS.putIfAbsent(pName, pObject) != null) {
			throw new NameAlreadyBoundException(pName);
		}
	}

	@Override
	public void rebind(Name pName, Object pObject) throws NamingException {
		rebind(pName.toString(), pObject);
	}

	@Override
	public void rebind(String pName, Object pObject) throws NamingException {
		BINDINGS.put(pName, pObject);
	}

	@Override
	public void unbind(Name pName) throws NamingException {
		unbind(pName.toString());
	}

	@Override
	public void unbind(String pName) throws NamingException {
		BINDINGS.remove(pName);
	}

	@Override
	public void rename(Name pOldName, Name pNewName) throws NamingException {
		rename(pOldName.toString(), pNewName.toString());
	}

	@Override
	public void rename(String pOldName, String pNewName) throws NamingException {
		Object lObject = lookup(pOldName);
		bind(pNewName, lObject);
		BINDINGS.remove(pOldName);
	}

	@Override
	public NamingEnumeration<NameClassPair> list(Name pName) throws NamingException {
		return list(pName.toString());
	}

	@Override
	public NamingEnumeration<NameClassPair> list(String pName) throws NamingException {
		final Iterator<Map.Entry<String, Object>> lIterator = entries(pName);
		return new Enumeration<NameClassPair>() {
			@Override
			public NameClassPair next() {
				Map.Entry<String, Object> lEntry = lIterator.next();
				return new NameClassPair(lEntry.getKey(), lEntry.getValue().getClass().getName());
			}

			@Override
			public boolean hasMore() {
				return lIterator.hasNext();
			}
		};
	}

	@Override
	public NamingEnumeration<Binding> listBindings(Name pName) throws NamingException {
		return listBindings(pName.toString());
	}

	@Override
	public NamingEnumeration<Binding> listBindings(String pName) throws NamingException {
		final Iterator<Map.Entry<String, Object>> lIterator = entries(pName);
		return new Enumeration<Binding>() {
			@Override
			public Binding next() {
				Map.Entry<String, Object> lEntry = lIterator.next();
				return new Binding(lEntry.getKey(), lEntry.getValue());
			}

			@Override
			public boolean hasMore() {
				return lIterator.hasNext();
			}
		};
	}

	/** only the root context (empty name) can be listed */
	private Iterator<Map.Entry<String, Object>> entries(String pName) throws NamingException {
		if (!pName.isEmpty()) {
			throw new OperationNotSupportedException("no sub contexts: " + pName);
		}
		return BINDINGS.entrySet().iterator();
	}

	@Override
	public void destroySubcontext(Name pName) throws NamingException {
		destroySubcontext(pName.toString());
	}

	@Override
	public void destroySubcontext(String pName) throws NamingException {
		throw new OperationNotSupportedException("no sub contexts: " + pName);
	}

	@Override
	public Context createSubcontext(Name pName) throws NamingException {
		return createSubcontext(pName.toString());
	}

	@Override
	public Context createSubcontext(String pName) throws NamingException {
		throw new OperationNotSupportedException("no sub contexts: " + pName);
	}

	@Override
	public Object lookupLink(Name pName) throws NamingException {
		return lookup(pName);
	}

	@Override
	public Object lookupLink(String pName) throws NamingException {
		return lookup(pName);
	}

	@Override
	public NameParser getNameParser(Name pName) throws NamingException {
		return NAME_PARSER;
	}

	@Override
	public NameParser getNameParser(String pName) throws NamingException {
		return NAME_PARSER;
	}

	@Override
	public Name composeName(Name pName, Name pPrefix) throws NamingException {
		return ((Name) pPrefix.clone()).addAll(pName);
	}

	@Override
	public String composeName(String pName, String pPrefix) throws NamingException {
		return composeName(new CompositeName(pName), new CompositeName(pPrefix)).toString();
	}

	@Override
	public Object addToEnvironment(String pPropName, Object pPropVal) throws NamingException {
		return _environment.put(pPropName, pPropVal);
	}

	@Override
	public Object removeFromEnvironment(String pPropName) throws NamingException {
		return _environment.remove(pPropName);
	}

	@Override
	public Hashtable<?, ?> getEnvironment() throws NamingException {
		return new Hashtable<Object, Object>(_environment);
	}

	@Override
	public void close() throws NamingException {
		// the bindings live on in the other instances
	}

	@Override
	public String getNameInNamespace() throws NamingException {
		return "";
	}

	/** a naming enumeration over an iterator */
	private abstract static class Enumeration<T> implements NamingEnumeration<T> {
		@Override
		public abstract boolean hasMore();

		@Override
		public abstract T next();

		@Override
		public boolean hasMoreElements() {
			return hasMore();
		}

		@Override
		public T nextElement() {
			if (!hasMore()) {
				throw new NoSuchElementException();
			}
			return next();
		}

		@Override
		public void close() {
			// nothing to release
		}
	}
}
