/*
 * Declares lookups that take parallel arrays of field names and values, return an AttributeList,
 * and report failure as ComponentException. The find and findDistinct groups differ only by name.
 * Within each group, the overloads add sort fields, group fields, an ascending flag or an
 * includeAll flag, and one findDistinct form takes both flags without sort or group fields.
 */
package com.welroro.ccb.sfw.domain;

import com.welroro.ccb.func.ect.ComponentException;

/**
 * Interface for finding search results by field names and values.
 */
public interface Searcher {

  /**
   * Interface field, so it is implicitly public static final and inherited by implementers.
   */
  String WHAT_ID =
  "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/Searcher.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  AttributeList find(
      String[] pFieldNames,
      Object[] pFieldValues,
      String[] pSortFields,
      String[] pGroupFields,
      boolean pIncludeAll)
      throws ComponentException;

  AttributeList find(
      String[] pFieldNames,
      Object[] pFieldValues,
      String[] pSortFields,
      boolean pAscending)
      throws ComponentException;

  AttributeList find(
      String[] pFieldNames,
      Object[] pFieldValues,
      boolean pAscending)
      throws ComponentException;

  AttributeList findDistinct(
      String[] pFieldNames,
      Object[] pFieldValues,
      String[] pSortFields,
      String[] pGroupFields,
      boolean pIncludeAll)
      throws ComponentException;

  AttributeList findDistinct(
      String[] pFieldNames,
      Object[] pFieldValues,
      String[] pSortFields,
      boolean pAscending)
      throws ComponentException;

  AttributeList findDistinct(
      String[] pFieldNames,
      Object[] pFieldValues,
      boolean pAscending)
      throws ComponentException;

  AttributeList findDistinct(
      String[] pFieldNames,
      Object[] pFieldValues,
      boolean pAscending,
      boolean pIncludeAll)
      throws ComponentException;
}
