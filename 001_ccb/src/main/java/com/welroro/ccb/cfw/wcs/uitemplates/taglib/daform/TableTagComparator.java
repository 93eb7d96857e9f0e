package com.welroro.ccb.cfw.wcs.uitemplates.taglib.daform;

import com.welroro.ccb.cfw.cda.session.ReadModel;
import com.welroro.ccb.cfw.cda.session.UnsupportedPropertyException;
import com.welroro.ccb.cfw.cda.utility.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compares rows built by calculateSortingMap, each being an Object[] of {sort key, Integer
 * original position}.
 */
public class TableTagComparator implements Comparator {

    public static final String WHAT_ID =
        "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/"
            + "cfw/wcs/uitemplates/taglib/daform/"
            + "TableTagComparator.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    public static final String SORT_ASCENDING = "asc";
    public static final String SORT_DESCENDING = "desc";
    public static final String SORT_NONE = "none";

    /**
     * Constructor
     * No argument constructor, sets sort order to default.
     */
    public TableTagComparator() {
    }

    /**
     * Constructor
     * Sets sort order as passed.
     */
    public TableTagComparator(String aSortOrder) {
        _sortOrder = aSortOrder;
    }

    /**
     * Change the sort order; unknown values fall back to SORT_NONE.
     * param aSortOrder sort order string sorting parameter
     */
    public void setSortOrder(String aSortOrder) {
        if (aSortOrder == null
            || !(aSortOrder.equals(SORT_ASCENDING)
                || aSortOrder.equals(SORT_DESCENDING)
                || aSortOrder.equals(SORT_NONE))) {
            // A null or unrecognized order is normalized to SORT_NONE, so calculateSortingMap then
            // leaves rows in model order.
            _sortOrder = SORT_NONE;
        } else {
            _sortOrder = aSortOrder;
        }
    }

    /**
     * Get the sort order string
     * return String returned sort order from the sort parameter string
     */
    public String getSortOrder() {
        return _sortOrder;
    }

    /**
     * Comparator interface implementation comparing the sorting keys.
     * Both input parameters are Object[]
     * [0] element contains sorting parameter,
     * [1] contains normally Integer of a initial position in the whole table list.
     * param arg0 is a Object[]
     * param arg1 is a Object[]
     * return int indicating equality/position in compared values
     */
    public int compare(Object arg0, Object arg1) {
        Object[] o1 = (Object[]) arg0;
        Object[] o2 = (Object[]) arg1;
        // Only element 0 is compared, and both keys must be mutually comparable;
        // calculateSortingMap ensures this by converting all keys to strings whenever any key was
        // not Comparable.
        return ((Comparable) o1[0]).compareTo((Comparable) o2[0]);
    }

    /**
     * Calculates a sortingMatrix/sortingKeys for models.
     * @param aModelList elements for a sorting/key set
     * @param aPropertyName name of the property in the models
     * @return Object[] the sorting matrix.
     * The result matrix rows contain the following:
     * Object array with Object(content property), Integer(origin position)
     */
    public Object[] calculateSortingMap(
        ReadModel[] aModelList,
        String aPropertyName) {
        //initialize, get and comparing for sorts
        if (null == aModelList) {
            // A null list gives an empty matrix rather than an error.
            return new Object[0];
        }

        // build sorting map;
        // numbers represent the initial position but sorting
        // happens on sorting parameter/required property;
        // the first run is to determine the property more precisely
        // for the current item
        Object[] sortingMap = new Object[aModelList.length];
        boolean uniqueClassNames = true;
        {
            ReadModel model = null;
            Object propertyObject = null;
            for (int i = 0; i < aModelList.length; i++) {
                try {
                    model = aModelList[i];
                    propertyObject = model.getPropertyValue(aPropertyName);
                }
                catch (ClassCastException e) {
                    Log.CFWLogger.severe(
                        "DefaultTableContents.getValue():"
                            + " Type cast to ReadModel failed '");
                    // When a lookup fails, a marker string is used as the key so the row still
                    // sorts and keeps its position instead of being dropped.
                    propertyObject = "## ClassCastException  ##";
                }
                catch (UnsupportedPropertyException ex) {
                    Log.CFWLogger.severe(
                        "DefaultTableContents.getValue():"
                            + " Unsupported Property '"
                            + aPropertyName
                            + "' in model "
                            + model.getModelName());
                    propertyObject =
                        "## Unsupported Property '"
                            + aPropertyName
                            + "' ##";
                    uniqueClassNames = false;
                }

                // Index i records where the model sat in the input, so callers can map sorted rows
                // back to aModelList.
                Object[] sortingItems = { propertyObject, new Integer(i)};
                // provide Comparable information
                if (!(propertyObject instanceof Comparable)) {
                    // not Comparable: use its string form, empty for null

                    String valueString = "";
                    if (null != propertyObject) {
                        valueString = propertyObject.toString();
                    }
                    sortingItems[0] = valueString;
                    // One non-Comparable value forces every key to become a string, since for
                    // example an Integer key cannot be compared with a String key.
                    uniqueClassNames = false;
                }
                sortingMap[i] = sortingItems;
            }
        }
        // Some keys were not Comparable and became strings;
        // convert all keys to strings so they can be compared with each other.
        // check uniqueClassNames
        if (!uniqueClassNames) {
            for (int i = 0; i < sortingMap.length; i++) {
                Object[] newObj = new Object[2];
                System.arraycopy(sortingMap[i], 0, newObj, 0, 2);
                // Keys that were already strings are unchanged here, while numbers now sort as
                // text, e.g. "10" before "9".
                newObj[0] = newObj[0].toString();
                sortingMap[i] = newObj;
            }
        }

        // do the sorting and reversing
        if (SORT_ASCENDING.equalsIgnoreCase(_sortOrder)) {
            // Arrays.sort is stable, so rows with equal keys keep their original order when
            // ascending.
            Arrays.sort(sortingMap, this);
        } else if (SORT_DESCENDING.equalsIgnoreCase(_sortOrder)) {
            Arrays.sort(sortingMap, this);
            // reverse through the list view backed by the array
            List reversedList = Arrays.asList(sortingMap);
            // Reversing the backed list reorders sortingMap itself, so descending rows with equal
            // keys end up in reverse original order.
            Collections.reverse(reversedList);
        }
        return sortingMap;
    }

    //////////////////////////////////////////////////////////////////////
    // internal data

    private String _sortOrder = "";
}
