package com.welroro.ccb.common.conversion;

/**
 * The result of a best presentation
 */
public class BestPresentationResult {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "BestPresentationResult.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Five fixed pairs of unit code and value; slot 0 holds the largest unit. Unset slots keep 0,
     * which the string formatter treats as absent.
     */
    private long umCode0;
	private double value0;
	private long umCode1;
	private double value1;
	private long umCode2;
	private double value2;
	private long umCode3;
	private double value3;
	private long umCode4;
	private double value4;
	private int noFractionDigits;
	private int noMinFractionDigits;

	/**
	 * @return Returns the umCode0.
	 */
	public long getUmCode0() {
		return umCode0;
	}

	/**
	 * @return Returns the value0.
	 */
	public double getValue0() {
		return value0;
	}

	/**
	 * @return Returns the umCode1.
	 */
	public long getUmCode1() {
		return umCode1;
	}

	/**
	 * @return Returns the value1.
	 */
	public double getValue1() {
		return value1;
	}

	/**
	 * @return Returns the umCode2.
	 */
	public long getUmCode2() {
		return umCode2;
	}

	/**
	 * @return Returns the value2.
	 */
	public double getValue2() {
		return value2;
	}

	/**
	 * @return Returns the umCode3.
	 */
	public long getUmCode3() {
		return umCode3;
	}

	/**
	 * @return Returns the value3.
	 */
	public double getValue3() {
		return value3;
	}

	/**
	 * @return Returns the umCode4.
	 */
	public long getUmCode4() {
		return umCode4;
	}

	/**
	 * @return Returns the value4.
	 */
	public double getValue4() {
		return value4;
	}

	/**
	 * @param pIndex
	 *            index
	 * @param pValue
	 *            value
	 */
	public void setValue(int pIndex, double pValue) {
		// Indexes outside 0 to 4 are ignored without error.
		if (pIndex == 0) {
			this.value0 = pValue;
		} else if (pIndex == 1) {
			this.value1 = pValue;
		} else if (pIndex == 2) {
			this.value2 = pValue;
		} else if (pIndex == 3) {
			this.value3 = pValue;
		} else if (pIndex == 4) {
			this.value4 = pValue;
		}
	}

	/**
	 * @param pIndex
	 *            index
	 * @param pValue
	 *            umCode
	 */
	public void setUMCODE(int pIndex, long pValue) {
		// Indexes outside 0 to 4 are ignored without error.
		if (pIndex == 0) {
			this.umCode0 = pValue;
		} else if (pIndex == 1) {
			this.umCode1 = pValue;
		} else if (pIndex == 2) {
			this.umCode2 = pValue;
		} else if (pIndex == 3) {
			this.umCode3 = pValue;
		} else if (pIndex == 4) {
			this.umCode4 = pValue;
		}
	}

	/**
	 * @param pFractionDigits
	 *            fraction digits
	 */
	public void setFractionDigits(int pFractionDigits) {
		// Only the volume strategy sets the fraction digits; otherwise they stay 0.
		this.noFractionDigits = pFractionDigits;
	}

	/**
	 * @return fraction digits
	 */
	public int getFractionDigits() {
		return this.noFractionDigits;
	}

	/**
	 * @param pFractionDigits
	 *            minimal fraction digits
	 */
	public void setMinFractionDigits(int pFractionDigits) {
		this.noMinFractionDigits = pFractionDigits;
	}

	/**
	 * @return minimal fraction digits
	 */
	public int getMinFractionDigits() {
		return this.noMinFractionDigits;
	}

}
