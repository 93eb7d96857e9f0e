package com.welroro.ccb.cfw.wcs.uitemplates.taglib.displaytag.model;

/**
 * Base class of the column comparators used by the table tag: displaytag's own comparator, which
 * compares by the user's collator, or by the natural order of Comparable values.
 */
public class DefaultComparator extends org.displaytag.model.DefaultComparator {
}
