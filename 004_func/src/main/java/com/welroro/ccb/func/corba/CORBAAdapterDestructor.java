/*
 * Listens for Spring context-closed events and then stops and destroys the ORB of every connected
 * cached CORBAAdapter, emptying the shared adapter cache.
 */
package com.welroro.ccb.func.corba;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

public class CORBAAdapterDestructor implements ApplicationListener<ContextClosedEvent> {

    @Override
    public   void onApplicationEvent (final ContextClosedEvent pEvent) {
        
        if (pEvent != null) {
            // Because the cache is emptied, later getInstance calls build new adapters instead of
            // returning ones whose ORB was destroyed.
            CORBAAdapter.shutdown();
        }
        
    }
}
