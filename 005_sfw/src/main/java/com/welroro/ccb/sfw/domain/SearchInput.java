package com.welroro.ccb.sfw.domain;

/**
 * This class is a parameter object for search pagination support.
 * It holds the resultSize and startIndex values to be used during search query.
 * 
 */
public class SearchInput {

  public static final String WHAT_ID =
  "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/SearchInput.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

  protected Integer _resultSize;
  protected Long _startIndex;

  public SearchInput() {
  }

  /**
   * Either argument may be null, meaning that limit is not applied.
   */
  public SearchInput(Integer pResultSize, Long pStartIndex) {
    _resultSize = pResultSize;
    _startIndex = pStartIndex;
  }

  public Integer getResultSize() {
    return _resultSize;
  }

  public void setResultSize(Integer pResultSize) {
    _resultSize = pResultSize;
  }

  public Long getStartIndex() {
    return _startIndex;
  }

  public void setStartIndex(Long pStartIndex) {
    _startIndex = pStartIndex;
  }

  public boolean isEmpty() {
    // Empty only when both are unset; either one alone counts as pagination input.
    return ( _resultSize == null && _startIndex == null );
  }
}
