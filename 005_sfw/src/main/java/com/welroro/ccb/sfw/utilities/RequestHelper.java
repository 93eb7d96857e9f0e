package com.welroro.ccb.sfw.utilities;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.stereotype.Component;

@Component
public class RequestHelper {
    private ConcurrentHashMap<Object, Request> _pendingRequests = new ConcurrentHashMap<Object, Request>();
    
    protected static final Logger LOGGER = Logger.getLogger("SystemLog"); //$NON-NLS-1$
    
    /**
     * Blocks until the response for the given request identification arrives or the timeout elapses.
     * If the response already arrived before, no wait is done and <code>Boolean.TRUE</code> is returned.
     * A second pending request with the same identification is rejected with an exception.
     */
    public Object blockUntilResponse(Object pRequestIdentification, long pTimeout) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Starting request: " + pRequestIdentification);
        }
        Object lRequestWaitObject = new Object();
        Request lRequest = new Request(lRequestWaitObject);

        // An entry already present either comes from an early completion (null wait object), which
        // is consumed here, or is a second waiter, which is rejected. An early completion returns
        // TRUE, not the response object.
        Request existedRequest = _pendingRequests.putIfAbsent(pRequestIdentification, lRequest);
        if(existedRequest != null) {
            if (existedRequest.getWaitObject() != null) {
                throw new ComponentException("Found incompleted request with same request identificaiton '" + pRequestIdentification + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // the existing one is ok - request was already finished and we should not block - remove found request and return true as no wait is required
            _pendingRequests.remove(pRequestIdentification, existedRequest);
            return Boolean.TRUE;
        }
        // else - no request is pending for such identifier - so it is the first one - it is in the queue, wait on monitor

        try {
            synchronized (lRequestWaitObject) {
                // just double check not to miss anything
                if (lRequest.getResponseObject() == null) {
                    try {
                        // A timeout of 0 waits with no limit. On timeout or interrupt, the
                        // response stays null.
                        lRequestWaitObject.wait(pTimeout);
                    } catch (InterruptedException e) {
                        // not much to do
                        LOGGER.log(Level.WARNING, "Interrupted while waiting", e);
                    }
                }
            }    
        } finally {
            // The entry is always removed, even on timeout or interrupt, so the identification can
            // be used again.
            _pendingRequests.remove(pRequestIdentification);
        }
        
        
        // Null here means no response arrived within the timeout.
        return lRequest.getResponseObject();
    }
    
    public void requestCompleted(Object pRequestIdentification, Object pResponseObject) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Completing request: " + pRequestIdentification);
        }
        // A pending request is completed; if none is found, this completion is the first that comes and is put as
        // completed, so that blockUntilResponse does not wait for it and the request is not lost.
        Request lExistingRequest = _pendingRequests.putIfAbsent(pRequestIdentification, new Request(null));
        if (lExistingRequest != null) {
            lExistingRequest.requestCompleted(pResponseObject);
        }
    }
    
}
