package com.welroro.ccb.common.multicast;

import java.io.Serializable;

/**
 * Marker interface for requests to be performed via {@link MulticastGateway#getFirstResponse(MulticastRequest)}.
 */
public interface MulticastRequest extends Serializable {

}
