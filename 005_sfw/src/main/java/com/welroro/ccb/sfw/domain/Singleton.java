/*
 * Declares no methods; implementers only inherit its single string constant.
 */
package com.welroro.ccb.sfw.domain;

public interface Singleton {

  String WHAT_ID =
  "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/Singleton.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
}
