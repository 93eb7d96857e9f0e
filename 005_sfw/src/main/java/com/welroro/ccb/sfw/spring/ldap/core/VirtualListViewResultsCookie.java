/*
 * Holds the server's virtual list view state between searches: opaque cookie bytes, target
 * position and content count, set only by the constructor. The no-argument form leaves null bytes
 * and zero counts.
 */
package com.welroro.ccb.sfw.spring.ldap.core;

public class VirtualListViewResultsCookie
{
  private byte[] _cookie;
  private int _contentCount;
  private int _targetPosition;
  
  public VirtualListViewResultsCookie() {}
  
  public VirtualListViewResultsCookie(byte[] pCookie, int pTargetPosition, int pContentCount)
  {
    this._cookie = pCookie;
    this._targetPosition = pTargetPosition;
    this._contentCount = pContentCount;
  }
  
  public byte[] getCookie()
  {
    return this._cookie;
  }
  
  public int getContentCount()
  {
    return this._contentCount;
  }
  
  public int getTargetPosition()
  {
    return this._targetPosition;
  }
}
