package com.welroro.ccb.sfw.service.support;

/**
 * DTOs implementing that interface can validate themselves.
 */
public interface ValidateableDTO {
  
  /**
   * Expected to signal invalid state by throwing.
   */
  void validate();

}
