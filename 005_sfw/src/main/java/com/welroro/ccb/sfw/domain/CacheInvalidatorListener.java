package com.welroro.ccb.sfw.domain;

import java.io.Serializable;
import java.util.List;

/**
 * implementations of this listened will be notified about every transaction
 * that is committed or roll backed so that the bsf can take appropriate 
 * actions. Amongst others this could be the refreshing or invalidation of 
 * some ejb caches.
 *
 */
public interface CacheInvalidatorListener {
  
  /**
   * SCCS identifier
   */
  public static final String WHAT_ID =
	  "@(#)lhsj_main/bscs/batch/"
	      + "src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/CacheInvalidatorListener.java, "
	      + ", 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022"; //$NON-NLS-1$
  

  /**
   * will be called as soon as a transaction ends and
   * pInserted/pDeleted holds the used data 
   * rollback or committed naturally it is the business side handling 
   * to correctly handle these lists properly 
   * 
   * @param pInserted list of objects created in the transaction 
   * @param pDeleted list of keys deleted in the transaction
   */
  public void onEvent(List<Object> pInserted, List<Serializable> pDeleted);	  
}
