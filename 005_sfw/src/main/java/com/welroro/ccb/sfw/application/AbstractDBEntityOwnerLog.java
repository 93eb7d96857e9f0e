package com.welroro.ccb.sfw.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class AbstractDBEntityOwnerLog<T> {

	/**
	 * Keyed by entity, so registering the same entity twice keeps only the latest stack trace, and
	 * release removes it whatever the fetch count.
	 */
	private Map<T, String> _dbEntity = new ConcurrentHashMap<>();
	private boolean _active;

	abstract String getEntityName();

	/**
	 * Retourne la stackTrace.
	 * 
	 */
	private String getStackTrace() {
		// Captures the calling thread's id, name and full stack, so each open entity can be traced
		// back to where it was fetched.
		StringBuilder builder = new StringBuilder();
		StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
		
		builder.append("ThreadID: ")
			.append(Thread.currentThread().getId())
			.append(" - Name: ")
			.append(Thread.currentThread().getName())
			.append("\n");
		
		for (StackTraceElement element : stacktrace) {
			builder.append(element).append('\n');
		}

		return builder.toString();
	}

	/**
	 * Retourne les informations.
	 */
	public String getLog() {
		StringBuilder builder = new StringBuilder();
		// Before start(), the log reports that tracing is off instead of an empty list, so
		// "nothing open" is never claimed without data.
		if (_active) {
			if (getFetchedEntitiesStacktraces().isEmpty()) {
				builder.append("No database " + getEntityName() + " fetched/open.");
			} else {
				builder.append("Following database " + getEntityName() + " are fetched/open and must be returned/closed:\n");
				for (String stack : getFetchedEntitiesStacktraces()) {
					builder.append(stack + "\n\n");
				}
			}
		} else {
			builder.append("Database " + getEntityName() + " owner log was not started.");
		}

		return builder.toString();
	}

	/**
	 * Start le système de StackTrace.
	 * 
	 */
	public void start() {
		_active = true;
	}

	/**
	 * Stop le système de StackTrace.
	 * 
	 */
	public void stop() {
		// Clearing before deactivating drops all pending traces, so a restart begins with an empty
		// log.
		_dbEntity.clear();
		_active = false;
	}

	/**
	 * Ajoute l'élément dans la liste des entités reliée à la DB.
	 * 
	 */
	public void registerFetch(T pEntity) {
		// While inactive, fetches are not recorded, but releases are still removed so the map
		// cannot grow after stop.
		if (_active) {
			_dbEntity.put(pEntity, getStackTrace());
		} 
	}

	/**
	 * Retire l'élément de la liste des entités reliée à la DB.
	 * 
	 */
	public void registerRelease(T pEntity) {
		_dbEntity.remove(pEntity);
	}

	/**
	 * Retourne les stackTraces.
	 */
	public List<String> getFetchedEntitiesStacktraces() {
		// Returns a copy, so callers may iterate while other threads register or release entities.
		return new ArrayList<>(_dbEntity.values());
	}
}
