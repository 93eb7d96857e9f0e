package com.welroro.ccb.common.soi;

/**
 * This interface allows to switch to another SO ECB which is identified by the next authorized/unauthorized invocation.
 * After resetting the current SO ECB a new SO ECB will be created by a get request from the pool at the server side ( or which load balancer ) and the request is invoked.
 * This allows to persist the state of a SO ECB object until the reset is done which moves the SO ECB object back back the channel.
 *
 */
public interface ResettableServiceAccessor extends ServiceAccessor {

   /**
    * Resets the current SO ECB and invalidates all client and serverside data.
    *
    */
   public void reset();
}
