/*
 * Pairs an arbitrary value with a display label so that it can be handled as an Identifiable. The
 * value is stored in an Identifier under an empty-string key, while the label serves as toString
 * and as the sort key.
 */
package com.welroro.ccb.cfw.wcs.solutionunit;

import com.welroro.ccb.cfw.cda.identify.Identifiable;
import com.welroro.ccb.cfw.cda.identify.Identifier;

import java.util.Collections;

public class ValueLabelWrapper implements Identifiable, Comparable
{
    public final static String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/solutionunit/ValueLabelWrapper.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public ValueLabelWrapper(Object pValue, String pLabel)
    {
        _identifier = new Identifier(null, Collections.singletonMap("", pValue))
        {
        };
        _label = pLabel;
    }

    public String toString()
    {
        return _label;
    }

    public Identifier getIdentifier()
    {
        return _identifier;
    }

    /**
     * Compares labels with String.compareTo, which is case-sensitive: "B" sorts before "a". The
     * argument can be any object, since only its toString is used.
     */
    public int compareTo(Object pO)
    {
        return toString().compareTo(pO.toString());
    }

    private final Identifier _identifier;
    private final String     _label;
}
