package com.welroro.ccb.sfw.utilities;

/**
 * Helper class used to found the Request
 */
class Request {
    
    private Object _responseObject;
    private Object _waitObject;

    
    /**
     * Constructor.
     * @param pWaitObject - object used for synchronization requests and responses.
     */
    
    public Request(Object pWaitObject) {
        _waitObject = pWaitObject;
    }
    
    /**
     * @param pResponseObject the response for the request initiated using the identification
     */
    public void requestCompleted(Object pResponseObject) {
        // The response is stored before notifying, so a woken waiter reads it.
        _responseObject = pResponseObject;
        // A null wait object marks a completion that arrived before anyone waited, so there is no
        // one to wake.
        if(_waitObject != null) {
            synchronized (_waitObject) {
                _waitObject.notify();
            }
        }
    }
    
    /**
     * @return the response object if set or <code>null</code>.
     */
    public Object getResponseObject() {
        return _responseObject;
    }
    
    /**
     * @return the waitObject used for the request and response mechanism.
     */
    public Object getWaitObject() {
        return _waitObject;
    }

}
