package com.welroro.ccb.sfw.application;

/**
 * Listener for creation and disposal of factories.
 * <br>Implementations (classes) of this interface are notified by the service context objects,
 *  corresponding to the lifetime of a factory. Services (= service objects)
 * are acquired on a factory, and are conceptually subordinate to it. Therefore a listener can be informed when
 * the lifetime of a factory begins, and ends.
 * This is the case when events occur deterministically (see {@link #factoryCreated(ServiceContext pCtx)}), but in
 * the case of a factory's disposal it is <b>known only best-effort</b> (see {@link #factoryDisposed(ServiceContext pCtx)}).
 * 
 */
public interface FactoryListener {
  
  /**
   * Version identifier.
   */  
   public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/FactoryListener.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  
  /**
   * Is called when a factory is created.
   * @param pCtx the new context
   */
  public void factoryCreated(ServiceContext pCtx);
  /**
   * Is called when a factory is disposed (either explicit disposal or when the context object is
   * finalized). For each {@link #factoryCreated(ServiceContext) created} listener, this method is called at most once.
   * <br><b>Attention: it is not guaranteed that for every created context, this method will be called!</b>
   * @param pCtx the disposed context
   */
  public void factoryDisposed(ServiceContext pCtx);

}
