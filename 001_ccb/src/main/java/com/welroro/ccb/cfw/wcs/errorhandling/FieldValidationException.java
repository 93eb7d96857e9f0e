/*
 * Validation exception that also records the name of the input field it concerns. Each of the four
 * constructors passes the problem key, plus optional arguments and a bundle name, to the matching
 * WebValidationException constructor. It then stores the field name, which getInputFieldName
 * returns unchanged.
 */
package com.welroro.ccb.cfw.wcs.errorhandling;

public class FieldValidationException extends WebValidationException {

  public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/errorhandling/FieldValidationException.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10"; //$NON-NLS-1$

  /**
   * The field name is stored as given, null included, because no constructor checks it.
   */
  private String _fieldName;

  public FieldValidationException(String problemKey, String fieldName) {
    super(problemKey);
    _fieldName = fieldName;
  }

  public FieldValidationException(String problemKey, String fieldName, Object[] arguments) {
    super(problemKey, arguments);
    _fieldName = fieldName;
  }

  public FieldValidationException(String problemKey, String fieldName, String exceptionBundle) {
    super(problemKey, exceptionBundle);
    _fieldName = fieldName;
  }

  public FieldValidationException(String problemKey, String fieldName, Object[] arguments, String exceptionBundle) {
    super(problemKey, arguments, exceptionBundle);
    _fieldName = fieldName;
  }

  public String getInputFieldName() {
    return _fieldName;
  }
}
