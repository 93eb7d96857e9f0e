package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;
import com.welroro.ccb.common.conversion.BestPresentationResult;
import com.welroro.ccb.common.conversion.UoMConverter;
import com.welroro.ccb.common.conversion.UoMI;

import java.util.List;

/**
 * Tag used to handle bit rates.
 */
public class BitRateTag extends VolumeTag {

    /** jdk serialVersionUID. */
    private static final long serialVersionUID = 1L;
    /** RCS Id for version control. */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/taglib/daform/BitRateTag.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Obtain the UoM list for this tag.
     * @return List - the UoM list for this tag.
     */
    // javadoc replicated from the class implemented.
    protected List<UoMI> getUoMList() {
        // Same converter as the parent, but restricted to the BitRate quantity, so only bit-rate
        // units are offered.
        return _converter.getUoMList(UoMConverter.LogicalQuantity.BitRate);
    }
    
    /**
     * Convert the value to the best presentation.
     * @param pVolume - Long    The value to be converted.
     * @return BestPresentationResult - The converted value.
     */
    // javadoc replicated from the class implemented.
    protected BestPresentationResult convertToBestPresentation(Long pVolume) {
        // The best-presentation unit is picked among bit-rate units, not volume units, for the
        // same raw value.
        return _converter.convertToBestPresentation(UoMConverter.LogicalQuantity.BitRate, pVolume);
    }

    /**
     * Obtain the localized unit label for the specified unit id.
     * @param unitId
     * @return String - the label to be displayed to the user.
     */
    // javadoc replicated from the class implemented.
    protected String getUnitLabel(long unitId) {
        // The key is built from the unit id, e.g. unit 2 gives "BitRateUnit_2_Key". "n/a" is
        // passed as the first argument, and the fixed bundle is always used regardless of any
        // resource set on the tag.
        return
            WebLocalizationManager.getLocalizedText(
                "n/a",
                "BitRateUnit_"+unitId+"_Key",
                null,
                "com.welroro.ccb.cfw.wcs.l10n.interfacebundle.WebClientSupportBundle");
    }
}
