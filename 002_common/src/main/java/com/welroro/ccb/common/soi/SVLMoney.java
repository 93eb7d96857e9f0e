package com.welroro.ccb.common.soi;

import java.io.Serializable;

/**
 * This class is a wrapper to retrieve and set a field value of type java.lang.double.
 * 
 */
public interface SVLMoney extends Cloneable, Comparable<SVLMoney>, Serializable {

	/**
	 * Fixed identification string.
	 */
	public final static String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soi/SVLMoney.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
	/**
	 * This constant is used to compare the double values with value. To assume
	 * to values are identical if(filed1Value -field2Value < EPSILON then they
	 * are identical;
	 */
	public static final double EPSILON = 1.0e-20;

	/**
	 * Clones this object.
	 *
	 * @return Object : clone.
	 */
	public Object clone();

	/**
	 * This method checks if the given object is equal to this object plus if the value of the given object equals this object's value.
     *
     * @return boolean <code>true</code> : if  class of comparison object is the same or a subclass and the corresponding value are equal
	 */
	public boolean equals(SVLMoney pMoney);

	/**
	 * This method checks if the given object is equal to this object plus if the value of the given object equals this object's value.
	 *
	 * @param pObject Object : comparison object
     * @return boolean <code>true</code> : if class of comparison object is the same or a subclass and the corresponding value are equal
	 */
	public boolean equals(Object pObject);

	/**
	 * Retrieve amount.
	 *
	 * @return double
	 */
	public double getAmount();
    
   /**
    * Returns the currency code.
    * @return the currency code of this amount.
    */
    public String getCurrencyCode();

	/**
	 * Returns true if the value is not set or if the amount has been set to <code>null</code>
	 * 
	 * @return true, if value is not set.
	 */
	public boolean isAmountNull();

	/**
	 * Set the attribute to an given amount and currency.
	 * @param pAmount the amount
	 * @param pCurrencyCode the currency code.
	 */
	public void setAll(double pAmount, String pCurrencyCode);

	/**
	 * Set function for amount.
	 * @param pAmount double
	 */
	public void setAmount(double pAmount);
	
	/**
	 * Set function for amount.
	 * @param pAmount Double
	 */
	public void setAmount(Double pAmount);

   /**
    * sets the currency code.
    * @param pCurrencyCode the currency code.
    */
    public void setCurrencyCode(String pCurrencyCode);

   /**
     * Allows to compare SVLMoney objects with each other.
     * @param pMoney - the other amount to be compared
     * @return a negative value, zero or a positive value if this amount is less than, equal to or greater than the other amount.
     */
    public int compareTo(SVLMoney pMoney);

}
