package com.welroro.ccb.cfw.wcs.tagutils;

import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model.DefaultComparator;
import com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.renderer.RenderingResult;
import com.welroro.ccb.common.soi.SVLDateTime;

/**
 * Comparator for SVLDateTime. Used by the <TABLE> tag library to compare RenderingResult objects.
 * Note: Assumes that param objects are of type RenderingResult.
 */
public class SVLDateTimeComparator extends DefaultComparator
{
    private static final long serialVersionUID = -629217694101843486L;
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/tagutils/SVLDateTimeComparator.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Compares the SVLDateTime values wrapped by the given arguments.
     */
    @Override
    public int compare(Object object1, Object object2)
    {
        // Pairs in which either argument is not a RenderingResult compare as equal (0).
        int result = 0;
        if (object1 instanceof RenderingResult && object2 instanceof RenderingResult)
        {
            // Throws ClassCastException if the wrapped original object is not an SVLDateTime.
            SVLDateTime t1 = (SVLDateTime) ((RenderingResult) object1).getOriginalObject();
            SVLDateTime t2 = (SVLDateTime) ((RenderingResult) object2).getOriginalObject();

            // Two nulls and equal times compare as equal (0); a null sorts before a non-null
            // value.
            if (t1 == null && t2 == null)
            {
                result = 0;
            }
            else if (t1 == null)
            {
                result = -1;
            }
            else if (t2 == null)
            {
                result = 1;
            }
            else
            {
                result = t1.getTime() < t2.getTime() ? -1 : (t1.getTime() > t2.getTime() ? 1 : 0);
            }
        }
        return result;
    }
}
