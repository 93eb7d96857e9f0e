package com.welroro.ccb.cfw.cda.servicelayer;

import com.welroro.ccb.common.soi.SVLObject;

/**
 * Public interface implemented by service objects that wish to use an SVLObject for passing data between themself 
 * and another service object. 
 */
public interface SVLObjectUser {

    /**
     * Implicitly public static final and inherited by every implementing service object.
     */
    static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/cda/servicelayer/SVLObjectUser.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";
    /**
     * Retrieve previously stored SVLObject.  If there was no previously stored object then null will be returned.
     */
    public SVLObject getSVLObject();

    /**
     * Set method implemented by the service object user.
     */
    public void setSVLObject(SVLObject svlObject);
}
