package com.welroro.ccb.sfw.domain;

/**
 * This Interface is implemented by Domain Entities, which do have a Public Key.
 */
public interface PublicIdentifierI {
    /**
     * Version marker string; not used in logic.
     */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/PublicIdentifierI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * returns the public key for this.
     */
    public String getPublicKey();
}
