/*
 * Combines startup and shutdown listener types into one interface for lifecycle listeners.
 */
package com.welroro.ccb.sfw.application;

public interface ServerLifecycleListener extends ServerStartupListener, ServerShutdownListener { }
