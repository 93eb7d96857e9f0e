package com.welroro.ccb.sfw.nls;

import com.welroro.ccb.sfw.domain.AbstractDomainObjectI;

/**
 * Language of a user.
 */
public interface LanguageI extends AbstractDomainObjectI {
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/LanguageI.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * @return Returns the short description of the language (Country ID's)
     */
    public String getISOCodeI();
    
    /**
     * @return Returns the language with the readeable Code
     */
    public String getDescriptionI();
    
}
