package com.welroro.ccb.sfw.domain;

import org.eclipse.persistence.expressions.Expression;

/**
 *  Holds a TopLink Expression of an Attribute.
 */
public class AttributeQueryExpression {

  public static final String WHAT_ID =
    "@(#)bsst_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/domain/AttributeQueryExpression.java, , I_BSCSIX_R2_JOR02, I_BSCSIX_R2_JOR02_130111, /main/2, 2004/07/08";

  private String _attributeName;
  /**
   * Holds a TopLink Expression that tests the attribute named by _attributeName. Both fields stay
   * null when the no-argument constructor is used.
   */
  private Expression _expression;

  /**
   * Construct an <code>AttributeQueryExpression</code>.
   *
   * @param attributeName    the name of the attribute which will be tested by the expression
   * @param expression    the result defining the expression
   */
  public AttributeQueryExpression(String attributeName, Expression expression) {
    // Goes through the setters, so a subclass overriding them also sees values passed to the
    // constructor.
    setAttributeName(attributeName);
    setExpression(expression);
  }

  /**
   * Construct an empty<code>AttributeQueryExpression</code>.
   */
  public AttributeQueryExpression() {
    // Intentionally left blank
  }

  /**
   * Get the attribute name.
   *
   * @return the attribute name of the query expression
   */
  public String getAttributeName() {return _attributeName;}

  /**
   * Set the attribute name.
   *
   * @param attributeName - the name of the attribute to test
   */
  public void setAttributeName(String attributeName) {
    _attributeName = attributeName;
  }

  /**
   * Set the Query Expression.
   *
   * @param expression - the TopLink expression to test
   */
  public void setExpression(Expression expression) {
    _expression = expression;
  }

  /**
   * Get the Query Expression.
   *
   * @return the TopLink Expression to test.
   */
  public Expression getExpression() {
    return _expression;
  }

}
