package com.welroro.ccb.soi;

/**
 * Servants implement this through ClientCallbackIPOA; callers reach it through
 * ClientCallbackIHelper's stub.
 */
public interface ClientCallbackIOperations
{
  /**
   * lets the server test whether the client of a session is still alive.
   * @return true while the client answers
   */
  boolean areYouAliveI ();
}
