package com.welroro.ccb.common.multicast;

/**
 * Interface for handler of a {@link MulticastRequest} to implement a respond to a {@link MulticastRequest}.
 *
 */
public interface MulticastRequestHandler {
    /**
     * Process multicast request. Returns the response of that request.
     *
     * @param pMulticastRequest The MulticastRequest.
     * @return Response to this multicast request.
     */
    Object respond(final MulticastRequest pMulticastRequest);

}
