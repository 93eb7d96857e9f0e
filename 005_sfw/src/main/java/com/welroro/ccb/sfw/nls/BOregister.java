package com.welroro.ccb.sfw.nls;

import java.util.Vector;

/**
 * This class registers all BO's of this package.
 */
public class BOregister {
    
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/nls/BOregister.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    /**
     * add all BO which are part of this package.
     */
    public static void registerBOs(Vector<String> pClassNames) {
        pClassNames.add(Language.class.getName());
        pClassNames.add(NLSAttributeConfiguration.class.getName());
        pClassNames.add(NLSDictionaryEntry.class.getName());
        pClassNames.add(NLSReleaseConfiguration.class.getName());
        pClassNames.add(Region.class.getName());
    }
    
}
